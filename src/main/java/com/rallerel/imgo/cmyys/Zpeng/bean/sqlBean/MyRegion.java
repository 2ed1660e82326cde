/*
 * Id and name pair for one province, city or district, filled by CityUtils.query from the region
 * table's id and name columns.
 */
package com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean;

/**
 * 功能：省、市、区县中的一个地区（来自本地地区库）
 */

public class MyRegion {

    private String id;      //地区编码
    private String name;    //地区名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
