/*
 * Holds one share-order post: who posted it, which item and draw it concerns, the post text, its
 * timing and up to nine image URLs. Fields are set and read one by one with no checks. Nothing is
 * derived: the text time, the Date time and the draw details all arrive already filled in.
 */
package com.rallerel.imgo.cmyys.vo.my;

import java.util.Date;

/**
 * 晒单
 */
public class ShopOrderShowInfo {

    /**
     * id is a boxed Long, so it can be null; unboxing a null into a long throws
     * NullPointerException.
     */
    private Long id;
    private String userId;
    /**
     * title and allSectionCount are separate fields on the post, and nothing here keeps them in
     * step with the item named by itemId.
     */
    private String itemId;
    private String nickName;
    private String personImgUrlMin;
    /**
     * 晒单标题
     */
    private String showTitle;
    /**
     * 晒单内容
     */
    private String detail;
    /**
     * 商品名称
     */
    private String title;
    /**
     * 期号
     */
    private String allSectionCount;
    /**
     * 参与次数
     */
    private String buyCount;
    /**
     * 幸运号码
     */
    private String luckNo;
    /**
     * 揭晓时间
     */
    private String openDatetime;
    /**
     * 晒单时间
     */
    private Date createTime;
    /**
     * 晒单时间（文字）
     */
    private String createTimeString;
    /**
     * The nine image slots img1 to img9 are separate fields with no list. Unused slots stay null,
     * so a reader that collects the images must check each slot in turn.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private String img6;
    private String img7;
    private String img8;
    private String img9;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPersonImgUrlMin() {
        return personImgUrlMin;
    }

    public void setPersonImgUrlMin(String personImgUrlMin) {
        this.personImgUrlMin = personImgUrlMin;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAllSectionCount() {
        return allSectionCount;
    }

    public void setAllSectionCount(String allSectionCount) {
        this.allSectionCount = allSectionCount;
    }

    /**
     * buyCount is a String, not a number; summing or comparing counts needs Integer.parseInt,
     * which throws on null or non-digit text.
     */
    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getLuckNo() {
        return luckNo;
    }

    public void setLuckNo(String luckNo) {
        this.luckNo = luckNo;
    }

    /**
     * openDatetime is kept as unparsed text, unlike createTime, which is a Date.
     */
    public String getOpenDatetime() {
        return openDatetime;
    }

    public void setOpenDatetime(String openDatetime) {
        this.openDatetime = openDatetime;
    }

    /**
     * Returns the same Date instance that was stored; Date is mutable, so calling setTime on the
     * result changes this record too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * createTimeString is set on its own and is not derived from createTime, so the two differ if
     * only one of them is updated.
     */
    public String getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public String getImg5() {
        return img5;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public String getImg6() {
        return img6;
    }

    public void setImg6(String img6) {
        this.img6 = img6;
    }

    public String getImg7() {
        return img7;
    }

    public void setImg7(String img7) {
        this.img7 = img7;
    }

    public String getImg8() {
        return img8;
    }

    public void setImg8(String img8) {
        this.img8 = img8;
    }

    public String getImg9() {
        return img9;
    }

    public void setImg9(String img9) {
        this.img9 = img9;
    }
}
