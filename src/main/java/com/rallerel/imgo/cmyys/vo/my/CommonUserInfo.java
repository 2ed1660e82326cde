/*
 * Gathers a user's profile, balances, three star slots, joined shop items and per-section unread
 * counts into one Serializable object. Scalars are plain get/set pairs. The list and the nested
 * SystemNoticePersonHome are stored by reference, so a caller that mutates them after setting also
 * changes this object. Nothing is computed here: every count, level and progress value arrives
 * finished and is read back as given. The nested class is Serializable too, because default Java
 * serialization throws NotSerializableException for a non-transient field whose value cannot be
 * serialized.
 */
package com.rallerel.imgo.cmyys.vo.my;

import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class CommonUserInfo implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    private String id;
    /**
     * id and userId are separate Strings; this class never copies one into the other, so each must
     * be set on its own.
     */
    private String userId;
    private String nickName;
    /**
     * phoneNum and phoneNumPerson are set independently, and nothing here derives one from the
     * other.
     */
    private String phoneNum;
    /**
     * 个人中心显示的手机号
     */
    private String phoneNumPerson;
    /**
     * 是否会员：y 是
     */
    private String isVip;
    /**
     * 头像
     */
    private String personImgUrlMin;
    /**
     * 绑定的设备号
     */
    private String deviceNumber;
    /**
     * 成就等级
     */
    private String contributionLevel;
    /**
     * 成就等级进度，0~1 的小数
     */
    private String contributionProgress;
    /**
     * 芒果豆（积分）
     */
    private int doudouCount;
    /**
     * 芒果币
     */
    private double coniCount;
    /**
     * 本次新增的芒果豆
     */
    private int showAddDouCount;
    private String starIdOne;
    private String starIdTwo;
    private String starIdThree;
    private String starImgOne;
    private String starImgTwo;
    private String starImgThree;
    private String starDescOne;
    private String starDescTwo;
    private String starDescThree;
    /**
     * F 为女
     */
    private String starSexOne;
    private String starSexTwo;
    private String starSexThree;
    /**
     * 参与的商品
     */
    private List<ShopItemInfo> orderList;
    /**
     * 个人中心各项的未读数
     */
    private SystemNoticePersonHome systemNoticePersonHome;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNumPerson() {
        return phoneNumPerson;
    }

    public void setPhoneNumPerson(String phoneNumPerson) {
        this.phoneNumPerson = phoneNumPerson;
    }

    /**
     * isVip is a String flag, so check it with equals rather than treating it as a boolean; null
     * means it was never set.
     */
    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getPersonImgUrlMin() {
        return personImgUrlMin;
    }

    public void setPersonImgUrlMin(String personImgUrlMin) {
        this.personImgUrlMin = personImgUrlMin;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /**
     * The level is text, not a number, so ordering by level needs parsing first; compared as text,
     * "10" sorts before "9".
     */
    public String getContributionLevel() {
        return contributionLevel;
    }

    public void setContributionLevel(String contributionLevel) {
        this.contributionLevel = contributionLevel;
    }

    /**
     * Progress is text, so a progress bar needs parsing: for "0.35", Double.parseDouble gives
     * 0.35, and times 100 that is 35 percent. A null or non-numeric value makes parseDouble throw,
     * so callers should guard against it.
     */
    public String getContributionProgress() {
        return contributionProgress;
    }

    public void setContributionProgress(String contributionProgress) {
        this.contributionProgress = contributionProgress;
    }

    /**
     * doudouCount is a primitive int that defaults to 0, so zero cannot be told apart from a value
     * never sent; there is no bound check.
     */
    public int getDoudouCount() {
        return doudouCount;
    }

    public void setDoudouCount(int doudouCount) {
        this.doudouCount = doudouCount;
    }

    /**
     * The coin balance is a double, so it can hold fractions; as binary floating point, 0.1 plus
     * 0.2 gives 0.30000000000000004, so round to fixed places before display.
     */
    public double getConiCount() {
        return coniCount;
    }

    public void setConiCount(double coniCount) {
        this.coniCount = coniCount;
    }

    /**
     * showAddDouCount is a separate field; setting it does not change doudouCount.
     */
    public int getShowAddDouCount() {
        return showAddDouCount;
    }

    public void setShowAddDouCount(int showAddDouCount) {
        this.showAddDouCount = showAddDouCount;
    }

    /**
     * The three star slots One, Two and Three are separate groups of fields with no array tying
     * them together. Code that loops over stars must name each slot, and an empty slot leaves its
     * fields null.
     */
    public String getStarIdOne() {
        return starIdOne;
    }

    public void setStarIdOne(String starIdOne) {
        this.starIdOne = starIdOne;
    }

    public String getStarIdTwo() {
        return starIdTwo;
    }

    public void setStarIdTwo(String starIdTwo) {
        this.starIdTwo = starIdTwo;
    }

    public String getStarIdThree() {
        return starIdThree;
    }

    public void setStarIdThree(String starIdThree) {
        this.starIdThree = starIdThree;
    }

    public String getStarImgOne() {
        return starImgOne;
    }

    public void setStarImgOne(String starImgOne) {
        this.starImgOne = starImgOne;
    }

    public String getStarImgTwo() {
        return starImgTwo;
    }

    public void setStarImgTwo(String starImgTwo) {
        this.starImgTwo = starImgTwo;
    }

    public String getStarImgThree() {
        return starImgThree;
    }

    public void setStarImgThree(String starImgThree) {
        this.starImgThree = starImgThree;
    }

    public String getStarDescOne() {
        return starDescOne;
    }

    public void setStarDescOne(String starDescOne) {
        this.starDescOne = starDescOne;
    }

    public String getStarDescTwo() {
        return starDescTwo;
    }

    public void setStarDescTwo(String starDescTwo) {
        this.starDescTwo = starDescTwo;
    }

    public String getStarDescThree() {
        return starDescThree;
    }

    public void setStarDescThree(String starDescThree) {
        this.starDescThree = starDescThree;
    }

    /**
     * The sex fields are free Strings; no check here limits them to a set of codes.
     */
    public String getStarSexOne() {
        return starSexOne;
    }

    public void setStarSexOne(String starSexOne) {
        this.starSexOne = starSexOne;
    }

    public String getStarSexTwo() {
        return starSexTwo;
    }

    public void setStarSexTwo(String starSexTwo) {
        this.starSexTwo = starSexTwo;
    }

    public String getStarSexThree() {
        return starSexThree;
    }

    public void setStarSexThree(String starSexThree) {
        this.starSexThree = starSexThree;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; it is null until set. For Java serialization the list instance must itself be
     * serializable (ArrayList is), as well as each ShopItemInfo element.
     */
    public List<ShopItemInfo> getOrderList() {
        return orderList;
    }

    /**
     * Keeps the caller's reference as is, so later changes to that list are visible here.
     */
    public void setOrderList(List<ShopItemInfo> orderList) {
        this.orderList = orderList;
    }

    /**
     * Returns the nested counts object by reference; it is null until set, so anyone reading a
     * single count must null-check it first.
     */
    public SystemNoticePersonHome getSystemNoticePersonHome() {
        return systemNoticePersonHome;
    }

    public void setSystemNoticePersonHome(SystemNoticePersonHome systemNoticePersonHome) {
        this.systemNoticePersonHome = systemNoticePersonHome;
    }

    /**
     * 个人中心各项的未读数
     */
    public static class SystemNoticePersonHome implements Serializable {

        /**
         * The nested class has its own version id, because its class is checked separately when a
         * CommonUserInfo is deserialized.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 新消息
         */
        private int laststInfoCount;
        /**
         * 芒果豆
         */
        private int beanCoinCount;
        /**
         * 芒果币
         */
        private int shopCount;
        /**
         * 中奖记录
         */
        private int luckyRecordCount;
        /**
         * 互动记录
         */
        private int interactRecordCount;
        /**
         * 晒单记录
         */
        private int shopOrderShowInfoRecordCount;
        /**
         * 兑换记录
         */
        private int shopRecordCount;
        /**
         * 常见问题
         */
        private int normalQuestionCount;
        /**
         * 关于
         */
        private int aboutMangguohudongCount;
        /**
         * 版本更新
         */
        private int productVersionUpdateCount;

        /**
         * Every count here is a primitive int that starts at 0, so zero means either nothing
         * unread or a value never set; there is no range check, so a negative value is stored as
         * given.
         */
        public int getLaststInfoCount() {
            return laststInfoCount;
        }

        public void setLaststInfoCount(int laststInfoCount) {
            this.laststInfoCount = laststInfoCount;
        }

        public int getBeanCoinCount() {
            return beanCoinCount;
        }

        public void setBeanCoinCount(int beanCoinCount) {
            this.beanCoinCount = beanCoinCount;
        }

        public int getShopCount() {
            return shopCount;
        }

        public void setShopCount(int shopCount) {
            this.shopCount = shopCount;
        }

        public int getLuckyRecordCount() {
            return luckyRecordCount;
        }

        public void setLuckyRecordCount(int luckyRecordCount) {
            this.luckyRecordCount = luckyRecordCount;
        }

        public int getInteractRecordCount() {
            return interactRecordCount;
        }

        public void setInteractRecordCount(int interactRecordCount) {
            this.interactRecordCount = interactRecordCount;
        }

        public int getShopOrderShowInfoRecordCount() {
            return shopOrderShowInfoRecordCount;
        }

        public void setShopOrderShowInfoRecordCount(int shopOrderShowInfoRecordCount) {
            this.shopOrderShowInfoRecordCount = shopOrderShowInfoRecordCount;
        }

        public int getShopRecordCount() {
            return shopRecordCount;
        }

        public void setShopRecordCount(int shopRecordCount) {
            this.shopRecordCount = shopRecordCount;
        }

        public int getNormalQuestionCount() {
            return normalQuestionCount;
        }

        public void setNormalQuestionCount(int normalQuestionCount) {
            this.normalQuestionCount = normalQuestionCount;
        }

        public int getAboutMangguohudongCount() {
            return aboutMangguohudongCount;
        }

        public void setAboutMangguohudongCount(int aboutMangguohudongCount) {
            this.aboutMangguohudongCount = aboutMangguohudongCount;
        }

        public int getProductVersionUpdateCount() {
            return productVersionUpdateCount;
        }

        public void setProductVersionUpdateCount(int productVersionUpdateCount) {
            this.productVersionUpdateCount = productVersionUpdateCount;
        }
    }
}
