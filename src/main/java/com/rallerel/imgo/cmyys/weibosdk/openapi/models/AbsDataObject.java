/*
 * Parses text into an object: a non-empty string is turned into a JSONObject and handed to
 * parse(JSONObject), which subclasses override to build the result.
 */
package com.rallerel.imgo.cmyys.weibosdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsDataObject implements IParseable {

	@Override
	public Object parse(String string) {
		Object obj = null;
		// An empty string, or text that fails JSON parsing, returns null.
		if( !TextUtils.isEmpty(string) ) {
			try {
				JSONObject jsonobj = new JSONObject(string);
				obj = parse(jsonobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		return obj;
	}
	@Override
	public Object parse(JSONObject object) {
		return null;
	}
}
