/*
 * Holds the shared parameters of one payment request as a serializable bean. Callers fill it
 * through the setters and then call validation(), which checks cType, then orderId, then price,
 * then operType, and stops at the first failure. It returns the literal "SUCCESS" or a message for
 * the first rule broken. validation() also rewrites price into its plain integer form, so calling
 * it changes the object.
 */
package com.zendarel.sdk.api;

import android.text.TextUtils;

import java.io.Serializable;

public class CommonInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 交易流水
	 */
	private String orderId;
	/**
	 * 支付类型 0 1 2 3 4 5
	 */
	private String cType;
	/**
	 * 支付金额，单位分
	 */
	private String price;
	/**
	 * 操作类型
	 */
	private String operType;
	/**
	 * 会员类型
	 */
	private String memberType;
	/**
	 * 计费类型，true 包月，false按次计费
	 */
	private boolean isMonthly = false;
	private String tel;
	/**
	 * The reserved parameters, tel and memberType are only stored and read back here; validation()
	 * does not check them.
	 */
	private String reservedParam5;
	private String reservedParam2;
	private String reservedParam3;
	private String reservedParam4;
	/**
	 * 同步/异步 true/false
	 */
	private boolean isSyn = true;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getcType() {
		return cType;
	}

	public void setcType(String cType) {
		this.cType = cType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public boolean isMonthly() {
		return isMonthly;
	}

	public void setMonthly(boolean isMonthly) {
		this.isMonthly = isMonthly;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getReservedParam5() {
		return reservedParam5;
	}

	public void setReservedParam5(String reservedParam5) {
		this.reservedParam5 = reservedParam5;
	}

	public String getReservedParam2() {
		return reservedParam2;
	}

	public void setReservedParam2(String reservedParam2) {
		this.reservedParam2 = reservedParam2;
	}

	public String getReservedParam3() {
		return reservedParam3;
	}

	public void setReservedParam3(String reservedParam3) {
		this.reservedParam3 = reservedParam3;
	}

	public String getReservedParam4() {
		return reservedParam4;
	}

	public void setReservedParam4(String reservedParam4) {
		this.reservedParam4 = reservedParam4;
	}

	public boolean isSyn() {
		return isSyn;
	}

	public void setSyn(boolean isSyn) {
		this.isSyn = isSyn;
	}
	
	/**
	 * 参数验证
	 * 
	 * @return "SUCCESS" 或错误描述
	 */
	public String validation() {
		// cType is checked before orderId because the orderId prefix rule below is built from
		// cType. Only the six single-digit strings "0" to "5" pass.
		if (TextUtils.isEmpty(cType)) {
			return "CommonInfo中[cType]不能为空";
		}else if(!cType.equals("3")&&!cType.equals("4")&&!cType.equals("0")
				&&!cType.equals("5")&&!cType.equals("2")&&!cType.equals("1")){
			return "CommonInfo中[cType]只能是0 1 2 3 4 5";
		}
		if (TextUtils.isEmpty(orderId)) {
			return "CommonInfo中[orderId]不能为空";
		}else if(orderId.length()!=22){
			return "CommonInfo中[orderId]只能为22位";
		}else{
			// This local cType hides the field and holds the first three characters of orderId. It
			// must equal "0" + this.cType + "0", so with cType "3" the orderId must start with
			// "030".
			String cType=orderId.subSequence(0, 3).toString();
			if(!cType.equals("0"+this.cType+"0")){
				return "CommonInfo中[orderId]前三位不符合规范规定";
			}
		}
		if (TextUtils.isEmpty(price)) {
			return "CommonInfo中[price]不能为空";
		} else {
			try {
			    // parseInt fails on letters, on a blank value with spaces and on values past int
			    // range such as "3000000000". The catch below reports all of these as a
			    // non-numeric price.
			    int test_price = Integer.parseInt(price);
				if(test_price<0){
					return "CommonInfo中[price]不能为负数";
				}
				// This stores the parsed form back into price, so "0100" becomes "100". A price of
				// zero is allowed.
				setPrice(String.valueOf(test_price));
			} catch (Exception e) {
			    return "CommonInfo中[price]只能为数字类型";
			}
		}
		// operType is required only for monthly billing, and then it must be exactly "0" or "1".
		// For per-use billing any operType, including null, passes.
		if(isMonthly){
			if(TextUtils.isEmpty(operType)){
				return "CommonInfo中operType必填:"+operType;
			}else{
				if(!operType.equals("0")&&!operType.equals("1")){
					return "operType取值不符合要求:"+operType;
				}
			}
		}
		// Callers must compare the result against this exact string, because every failure returns
		// a different message.
		return "SUCCESS";
	}
}
