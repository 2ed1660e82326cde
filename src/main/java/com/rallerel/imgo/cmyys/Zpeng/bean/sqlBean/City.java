/*
 * Holder for the picked province, city and district, each stored with its name and code. regionId
 * keeps the code of the last level chosen.
 */
package com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean;

/**
 * 功能：选择中的省市区地址（名称与编码）
 */

public class City {

    private String province;        //省名
    private String city;            //市名
    private String district;        //区县名
    private String regionId;        //最后选中的地区编码
    /**
     * Codes are strings, the same type MyRegion.getId returns from the region table.
     */
    private String provinceCode;    //省编码
    private String cityCode;        //市编码
    private String districtCode;    //区县编码

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }
}
