/*
 * Describes one charge item as a serializable bean. isValid() checks orderId, then price, then
 * channelId, then cpId, and returns the first error message or "SUCCESS". description and
 * productId are not checked here. Unlike CommonInfo.validation(), this check never rewrites any
 * field.
 */
package com.zendarel.sdk.api;

import android.text.TextUtils;

import java.io.Serializable;

public class PayInfo implements Serializable {
	private static final long serialVersionUID = -5177012839975079926L;
	/**
	 * 使用游戏流水号
	 */
	private String orderId;
	/**
	 * 扣费的金额，单位为分
	 */
	private String price;
	/**
	 * 计费名称
	 */
	private String description;
	/**
	 * 用游戏频道号
	 */
	private String channelId;
	/**
	 * 计费代码
	 */
	private String cpId;
	/**
	 * 同内容id和productID选填其一 如果传 productid，内容id可以不必传
	 */
	private String productId;

	/**
	 * 使用游戏流水号
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * 使用游戏流水号
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * 扣费的金额，单位为分
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * 扣费的金额，单位为分
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * 计费名称
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 计费名称
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 用游戏频道号
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * 用游戏频道号
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * 计费代码
	 */
	public String getCpId() {
		return cpId;
	}

	/**
	 * 计费代码
	 */
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	/**
	 * 计费唯一标示
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * 计费唯一标示
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String isValid() {
		int test_price = 0;
		// This requires exactly 22 characters but has no prefix rule, unlike CommonInfo.
		if (TextUtils.isEmpty(orderId) || orderId.length() != 22) {
			return "[orderId]不能为空且长度必须为22位";
		} else if (TextUtils.isEmpty(price) || price.length() > 128) {
			return "[price]参数校验不合法";
		} else {
			try {
				// The parsed value is used only for the sign test, and price keeps its original
				// text, so "0100" stays "0100". Zero passes.
				test_price = Integer.parseInt(price);
				if (test_price < 0) {
					return "[price]不能为负数";
				}
			} catch (Exception e) {
				return  "[price]只能为数字类型";
			}
		}
		// Each of channelId and cpId must be non-empty and at most 128 characters. Length 128
		// passes and 129 fails.
		if (TextUtils.isEmpty(channelId) || channelId.length() > 128) {
			return  "[channelId]参数校验不合法";
		} else if (TextUtils.isEmpty(cpId) || cpId.length() > 128) {
			return "[cpId]参数校验不合法";
		}
		return "SUCCESS";
	}
}
