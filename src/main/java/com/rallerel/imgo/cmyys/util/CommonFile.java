/*
 * Holds app-wide constants as static fields: role and notice-audience strings, storage directory
 * paths, names of small text files, reply and flag strings, grid layout sizes, recording time
 * limits and integer codes. No instance is needed, and every field is final except the two page
 * sizes.
 */
package com.rallerel.imgo.cmyys.util;

import android.os.Environment;

public class CommonFile {

	public final static String Role_Admin = "admin";
	public final static String Role_Teacher = "teacher";
	public final static String Role_ClassAdviser = "classAdviser";
	public final static String Role_Student = "student";
	
	
	public final static String Notice_All_Teacher = "allTeacher";
	public final static String Notice_All_Student = "allStudent";
	public final static String Notice_All_Member = "allMember";
	
	/**
	 * Text shown in place of a count too large to display.
	 */
	public final static String moreMsg = "99+";

	/**
	 * Read once when the class loads, from the external storage root that Android reports at that
	 * moment.
	 */
	public final static String KooAppPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String audioDirD = "/imgohd/audio/";
	/**
	 * Joins a fixed /sdcard root with audioDirD rather than KooAppPath; imgDir and cacheDir below
	 * carry no root of their own.
	 */
	public static final String audioDir = "/sdcard" + audioDirD;
	public static final String imgDir = "/imgohd/img/";
	public static final String cacheDir = "/imgohd/cache/";
	 
	public final static String KooPackgeName = "com.ruiven.android.csw";

	public static final String namespaceFileName = "namespace.txt";
	public static final String roleFileName = "role.txt";
	public static final String clos_gstures_password = "closGsturesPassword";
	public static final String personMinPhotoFileName = "personMinPhoto.txt";
	public static final String nameFileName = "name.txt";
	public static final String regNameFileName = "regName.txt";
	public static final String userIdFileName = "private.txt";
	public static final String orgTypeSubFileName = "orgTypeSub.txt";
	public static final String orgTypeSub = "幼儿园";
	public static final String permissonModelListFileName = "permissonModelList.txt";
	public static final String adImgUrlFileName = "adImgUrl.txt";
	public static final String adHttpUrlFileName = "adHttp.txt";
	public static final String oldDate = "oldDate.txt";
	public static final String lastContacts = "lastContacts.txt";
	
	public static final String succ = "success";
	public static final String Y = "y";
	public static final String N = "n";
	public static final String HOME = "home";

	/**
	 * Grid layout values: columns per row, then image margin and height as plain ints.
	 */
	public final static int gridviewColumnNumber = 3;
	public final static int gridviewImageMargin = 40;
	public final static int gridviewImageHeight = 160;

	/**
	 * Recording limits in milliseconds: 1000 is one second and 60000 is one minute.
	 */
	public final static int Min_record_time = 1000;
	public final static int Max_record_time = 60000;// 最大录制时间 毫秒

	/**
	 * 表情的长度
	 * */
	public static final String length = "expression_length";
	
	/**
	 * Integer codes with the distinct values 6, 5 and 7, so a receiver can tell them apart.
	 */
	public final static int classAdviserSayComment = 6;
	
	public final static int itemDetailsInto = 5;
	public final static int deleteSucceed = 7;
	
	/**
	 * Not final, so any code can change the page size, and every later reader sees the new value.
	 */
	public static int pageSize = 5;
	
	public static int remarkPageSize = 10;
	public static final int errorNum = 1;
	/** 选中 手势的 状态 */
	public static final int POINT_STATE_SELECTED = 1;
	/** 未被选中 手势的状态 */
	public static final int POINT_STATE_NORMAL = 0;
	/** 手势状态错误 */
	public static final int POINT_STATE_WRONG = 2;
 }
