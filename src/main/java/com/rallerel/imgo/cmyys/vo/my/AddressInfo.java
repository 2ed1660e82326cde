/*
 * Holds one delivery address, split into recipient, phone, three region levels and free-text
 * detail, plus a default flag. Every field is a String that is set and read without checks.
 */
package com.rallerel.imgo.cmyys.vo.my;

/**
 * 收货地址
 */
public class AddressInfo {

    private String id;
    /**
     * 收货人
     */
    private String sendName;
    private String phone;
    /**
     * Province, city and area are independent Strings, and nothing checks that the city lies in
     * the province or the area in the city.
     */
    private String province;
    private String city;
    private String area;
    /**
     * 详细地址
     */
    private String detail;
    /**
     * 是否默认地址：y 是
     */
    private String isUse;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIsUse() {
        return isUse;
    }

    /**
     * The default flag is a String, so a test for it should use equals against the marker value;
     * null or any other value is simply stored.
     */
    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }
}
