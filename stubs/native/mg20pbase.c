/* Stand-in for the native library libmg20pbase.so that ImgoApplication loads at start
 * (System.loadLibrary("mg20pbase")). The real one ships with the vendor's player; this one
 * only lets the library load. */
int mg20pbase_loaded = 1;
