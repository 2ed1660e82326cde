package com.rallerel.imgo.cmyys.vo;

/**
 * 接口返回的通用结构。data 保留 fastjson 解析出的原样对象（字符串、JSONObject 或 JSONArray），
 * 调用方用 toString() / String.valueOf() 取其文本再解析。
 */
public class BaseDto {

    /**
     * 请求是否成功
     */
    public boolean success;
    /**
     * 返回的数据
     */
    public Object data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
