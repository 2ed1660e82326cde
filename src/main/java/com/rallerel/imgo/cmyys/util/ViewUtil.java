/*
 * Attaches a DecimalPointTextWatcher, built around the same EditText, to that field.
 */
package com.rallerel.imgo.cmyys.util;

import android.widget.EditText;

import com.rallerel.imgo.cmyys.listener.DecimalPointTextWatcher;

public class ViewUtil {
	public static void addTextChangedListener(EditText et){
		et.addTextChangedListener(new DecimalPointTextWatcher(et));		
	}
}
