/*
 * Generic response wrapper that keeps data as a string beside the success flag, so callers can
 * parse it further.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 接口返回的通用结构，data 按字符串取出后再由调用方解析。
 */
public class MyBaseDto {

    /**
     * 请求是否成功
     */
    private boolean success;
    /**
     * 返回的数据；对象或数组时为其 JSON 文本，失败时多为提示信息
     */
    private String data;

    /**
     * success defaults to false and data to null until set.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
