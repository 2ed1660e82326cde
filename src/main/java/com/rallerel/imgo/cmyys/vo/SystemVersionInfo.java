/*
 * Plain bean describing an app release: a number to compare, a version name, a force flag, release
 * notes and a download address, with getters and setters.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 系统版本信息
 */
public class SystemVersionInfo {

    /**
     * 版本号（与 versionCode 比较）
     */
    private Integer serialNumber;
    /**
     * 版本名，如 1.2.0
     */
    private String versionId;
    /**
     * 是否强制更新：y 是
     */
    private String isForce;
    /**
     * 更新说明
     */
    private String remark;
    /**
     * 安装包下载地址
     */
    private String url;

    /**
     * A boxed Integer, so it is null when unset and must be checked before it is unboxed for a
     * comparison.
     */
    public Integer getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    /**
     * The force flag is text, not a boolean, so callers compare the string.
     */
    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
