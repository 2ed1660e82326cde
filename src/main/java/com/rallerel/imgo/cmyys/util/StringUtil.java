/*
 * Static helpers that read loose values such as strings, map entries and objects into dates,
 * numbers, sets and lists, and format them back into text. Most of them go through isEmpty, which
 * treats null, an empty string and the literal "null" alike. The Object2* parsers never throw and
 * return zero instead, and the rounding formatters build on them. Other helpers find this month's
 * last weekday, join arrays, remove duplicates from lists, check phone and digit strings, and
 * color parts of a span.
 */
package com.rallerel.imgo.cmyys.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
	
    /**
     * 判断是否为null,""或者"null"
     *
     * @param str
     * @return boolean
     */
    public static boolean isEmpty(String str)
    {
        // The literal "null" counts as empty so that values produced by String.valueOf(null) are
        // caught as well.
        return str == null || str.length() == 0 || "null".equals(str);
    }
    
    /**
     * 对null,"null"字符串进行处理
     * @param str
     * @return
     */
    public static String getString(String str)
    {
    	return isEmpty(str)?"":str;
    }
    /**
     * 字符串转换为date类型
     *
     * @param str
     * @return
     */
    public static Date StringToDate(String str)
    {
        // Returns null for empty input or text that fails to parse; the parse error is swallowed.
        Date date = null;

        if (!isEmpty(str))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try
            {
                date = sdf.parse(str);
            }
            catch (ParseException e)
            {
            }
        }

        return date;
    }

    /**
     * 把制定数据集中的字串转化为date类型
     *
     * @param map
     * @param name
     * @return
     */
    public static Map<String, Object> formatDate(Map<String, Object> map, String name)
    {
        // Replaces the value in place, so the caller's map changes; a missing or unparsable value
        // becomes a null Date.
        if (map.containsKey(name))
        {
            Date d = StringToDate(String.valueOf(map.get(name)));
            map.remove(name);
            map.put(name, d);
        }

        return map;
    }

    public static String formatDateString(String strDate){
    	
    	SimpleDateFormat format1 = new SimpleDateFormat("yyyyMM");
    	SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM");
    	String dateStr = null;
    	try {
			Date date = format1.parse(strDate);
			dateStr = format2.format(date);
		} catch (ParseException e) {
		}
    	return dateStr;
    }
	/**
	 * String.valueOf(null) yields "null", which fails to parse, so a null object gives 0, as does
	 * "12.5" here.
	 */
	public static long Object2Long(Object o){
		long l = 0;
		try {
			l = Long.parseLong(String.valueOf(o));
		} catch(Exception e){}
		
		return l;
	}
	
	public static float Object2Float(Object o) {
		float l = 0;
		try {
			l = Float.parseFloat(String.valueOf(o));
		} catch(Exception e){}
		
		return l;
	}

	public static double Object2Double(Object o){
		double l = 0;
		try {
			l = Double.parseDouble(String.valueOf(o));
		} catch(Exception e){}
		
		return l;
	}
     //格式化取小数点后面两位--四舍五入
 	public static String doubleRound(Object obj){
 		// Non-numeric input becomes 0 and so formats as "0.00"; 3.14159 gives "3.14". The decimal
 		// mark follows the default locale.
 		double db = StringUtil.Object2Double(obj);
 		return String.format("%.2f", db);
 	}
     //格式化取小数点后面四位--四舍五入
  	public static String doubleRound4(Object obj){
  		double db = StringUtil.Object2Double(obj);
  		return String.format("%.4f", db);
  	}
    //取整
   	public static String doubleRoundInt(Object obj){
   		double db = StringUtil.Object2Double(obj);
   		return String.format("%.0f", db);
   	}
     /**
      * 获取这个月的最后一个非周末日期
      * @return
      */
  	public static Calendar getLastWorkDay(){
  		Calendar gc = Calendar.getInstance();
		// Moves to the month's last day first, then steps back over a weekend.
		gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));  
		// DAY_OF_WEEK 1 is Sunday, so it steps back 2 days to Friday; 7 is Saturday, so it steps
		// back 1 day.
		if(gc.get(Calendar.DAY_OF_WEEK) == 1){
			gc.add(Calendar.DAY_OF_MONTH, -2);
		}else if(gc.get(Calendar.DAY_OF_WEEK) == 7){
			gc.add(Calendar.DAY_OF_MONTH, -1);
		}
		return gc;
  	}

	public static String getDateFormat(Object date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String dateStr = null;
        if (date == null)
        	dateStr = sdf.format(new Date());
        else
        {
        	// A non-null argument must be a Date or the cast throws.
        	Date dDate = (Date)date;
        	dateStr = sdf.format(dDate);
        }
        return dateStr;
    }
	
	public static String getCutTime(String time){
		
		// Keeps the text before the first 'T'; input with no 'T' comes back whole.
		return time.split("T")[0];
	}
	
	/**
	 *  在当前时间戳前添加可识别的前缀，生成交易号
	 * @return String 拼接成的交易号
	 */
	public static String buildTransaction(String transaction){
		if(transaction==null){
			return String.valueOf(System.currentTimeMillis());
		}
		// A null prefix yields only the current millisecond timestamp.
		return transaction +String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"; 
		Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);		
		return m.matches();
	}

	public static Set<String> stringArrayToSet(String[] arrays)
	{
		// TreeSet drops duplicates and keeps the elements sorted, not in array order.
		Set<String> set = new TreeSet<String>();

		int i;
		for(i=0; i<arrays.length; i++)
			set.add(arrays[i]);
		
		return set;
	}

	public static List<String> stringArrayToList(String[] arrays)
	{
		List<String> list = new ArrayList<String>();
		
		Collections.addAll(list, arrays);
		
		return list;
	}	
	
	public static List<String> drList(List<String> a){
		// The set records values already seen, so only the first occurrence is kept and order is
		// preserved: [a,b,a,c] becomes [a,b,c]. The same list object is rewritten and returned.
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = a.iterator();
			iter.hasNext(); ) {
			String element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		a.clear();
		a.addAll(newList);	
		return a;
	}
	
	/*
	 * 将数组转化成用分隔符间隔的字符串
	 */
	public static String join(Object[] array, char separator) {
		if (array == null) {
			return null;
		}
		int arraySize = array.length;
		// Sizes the buffer from the first element's length plus one separator: ["ab","c","d"]
		// gives (2+1)*3 = 9.
		int bufSize = (arraySize == 0 ? 0 : ((array[0] == null ? 16 : array[0].toString()
				.length()) + 1)
				* arraySize);
		StringBuffer buf = new StringBuffer(bufSize);

		for (int i = 0; i < arraySize; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			// Null elements add nothing between separators, so [a,null,b] joins to "a,,b".
			if (array[i] != null) {
				buf.append(array[i]);
			}
		}
		return buf.toString();
	}
	
	public static SpannableStringBuilder getBuilder(List<String> strings,int[] colors){
		String full = "";
		for(String str : strings){
			full += str;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(full);
		// Each color span starts at the summed length of the earlier strings: ["Hi ","Bob"] colors
		// offsets 0–3 with colors[0] and 3–6 with colors[1]. colors needs one entry for each
		// string that gets colored.
		for(int i = 0; i < strings.size(); i++){
			// The first empty or "null" entry stops the loop, so it and every later string are
			// left uncolored.
			if(isEmpty(strings.get(i))){
				break;
			}
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					colors[i]);
			String web = "";
			for(int j = 0; j < i; j++){
				web += strings.get(j);
			}
			builder.setSpan(redSpan, web.length(),
					web.length() + strings.get(i).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}		
		return builder;
	}
	
	public static boolean isNumber(String txt){
		boolean isNumber = false;
		if(!isEmpty(txt)){
			// Allows only ASCII digits, so signs, decimals and "12a" fail; empty input returns
			// false before the regex runs.
			Pattern pattern = Pattern.compile("[0-9]*"); 
			Matcher isNum = pattern.matcher(txt);
			if( isNum.matches() )   
				isNumber = true;
		}
		return isNumber;
	}
}
