/*
 * Extends PayInfo with optional content, channel, supplier and service codes. It overrides
 * isValid() to run all of the parent checks first. Once those pass, it adds the rule that
 * contentId or productId must be non-empty.
 */
package com.zendarel.sdk.api;

import android.text.TextUtils;

public class CommonPayInfo extends PayInfo {
	private static final long serialVersionUID = 1839468125235652300L;
	/**
	 * 内容ID，ContId和ProductId选填其一
	 */
	private String contentId;
	/**
	 * 渠道代码， 非必填
	 */
	private String scdChannel;
	/**
	 * 供应商代码,非必填
	 */
	private String spCode;
	/**
	 * 服务代码,非必填
	 */
	private String servCode;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getScdChannel() {
		return scdChannel;
	}

	public void setScdChannel(String scdChannel) {
		this.scdChannel = scdChannel;
	}

	public String getSpCode() {
		return spCode;
	}

	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}

	public String getServCode() {
		return servCode;
	}

	public void setServCode(String servCode) {
		this.servCode = servCode;
	}

	@Override
	public String isValid() {
		// A parent failure message is passed back unchanged, so the contentId/productId rule is
		// only checked on fully valid base fields.
		String rtnString = super.isValid(); 
		if (rtnString.equals("SUCCESS")) {
			// productId is stored in PayInfo and read through its getter. Setting either field is
			// enough, and both being null or "" fails.
			if (TextUtils.isEmpty(contentId) && TextUtils.isEmpty(getProductId())) { 
				rtnString="[contentId]与[productId]二者必填其一";
			}else{
				rtnString = "SUCCESS";
			}
		}
		return rtnString;
	}
}
