/*
 * Returns a new GroupTag for any non-null JSON object, and null when the object is null.
 */
package com.rallerel.imgo.cmyys.weibosdk.openapi.models;

import org.json.JSONObject;

public class GroupTag {

	public String tag;

	public static GroupTag parse(JSONObject jsonobj) {
		GroupTag o = null;
		if (jsonobj != null) {
			o = new GroupTag();

		}
		return o;
	};
}
