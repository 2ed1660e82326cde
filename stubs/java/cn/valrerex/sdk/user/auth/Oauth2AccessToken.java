// Stand-in for the ValreRex SDK's Oauth2AccessToken (cn.valrerex.sdk.user.auth): a plain token bean
// for the video account sign-in.
package cn.valrerex.sdk.user.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String userId;
    private String token;
    private String usernum;

    /**
     * Reads a token from the extras that the sign-in screen returns: "userId", "token" and
     * "usernum" (Strings; missing ones stay null).
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUserId(bundle.getString("userId"));
        accessToken.setToken(bundle.getString("token"));
        accessToken.setUsernum(bundle.getString("usernum"));
        return accessToken;
    }

    /**
     * @return true when both a user id and a token are set
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }
}
