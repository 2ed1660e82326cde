/*
 * Wraps the start-up ad list under a single data field; getData returns whatever list was set, or
 * null if none was.
 */
package com.rallerel.imgo.cmyys.vo.welcome;

import com.rallerel.imgo.cmyys.vo.CommonAdInfo;

import java.util.List;

/**
 * 开机广告的返回结构
 */
public class AppStartImgData {

    /**
     * 开机广告
     */
    private List<CommonAdInfo> data;

    public List<CommonAdInfo> getData() {
        return data;
    }

    public void setData(List<CommonAdInfo> data) {
        this.data = data;
    }
}
