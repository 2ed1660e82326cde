/*
 * Public-field holder for four strings: sysDate, key, retCode and retMsg.
 */
package com.rallerel.imgo.cmyys.vo;

public class GetKeyData {
    public String sysDate;
    public String key;

	public String retCode;
	public String retMsg;
}
