/* Stand-in for the player's native libraries (libmv3_platform, libmv3_common, libmv3_mpplat,
 * libmv3_playerbase, libmv3_jni_4.0 and the plugins that ModuleManager lists), which
 * ImgoPlayerLoader.loadLibsDir loads by absolute path from the app's lib folder. The build makes
 * one copy of this file per library name; each only lets the library load. Decoding and rendering
 * run on the system player (com.rallerel.media.player.AndroidMediaPlayer). */
int mv3_plugin_loaded = 1;
