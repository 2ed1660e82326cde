/*
 * Stand-in for the QQ connect SDK's QQToken (com.tencent.connect.auth): the signed-in stand-in user's
 * openid and access token.
 */
package com.tencent.connect.auth;

/**
 * The appId given is ignored in this stub, unlike the QQ SDK's QQToken, which keeps it for
 * getAppId.
 */
public class QQToken {

    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public QQToken(String appId) {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException | NullPointerException e) {
            seconds = 0;
        }
        this.expireTimeMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0
                && System.currentTimeMillis() < expireTimeMillis;
    }
}
