/*
 * Public-field response holding a return code, message, key and system date.
 */
package com.rallerel.imgo.cmyys.vo.welcome;

public class GetKeyData {
    
    public String retCode;
    public String retMsg;
    /**
     * 这个是重点字段
     */
    public String key;
    public String sysDate;
}
