/*
 * Prepares the native media player libraries. At class load it builds a ModuleManager and reads
 * the CPU type from /proc/cpuinfo. loadLibsDir first has that manager write an MV3Plugin.ini
 * config for a library directory, then loads the native .so files from the same directory.
 * getRealLibName maps two decoder library names to their variants for the detected CPU type.
 */
package com.rallerel.common.utils;

import android.content.Context;

import com.arcsoft.MediaPlayer.ModuleManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 新版MV3封装的动态库加载器
 */
public class ImgoPlayerLoader  {
	
	/**
	 * The static initialisers run in order when the class loads: the manager first, then the CPU
	 * type; both fall back quietly on failure (null, or "arm9e").
	 */
	private static ModuleManager mModuleManager = getModuleManager();
	private static String arm_type = getArmInType();
	private static String mPackageName = null;
	/**
	 * Set by createIni, so it stays null until one of the loadLibsDir methods has run.
	 */
	private static String mIniPath;
	
	public static String getPackageName() {
		return mPackageName;
	}
	
	public static void setPackageName(String packageName) {
		ImgoPlayerLoader.mPackageName = packageName;
	}
	
	public static String getIniPath() {
		return mIniPath;
	}
	
	public static List<String> getRequiredLibsName() {
		List<String> ret = null;
		if (mModuleManager != null){
			ret = mModuleManager.QueryRequiredModules();
		}
		return ret;
	}
	
	public static String getRealLibName(String org_name) {
		try {
			String real_name = org_name;
			// Example with arm_type "neon": "libmv3_h264dec.so" splits into
			// ["libmv3_h264dec","so"], the parts before the last are rejoined with dots, and the
			// result becomes "libmv3_h264dec_neon.so". Any other name comes back unchanged.
			if (org_name.contains("libmv3_aachev2dec") || org_name.contains("libmv3_h264dec")){			
				real_name = "";
				String[] splitlist = org_name.split("\\.");
				String postfix = splitlist[splitlist.length -1 ];
				for(int i=0; i<splitlist.length -1; i++) {
					real_name+=splitlist[i];
					if((i+1) < splitlist.length -1 ) 
						real_name+=".";
				}
				real_name += "_" + arm_type + "." + postfix;
			}
			org_name = real_name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return org_name;
	}
	
	public static void loadLibsDir(Context context) {
		// The lib directory is taken as a sibling of the app's files directory, and it ends with
		// "/" so library file names can be appended directly.
		String libsDir = context.getFilesDir().getParentFile().getAbsolutePath() + "/lib/";
		createIni(context, libsDir);
		LoadLibraray(libsDir);
	}
	
	public static void loadLibsDir(String libsDir, String iniFileDir) {
		createIni(libsDir, iniFileDir);
		LoadLibraray(libsDir);
	}
	
	private static ModuleManager getModuleManager(){
		ModuleManager moManager = null;
		try {
			ArrayList<Integer> noLoadList = new ArrayList<Integer>();
			noLoadList.add(842413088);
			noLoadList.add(1633772320);
			noLoadList.add(1836069664);
			// The three integers go to ModuleManager unchanged; if construction throws, null is
			// kept, and every user of mModuleManager checks for that.
			moManager = new ModuleManager(null, noLoadList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return moManager;
	}
	
	private static void createIni(Context context, String LibsDir){
		// mIniPath is set before the null check, so getIniPath has a value even when no config
		// file could be generated.
		mIniPath = context.getFilesDir().getAbsolutePath() + "/MV3Plugin.ini";
		if (mModuleManager != null){
			mModuleManager.GenerateConfigFile(LibsDir, mIniPath);
		}
	}
	
	private static void createIni(String LibsDir, String iniFileDir){
		mIniPath = iniFileDir + "/MV3Plugin.ini";
		if (mModuleManager != null){
			mModuleManager.GenerateConfigFile(LibsDir, mIniPath);
		}
	}
	
	/**
	 * The four base libraries load in this order, and the first failure stops the rest and reaches
	 * the caller. The two JNI libraries are then tried separately, failures are ignored, and both
	 * may end up loaded.
	 */
	private static void LoadLibraray(String libsDir) throws UnsatisfiedLinkError {
		try {
			System.load(libsDir + "libmv3_platform.so" );
			System.load(libsDir + "libmv3_common.so" );
			System.load(libsDir + "libmv3_mpplat.so" );
			System.load(libsDir + "libmv3_playerbase.so");
		} catch (UnsatisfiedLinkError e) {
			throw e;
		}
		try {
			System.load(libsDir + "libmv3_jni_4.0.so");
		} catch (UnsatisfiedLinkError e) {
		}
		try {
			System.load(libsDir + "libmv3_jni.so");
		} catch (UnsatisfiedLinkError e) {
		}
	}
	
	private static String getArmInType(){
		String ret = "arm9e";
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			char[] buffer = new char[1024];
			// Only the first 1024 characters of cpuinfo are examined; any unfilled part of the
			// buffer stays as '\0' characters.
			br.read(buffer);
			br.close();
			String strBuff = (new String(buffer)).toLowerCase();
			
			if(strBuff.contains("neon")){
				ret = "neon";
			}else{
				int architecture = 5;
				final String cpunum = "cpu architecture:";
				int nIndex = strBuff.indexOf(cpunum);
				nIndex+=cpunum.length();
				// Takes the first single digit after the "cpu architecture:" label; for example,
				// "cpu architecture: 7" gives 7 and so "arm11", while 5 or lower gives "arm9e".
				for (int i= nIndex; i<strBuff.length(); ++i){
					char ch = strBuff.charAt(i);
					if(ch <= '9' && ch >= '0'){
						architecture = ch - '0';
						break;
					}
				}
				if(architecture <= 5){
					ret = "arm9e";
				}else{
					ret = "arm11";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
