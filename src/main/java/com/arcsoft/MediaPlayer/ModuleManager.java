/*
 * Works out which native plugin and codec libraries a media player needs on this device, and
 * writes them into a plugin config file. The constructor fills a fixed feature list. It then picks
 * plugin libraries from those features and the Android SDK level, and fills the codec map from the
 * requested codec subtypes. Both maps tie a library base name to a type and subtype pair.
 * GenerateConfigFile turns the maps into numbered config sections, choosing per-CPU codec builds
 * from the architecture probed in /proc/cpuinfo when the class loads. QueryRequiredModules turns
 * the same maps into a list of distinct library file names, plus fixed support libraries.
 */
package com.arcsoft.MediaPlayer;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleManager {
	/**
	 * Maps a PluginKey to a library base name that has no prefix and no ".so". PluginKey keeps
	 * Object's equals and hashCode, so keys compare by identity: every put adds a new entry, and
	 * HashMap iteration order, which decides section numbers, is not fixed.
	 */
	private HashMap pluginModules = new HashMap();
	/**
	 * Same shape as pluginModules, rebuilt by buildCodecModules. Every key it holds has
	 * DECODER_TYPE as its type.
	 */
	private HashMap codecModules = new HashMap();
	/**
	 * Features the constructor enables. Its plugin-selection branches test membership in this
	 * list.
	 */
	private ArrayList playerFeatures = new ArrayList();
	
	/**
	 * Type and subtype pair whose two ints GenerateConfigFile writes in decimal as the Type= and
	 * SubType= lines.
	 */
	private class PluginKey
	{
		public int type;
		public int subType;
		public PluginKey(int type, int subType)
		{
			this.type = type;
			this.subType = subType;
		}
	}
	
	/**
	 * Decides which per-CPU file suffixes GenerateConfigFile probes, and in what order.
	 */
	public enum E_ARCH_TYPE {ARMV5TE, ARMV6, ARMV7A, X86};
	
	//
	// Four-character codes identifying plugin types and subtypes
	//
	private static final int PLAYERBASE_TYPE = 0x706c7972;
	private static final int PLAYERBASE_SUBTYPE = 0x706c7972;
	private static final int FOURCC_RTPL = 0x7274706c;
	private static final int GTHN_TYPE = 0x6774686e;
	private static final int GTHN_SUBTYPE = 0x6774686e;
	private static final int MOPS_TYPE = 0x6d6f7073;
	private static final int MOPS_SUBTYPE = 0x6d6f7073;
	private static final int MPPLAT_TYPE = 0x64697370;
	private static final int MPPLAT_SUBTYPE = 0x64697370;
	private static final int SOURCE_PARSER_TYPE = 0x73706c74;
	private static final int SOURCE_PARSER_SUBTYPE = 0x73706c74;
	private static final int FOURCC_MULS = 0x6d756c73;
	private static final int FOURCC_ASME = 0x61736d65;
	private static final int FOURCC_MUXR = 0x6d757872;
	private static final int FOURCC_TS = 0x74732020;
	private static final int FOURCC_MP4 = 0x6d703420;
	private static final int FOURCC_3GP = 0x33677020;
	private static final int FOURCC_MP4_ALT = 0x6d703420;
	private static final int VIDEO_READER_TYPE = 0x76726472;
	private static final int HW_VIDEO_READER_TYPE = 0x76723166;
	private static final int AMLOGIC_READER_TYPE = 0x616d6877;
	private static final int HW_READER_SUBTYPE = 0x00006877;
	private static final int SW_READER_SUBTYPE = 0x00007377;
	private static final int ANDROID_READER_SUBTYPE = 0x61726d63;
	private static final int NS_RENDERER_TYPE = 0x7672656e;
	private static final int NS_RENDERER_ECLAIR_SUBTYPE = 0x6e726563;
	private static final int NS_RENDERER_FROYO_SUBTYPE = 0x6e726679;
	private static final int NS_RENDERER_GINGERBREAD_SUBTYPE = 0x6e726762;
	private static final int FOURCC_NSR4 = 0x6e737234;
	private static final int VIDEO_RENDERER_40_TYPE = 0x76726963;
	private static final int VIDEO_RENDERER_42_TYPE = 0x76726a6d;
	private static final int FOURCC_VNSR = 0x766e7372;
	private static final int VIDEO_RENDERER_40_SUBTYPE = 0x76707372;
	private static final int FOURCC_GLES = 0x676c6573;
	private static final int FOURCC_VWTR = 0x76777472;
	private static final int FOURCC_WHW = 0x00776877;
	private static final int FOURCC_AOUT = 0x616f7574;
	private static final int FOURCC_PCM = 0x70636d20;
	private static final int DECODER_TYPE = 0x64656364;
	private static final int FOURCC_ENCD = 0x656e6364;
	private static final int FOURCC_TRSD = 0x74727364;

	/**
	 * Prepended to every base name in both outputs, so "h264dec" becomes "libmv3_h264dec.so" in
	 * QueryRequiredModules.
	 */
	private static String libraryPrefix = "libmv3_";
	/**
	 * Computed once when the class is initialised, so /proc/cpuinfo is read once per process.
	 * Static initialisers run in text order, so libraryPrefix is already set by then.
	 */
	private static E_ARCH_TYPE archType = getCPUArchType();

	public static final int CODEC_SUBTYPE_MPEG4 = 0x6d347673;
	public static final int CODEC_SUBTYPE_DIVX = 0x64697678;
	public static final int CODEC_SUBTYPE_XVID = 0x78766964;
	public static final int CODEC_SUBTYPE_MPEG4ASP = 0x6d347661;
	public static final int CODEC_SUBTYPE_DX50 = 0x64783530;
	public static final int CODEC_SUBTYPE_H263 = 0x32363320;
	public static final int CODEC_SUBTYPE_MP43 = 0x6d703433;
	public static final int CODEC_SUBTYPE_MP4V = 0x6d703476;
	public static final int CODEC_SUBTYPE_WMV1 = 0x776d7631;
	public static final int CODEC_SUBTYPE_WMV2 = 0x776d7632;
	public static final int CODEC_SUBTYPE_WMV3 = 0x776d7633;
	public static final int CODEC_SUBTYPE_WMV7 = 0x776d7637;
	public static final int CODEC_SUBTYPE_WMV8 = 0x776d7638;
	public static final int CODEC_SUBTYPE_WMV9 = 0x776d7639;
	public static final int CODEC_SUBTYPE_WMA = 0x776d6120;
	public static final int CODEC_SUBTYPE_WMA9PRO = 0x776d3970;
	public static final int CODEC_SUBTYPE_VP8 = 0x76703820;
	public static final int CODEC_SUBTYPE_VP6F = 0x76703666;
	public static final int CODEC_SUBTYPE_VP6A = 0x76703661;
	public static final int CODEC_SUBTYPE_MP3 = 0x6d703320;
	public static final int CODEC_SUBTYPE_MP2 = 0x6D703220;
	public static final int CODEC_SUBTYPE_AAC = 0x61616320;
	public static final int CODEC_SUBTYPE_MJPEG = 0x6d6a7067;
	public static final int CODEC_SUBTYPE_MPEG1 = 0x6d706731;
	public static final int CODEC_SUBTYPE_MPEG2 = 0x6d706732;
	public static final int CODEC_SUBTYPE_RV10 = 0x52563130;
	public static final int CODEC_SUBTYPE_RV20 = 0x52563230;
	public static final int CODEC_SUBTYPE_RV30 = 0x52563330;
	public static final int CODEC_SUBTYPE_RV40 = 0x52563430;
	public static final int CODEC_SUBTYPE_H264 = 0x32363420;
	public static final int CODEC_SUBTYPE_DENT_AC3 = 0x646e6574;
	public static final int CODEC_SUBTYPE_DIVX3 = 0x64697633;
	public static final int CODEC_SUBTYPE_S263 = 0x73323633;
	public static final int CODEC_SUBTYPE_AC3 = 0x61633320;
	public static final int CODEC_SUBTYPE_H265 = 0x68657663;
	public static final int CODEC_SUBTYPE_AMRNB = 0x616d726e;
	public static final int CODEC_SUBTYPE_AMRWB = 0x616d7277;
	public static final int CODEC_SUBTYPE_FLAC = 0x666c6163;
	public static final int CODEC_SUBTYPE_OGG = 0x6f676720;
	public static final int CODEC_SUBTYPE_LPCM = 0x7766646c;
	public static final int CODEC_SUBTYPE_IMAADPCM = 0x696d6161;
	public static final int CODEC_SUBTYPE_G726 = 0x37323620;
	public static final int CODEC_SUBTYPE_QCELP = 0x71637020;
	public static final int CODEC_SUBTYPE_RACP = 0x72616370;
	public static final int CODEC_SUBTYPE_RAAC = 0x72616163;
	public static final int CODEC_SUBTYPE_RCOOK = 0x636f6f6b;
	/**
	 * Equals Integer.MAX_VALUE. If this value is in the subtype list, buildCodecModules adds every
	 * decoder it knows.
	 */
	public static final int CODEC_SUBTYPE_ALL = 0x7fffffff;

	/**
	 * The codecSubTypes list is searched with contains(int), which autoboxes to Integer. Elements
	 * must therefore be Integer objects to match; Long values with the same number would not.
	 */
	public ModuleManager(ArrayList playerFeatures, ArrayList codecSubTypes) {
		// The list starts empty and gets a fixed set of entries here. The checks below read
		// this.playerFeatures, not the parameter.
		this.playerFeatures.add(PlayerFeature.HWDEC_MEDIACODEC);
		
		this.playerFeatures.add(PlayerFeature.PROTOCOL_HTTP);
		this.playerFeatures.add(PlayerFeature.PROTOCOL_HLS);
		this.playerFeatures.add(PlayerFeature.PROTOCOL_LOCAL);
		this.playerFeatures.add(PlayerFeature.PROTOCOL_MULTISRC);
		this.playerFeatures.add(PlayerFeature.PROTOCOL_RTSP);
		
		// Both the PLAYERBASE and MOPS keys name "playerbase". The config therefore gets two
		// sections with the same path, while QueryRequiredModules lists the file once.
		pluginModules.put(new PluginKey(PLAYERBASE_TYPE, PLAYERBASE_SUBTYPE), "playerbase");
		pluginModules.put(new PluginKey(MOPS_TYPE, MOPS_SUBTYPE), "playerbase");
		pluginModules.put(new PluginKey(MPPLAT_TYPE, MPPLAT_SUBTYPE), "mpplat");
		
		// One source parser entry serves all four protocols, so it is added if any one of them is
		// enabled.
		if (this.playerFeatures.contains(PlayerFeature.PROTOCOL_HTTP) 
				|| this.playerFeatures.contains(PlayerFeature.PROTOCOL_HLS) 
				|| this.playerFeatures.contains(PlayerFeature.PROTOCOL_LOCAL)
				|| this.playerFeatures.contains(PlayerFeature.PROTOCOL_MULTISRC))
		{
			pluginModules.put(new PluginKey(SOURCE_PARSER_TYPE, SOURCE_PARSER_SUBTYPE), "sourceparser");
		}
		
		if (this.playerFeatures.contains(PlayerFeature.PROTOCOL_RTSP))
		{
			pluginModules.put(new PluginKey(VIDEO_READER_TYPE, SW_READER_SUBTYPE), "swvideoreader");
		}
		
		// sdkVersion is an instance field declared further down, but field initialisers run before
		// this constructor body, so it already holds the device's SDK level here. Below SDK 5 no
		// renderer entry is added.
		if (sdkVersion >= 5 && sdkVersion <= 7)
		{
			pluginModules.put(new PluginKey(NS_RENDERER_TYPE, NS_RENDERER_ECLAIR_SUBTYPE), "nsvideorenderer_eclair");
		}
		else if (sdkVersion == 8)
		{
			pluginModules.put(new PluginKey(NS_RENDERER_TYPE, NS_RENDERER_FROYO_SUBTYPE), "nsvideorenderer_froyo");
		}
		else if (sdkVersion >= 9 && sdkVersion <= 13)
		{
			pluginModules.put(new PluginKey(NS_RENDERER_TYPE, NS_RENDERER_GINGERBREAD_SUBTYPE), "nsvideorenderer_gingerbread");
		}
		else if (sdkVersion >= 14)
		{
			// SDK 14 and 15 take the 4.0 renderer. The QCOM reader is added only if HWDEC_QCOM_ICS
			// is in the feature list.
			if (sdkVersion <= 15)
			{
				pluginModules.put(new PluginKey(VIDEO_RENDERER_40_TYPE, VIDEO_RENDERER_40_SUBTYPE), "videorenderer_4.0");
				
				if (this.playerFeatures.contains(PlayerFeature.HWDEC_QCOM_ICS))
				{
					pluginModules.put(new PluginKey(HW_VIDEO_READER_TYPE, HW_READER_SUBTYPE), "hwvideoreader_qcom8k_4.0");
				}
			}
			else
			{
				// SDK 16 keeps the 4.0 renderer, and 17 and above use VIDEO_RENDERER_42_TYPE
				// paired with VIDEO_RENDERER_40_SUBTYPE. For example, SDK 18 gets
				// videorenderer_4.2 and, since HWDEC_MEDIACODEC was added above, androidreader.
				if (sdkVersion <= 16)
				{
					pluginModules.put(new PluginKey(VIDEO_RENDERER_40_TYPE, VIDEO_RENDERER_40_SUBTYPE), "videorenderer_4.0");
				}
				else
				{
					pluginModules.put(new PluginKey(VIDEO_RENDERER_42_TYPE, VIDEO_RENDERER_40_SUBTYPE), "videorenderer_4.2");
				}
				
				if (this.playerFeatures.contains(PlayerFeature.HWDEC_MEDIACODEC))
				{
					pluginModules.put(new PluginKey(VIDEO_READER_TYPE, ANDROID_READER_SUBTYPE), "androidreader");
				}
			} 
			
			// Checked for every SDK level from 14 up, after whichever renderer branch ran.
			if (this.playerFeatures.contains(PlayerFeature.HWDEC_AMLOGIC))
			{				
				pluginModules.put(new PluginKey(AMLOGIC_READER_TYPE, HW_READER_SUBTYPE), "amvideoreader");
			}
		}
		
		// Codec entries are built last, using the static archType.
		buildCodecModules(archType, codecSubTypes);
	}
	
	/**
	 * Clears the map first, so a second call replaces the entries instead of adding to them. Each
	 * block adds its decoder when the list holds CODEC_SUBTYPE_ALL or that block's own subtype. An
	 * empty list gives no codec entries. Many subtypes share one library: [H263, MPEG4] gives two
	 * entries, both "mpeg4h263dec", which means two config sections but one file name in
	 * QueryRequiredModules.
	 */
	private void buildCodecModules(E_ARCH_TYPE archType, ArrayList codecSubTypes)	{
		codecModules.clear();
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_AAC))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_AAC), "aachev2dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL)|| codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_AC3))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_AC3), "ac3dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_DENT_AC3))	{
			// DENT_AC3 reuses the AC3 library, so it gets its own key but the same file.
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_DENT_AC3), "ac3dec");
		}
		
		//
		// ADPCM decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_IMAADPCM))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_IMAADPCM), "adpcmdec");
		}
		
		//
		// AMRNB decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_AMRNB))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_AMRNB), "amrnbcodec");
		}
		
		//
		// AMRWB decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_AMRWB))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_AMRWB), "amrwbcodec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_DIVX3))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_DIVX3), "divx3dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MP43))	{
			// MP43 shares divx3dec with DIVX3.
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MP43), "divx3dec");
		}
		
		//
		// Flac Decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_FLAC))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_FLAC), "flacdec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_H264))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_H264), "h264dec");
		}
		
		//
		// HEVC decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_H265))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_H265), "HEVCDecoder");
		}
		
		//
		// MJPeg decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MJPEG))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MJPEG), "mjpegdec");
		}
		
		//
		// MP3 decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MP3))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MP3), "mp3dec");
		}
		
		//
		// MP2, handled by the MP3 decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MP2))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MP2), "mp3dec");
		}
		
		//
		// MPEG 2 decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MPEG2))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MPEG2), "mpeg2dec");
		}
	
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MPEG1))	{
			// MPEG1 is served by the same library as MPEG2.
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MPEG1), "mpeg2dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MPEG4))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MPEG4), "mpeg4h263dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_H263))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_H263), "mpeg4h263dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MPEG4ASP))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MPEG4ASP), "mpeg4h263dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_DX50))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_DX50), "mpeg4h263dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_DIVX))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_DIVX), "mpeg4h263dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_XVID))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_XVID), "mpeg4h263dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_MP4V))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_MP4V), "mpeg4h263dec");
		}

		//////////////////////////////////////////////////////////////////
		//
		// OGG decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_OGG))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_OGG), "oggdec");
		}
		
		////////////////////////////////////////////////////////////////
		//
		// QCELP decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_QCELP))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_QCELP), "qcelp_dec");
		}
		
		// RealAudio 8
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_RCOOK))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_RCOOK), "ra8lbrdec");
		}
		
		// RealAudio AAC
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_RAAC))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_RAAC), "raacdec");
		}
		
		// RealAudio AAC plus
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_RACP))	{
			// RACP reuses raacdec alongside RAAC.
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_RACP), "raacdec");
		}
		
		// RealVideo 1.0
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_RV10))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_RV10), "rv1020dec");
		}
		
		// RealVideo 2.0
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_RV20))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_RV20), "rv1020dec");
		}
		
		// RealVideo 3.0
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_RV30))	{
			// RV30 and RV40 share rvdec, while RV10 and RV20 share rv1020dec.
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_RV30), "rvdec");
		}
		
		// RealVideo 4.0
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_RV40))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_RV40), "rvdec");
		}
		
		//////////////////////////////////////////////////////
		//
		// Sorenson Spark video codec
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_S263))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_S263), "s263dec");
		}
		
		
		//
		// VP6 decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_VP6A))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_VP6A), "vp6dec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_VP6F))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_VP6F), "vp6dec");
		}
		
		//
		// VP8 decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_VP8))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_VP8), "vp8dec");
		}
		
		//
		// Windows Media video and audio decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_WMV1))	{
			// Every WMV and WMA subtype below maps to wmdec, each under its own key.
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_WMV1), "wmdec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_WMV2))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_WMV2), "wmdec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_WMV3))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_WMV3), "wmdec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_WMV9))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_WMV9), "wmdec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_WMV8))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_WMV8), "wmdec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_WMV7))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_WMV7), "wmdec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_WMA9PRO))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_WMA9PRO), "wmdec");
		}
		
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_WMA))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_WMA), "wmdec");
		}
		
		//
		// G726 decoder
		//
		if (codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_ALL) || codecSubTypes.contains(ModuleManager.CODEC_SUBTYPE_G726))	{
			codecModules.put(new PluginKey(DECODER_TYPE, ModuleManager.CODEC_SUBTYPE_G726), "g726dec");
		}
	}
	
	/**
	 * Returns only ARMV7A, ARMV6 or ARMV5TE; X86 is never produced here. The decision comes from
	 * at most the first 1024 characters of /proc/cpuinfo.
	 */
	public static E_ARCH_TYPE getCPUArchType(){
		E_ARCH_TYPE eArchType = E_ARCH_TYPE.ARMV7A;

		try {
		    FileReader fr = new FileReader("/proc/cpuinfo");
		    BufferedReader br = new BufferedReader(fr, 8192);
		    char[] buffer = new char[1024];
		    // One read may return fewer characters than the buffer holds. The unread slots stay
		    // '\0', which does not affect the lowercase conversion or the searches, but text
		    // beyond 1024 characters is never seen.
		    br.read(buffer);
		    br.close();
		    
		    String cpuInfo = new String(buffer);
		    cpuInfo = cpuInfo.toLowerCase();
		    
		    // A "neon" flag anywhere in the text picks ARMV7A before the architecture number is
		    // looked at.
		    if (cpuInfo.contains("neon")) {
		    	return E_ARCH_TYPE.ARMV7A;
		    }
		    
		    Log.d("", cpuInfo);
		    int index = cpuInfo.indexOf("cpu architecture:");
		    
		    // Kept as 5 if no digit follows the label, which then leads to ARMV5TE.
		    int nArchitecture = 5;
		    index += "cpu architecture:".length();
		    
		    // Takes only the first single digit after the label. For example, "cpu architecture:
		    // 7" yields 7.
		    while (index < cpuInfo.length()) {
		    	char c = cpuInfo.charAt(index);
		    	
		    	if (c <= '9' && c >='0') {
		    		nArchitecture = c - '0';
		    		break;
		    	}
		    	
		    	++index;	
		    }
		    
		    Log.d("", "architecture " +  nArchitecture);
		    
		    // Any number above 5 maps to ARMV6 when neon was absent. A value of 7 without neon
		    // gives ARMV6, and 5 gives ARMV5TE.
		    if (nArchitecture > 5) {
		    	eArchType = E_ARCH_TYPE.ARMV6;
		    }
		    else {
		    	eArchType = E_ARCH_TYPE.ARMV5TE;
		    }
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as an unreadable file, also gives ARMV5TE, the most general
			// build.
			eArchType = E_ARCH_TYPE.ARMV5TE;
		} 
		
		return eArchType;
	}
	
	/**
	 * Set from the running device when the instance is created. It controls the renderer choice in
	 * the constructor and the jni library in QueryRequiredModules.
	 */
	private int sdkVersion = Build.VERSION.SDK_INT;
	
	/**
	 * libPath is joined to the file name with no separator added, so it must end with one. The
	 * output starts with "[Common]\nPluginCount=N", followed by one "[PluginK]" section per entry
	 * with Type, SubType, Path and an empty Desc. Plugin sections come first, then codec sections.
	 */
	public void GenerateConfigFile(String libPath, String configPath) {
		String configInfo = new String();
		// Numbers the sections from 0, and its final value becomes PluginCount.
		int index = 0;
		
		Iterator iter = pluginModules.entrySet().iterator();
		
		while (iter.hasNext())
		{
			Map.Entry pluginModule = (Map.Entry)iter.next();
			PluginKey key = (PluginKey)pluginModule.getKey();
			// Plugin sections are written without checking that the file exists. The path is
			// libPath plus prefix plus base name plus ".so".
			configInfo += String.format("[Plugin%d]\nType=%d\nSubType=%d\nPath=%s%s%s.so\nDesc=\n", index, key.type, key.subType, libPath, libraryPrefix, (String)pluginModule.getValue());
			index++;
		}
		
		
		iter = codecModules.entrySet().iterator();
		File pluginFile = null;
		
		while (iter.hasNext()) {
			Map.Entry codecModule = (Map.Entry)iter.next();
			PluginKey key = (PluginKey)codecModule.getKey();
		
			String codecFilePath = libPath + libraryPrefix + (String)codecModule.getValue();
			
			// Try the most specific build for the CPU first, falling back to less specific ones
			switch (archType) {
			// A case whose probe misses has no break, so it falls through to the next, less
			// specific suffix: ARMV7A probes _neon, then _arm11, _arm9e and _x86. For example,
			// with ARMV7A and only libmv3_h264dec_arm9e.so present, the first two probes miss and
			// the third matches and breaks, leaving codecFilePath ending in "_arm9e".
			case ARMV7A:
			{
				pluginFile = new File(codecFilePath + "_neon.so");
				
				if (pluginFile.exists()) {
					codecFilePath += "_neon";
					break;
				}
			}
			
			case ARMV6:
			{
				pluginFile = new File(codecFilePath + "_arm11.so");
				
				if (pluginFile.exists()) {
					codecFilePath += "_arm11";
					break;
				}
			}
			
			case ARMV5TE:
			{
				pluginFile = new File(codecFilePath + "_arm9e.so");
				
				if (pluginFile.exists()) {
					codecFilePath += "_arm9e";
					break;
				}
			}
			
			case X86:
			{
				pluginFile = new File(codecFilePath + "_x86.so");
				
				if (pluginFile.exists()) {
					codecFilePath += "_arm9e";
				}
			}
			default: {
			}
			}
			
			// If no suffixed probe matched, pluginFile names the last missing file it tried, so
			// the unsuffixed ".so" is tried instead.
			if (!pluginFile.exists()) {
				pluginFile = new File(codecFilePath + ".so");
			}
			
			// A codec section is written only when some file was found, and it records the
			// absolute path. index advances only here, so missing codecs leave no gap in the
			// numbering and PluginCount stays accurate.
			if (pluginFile.exists()) {
				configInfo += String.format("[Plugin%d]\nType=%d\nSubType=%d\nPath=%s\nDesc=\n\n", index, key.type, key.subType, pluginFile.getAbsolutePath());
				index++;
			}
		}
		
		// PluginCount is the number of sections actually written above.
		String config = "[Common]\nPluginCount=" + index + "\n" + configInfo;
		
		// The same variable is reused to point at the config file itself.
		pluginFile = new File(configPath);
		
		try {
			if (!pluginFile.exists()) {
				pluginFile.createNewFile();
			}
			
			// FileOutputStream replaces any existing content. getBytes uses the platform default
			// charset. An IOException leaves the method silently, so the caller gets no sign that
			// writing failed.
			FileOutputStream fos = new FileOutputStream(pluginFile);
			fos.write(config.getBytes());
			fos.close();
		}
		catch(IOException e) {
		}
	}
	
	/**
	 * Returns bare file names with no directory. Plugin names come first, then codec names, in map
	 * iteration order, with repeats dropped. The fixed platform, common and jni libraries always
	 * come at the end.
	 */
	public ArrayList QueryRequiredModules() {
		boolean bDuplicate = false;
		ArrayList arrRequiredModules = new ArrayList();
		String plugin;
		
		Iterator iter = pluginModules.entrySet().iterator();
		
		while (iter.hasNext())
		{
			Map.Entry pluginModule = (Map.Entry)iter.next();
			PluginKey key = (PluginKey)pluginModule.getKey();
			
			plugin = libraryPrefix + (String)pluginModule.getValue() + ".so";
			bDuplicate = false;
			
			// Linear search over the names gathered so far. contentEquals compares characters, so
			// equal names built from separate strings still count as duplicates.
			for (int k = 0; k < arrRequiredModules.size(); ++k) {
				String testPlugin = (String)arrRequiredModules.get(k);
				if (testPlugin.contentEquals(plugin)) {
					bDuplicate = true;
					break;
				}
			}
			
			if (!bDuplicate) {
				arrRequiredModules.add(plugin);
			}
		}
		
		iter = codecModules.entrySet().iterator();
		
		while (iter.hasNext())
		{
			Map.Entry pluginModule = (Map.Entry)iter.next();
			PluginKey key = (PluginKey)pluginModule.getKey();
			
			plugin = libraryPrefix + (String)pluginModule.getValue() + ".so";
			bDuplicate = false;
			
			for (int k = 0; k < arrRequiredModules.size(); ++k) {
				String testPlugin = (String)arrRequiredModules.get(k);
				if (testPlugin.contentEquals(plugin)) {
					bDuplicate = true;
					break;
				}
			}
			
			if (!bDuplicate) {
				arrRequiredModules.add(plugin);
			}
		}
		
		// These fixed names are appended without the duplicate check, so the three always appear
		// at the end of the list.
		arrRequiredModules.add(libraryPrefix + "platform.so");
		arrRequiredModules.add(libraryPrefix + "common.so");
		
		// SDK 5 through 13 get the older jni library. Every other level, including those below 5,
		// gets jni_4.0.
		if (this.sdkVersion >= 5 && this.sdkVersion <= 13) {
			arrRequiredModules.add(libraryPrefix + "jni.so");
		}
		else {
			arrRequiredModules.add(libraryPrefix + "jni_4.0.so");
		}
		
		return arrRequiredModules;
	}
	
	/**
	 * Private, so only the values the constructor adds to playerFeatures can affect which plugins
	 * are chosen.
	 */
	private enum PlayerFeature {HWDEC_MEDIACODEC, HWDEC_QCOM_ICS, HWDEC_AMLOGIC, PROTOCOL_RTSP, PROTOCOL_HTTP, PROTOCOL_HLS, PROTOCOL_LOCAL, PROTOCOL_MULTISRC};

	/**
	 * Leaves both maps and the feature list empty, since only the field initialisers run. Both
	 * output methods would then emit only what needs no map entries.
	 */
	private ModuleManager() {
	}
	
}
