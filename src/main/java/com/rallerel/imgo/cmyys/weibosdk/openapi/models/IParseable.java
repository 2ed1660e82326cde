/*
 * Two parse entry points, from raw text or an already parsed JSONObject.
 */
package com.rallerel.imgo.cmyys.weibosdk.openapi.models;

import org.json.JSONObject;

/**
 * 把微博接口返回的 JSON 解析为数据对象
 */
public interface IParseable {

    Object parse(String string);

    Object parse(JSONObject object);
}
