/*
 * Runs each login path against the stub server and reads the app's stored login through
 * RememberUserIdService. Steps.welcome brings up the welcome screen. The phone tests read the code
 * the server recorded with StubServer.lastSmsCode. The third-party tests wait for any entry
 * activity to finish, then use thirdPartyUser to find the server user linked to that login type.
 * Every check follows the order tap, waitForNetwork, followNext, so the request has finished
 * before the next screen is taken.
 */
package com.rallerel.imgo.cmyys.account;

import static com.rallerel.imgo.cmyys.account.Steps.toast;
import static com.rallerel.imgo.cmyys.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Logging in: phone number and SMS code, QQ, WeChat, Weibo; from the welcome screen and from a login gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class LoginTest {

    @Test
    public void phoneLoginFromWelcome() throws Exception {
        AppHost host = new AppHost();
        Steps.welcome(host);
        host.tap(R.id.welcome_phonelogin);
        Activity login = host.followNext();
        assertEquals(MyLoginActivity.class, login.getClass());

        // An empty or malformed number is refused before any request.
        for (String bad : new String[]{"", "1390123"}) {
            // Both inputs fail the eleven-digit rule, one empty and one seven digits long;
            // lastSmsCode returning null shows that no code was requested for them.
            type(login, R.id.login_phone_num_edit, bad);
            host.tap(R.id.mylogin_get_verification_code);
            host.waitForNetwork();
            assertEquals("请输入正确的11位手机号!", toast());
            assertNull(StubServer.lastSmsCode(bad));
        }

        String phone = "13901234567";
        type(login, R.id.login_phone_num_edit, phone);
        host.tap(R.id.mylogin_get_verification_code);
        host.waitForNetwork();
        assertEquals("验证码发送成功!", toast());
        String code = StubServer.lastSmsCode(phone);

        // A wrong code is refused with the server's message.
        type(login, R.id.login_verification_code, code.equals("1111") ? "2222" : "1111");
        host.tap(R.id.login_login_btn);
        host.waitForNetwork();
        assertEquals("验证码错误", toast());
        // A refused code leaves the app logged out.
        assertFalse(RememberUserIdService.isMeLogin());

        // The right one logs the new user in and goes on to the main screen.
        type(login, R.id.login_verification_code, code);
        host.tap(R.id.login_login_btn);
        host.waitForNetwork();
        assertEquals("登录成功!", toast());
        assertEquals(MainActivity.class, host.followNext().getClass());
        // The first successful login created a server user for this number, and its id is the one
        // the app saved locally.
        assertEquals(StubServer.state().userByPhone(phone).id, RememberUserIdService.getLocalUserId());
    }

    /**
     * A new user asks for a code on the welcome screen's login, leaves, and meets MainActivity's login gate: the
     * title's Back leaves again; the login screen opened anew takes the code already sent and returns to the gate.
     */
    @Test
    public void loginGateReturnsToCaller() throws Exception {
        AppHost host = new AppHost();
        Steps.welcome(host);
        host.tap(R.id.welcome_phonelogin);
        Activity login = host.followNext();
        String phone = "13901234568";
        type(login, R.id.login_phone_num_edit, phone);
        host.tap(R.id.mylogin_get_verification_code);
        host.waitForNetwork();
        // Going back from the login screen lands on MainActivity with nobody logged in, so its
        // user icon opens the login gate.
        Activity main = host.back();
        host.waitForNetwork();
        host.tap(R.id.ivUser);
        assertEquals(MyLoginActivity.class, host.followNext().getClass());
        // The title's back button closes the gate and returns to the same MainActivity instance,
        // not a new one.
        host.tap(R.id.title_back);
        host.followNext();
        assertEquals(main, host.current());

        host.tap(R.id.ivUser);
        login = host.followNext();
        // The reopened screen lets the login go ahead without a new code request, so the code
        // already sent to this number is accepted.
        assertTrue(login.findViewById(R.id.login_login_btn).isClickable());
        type(login, R.id.login_phone_num_edit, phone);
        type(login, R.id.login_verification_code, StubServer.lastSmsCode(phone));
        host.tap(R.id.login_login_btn);
        host.waitForNetwork();
        // After a successful login the gate hands control back to its caller instead of starting a
        // new main screen.
        host.followNext();
        assertEquals(main, host.current());
        assertEquals(StubServer.state().userByPhone(phone).id, RememberUserIdService.getLocalUserId());
    }

    /** The server's user that a third-party login of this type made, if the app stored it as logged in. */
    static StubState.User thirdPartyUser(String type) {
        // Gives null when the app is not logged in, when the stored id has no server user, or when
        // that user has no open id under this type.
        StubState.User u = StubServer.state().user(RememberUserIdService.getLocalUserId());
        return RememberUserIdService.isMeLogin() && u != null && u.openIds.containsKey(type) ? u : null;
    }

    @Test
    public void qqLoginFromWelcome() throws Exception {
        AppHost host = new AppHost();
        Steps.welcome(host);
        host.tap(R.id.welcome_qqlogin);
        // This login opens no separate activity: once the request completes, the welcome screen
        // goes straight to the main screen.
        host.waitForNetwork();
        assertEquals(MainActivity.class, host.followNext().getClass());
        assertEquals("QQ用户", thirdPartyUser("qq").nickName);
    }

    @Test
    public void weChatLoginFromWelcome() throws Exception {
        AppHost host = new AppHost();
        Activity welcome = Steps.welcome(host);
        host.tap(R.id.welcome_wxlogin);
        Activity entry = host.followNext();
        assertEquals(WXEntryActivity.class, entry.getClass());
        // The entry activity finishes on its own; only after the welcome screen is back does its
        // login request run and open the main screen.
        Steps.waitUntil(host, entry::isFinishing);
        host.followNext();
        assertEquals(welcome, host.current());
        host.waitForNetwork();
        assertEquals(MainActivity.class, host.followNext().getClass());
        assertTrue(thirdPartyUser("weixin").nickName.startsWith("微信用户"));
    }

    @Test
    public void weiboLoginFromLoginScreen() throws Exception {
        AppHost host = new AppHost();
        Steps.welcome(host);
        host.tap(R.id.welcome_phonelogin);
        host.followNext();
        host.tap(R.id.login_weibo_login_ll);
        // With no client package installed, the tap only shows this toast. Registering a
        // PackageInfo under that package name in the shadow package manager lets the second tap go
        // ahead.
        assertEquals("请先安装最新版的新浪微博客户端!", toast());
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(host.current().getPackageManager()).installPackage(weibo);
        host.tap(R.id.login_weibo_login_ll);
        // The login screen finishes after the login completes, and the main screen follows.
        Steps.waitUntil(host, () -> host.current().isFinishing());
        assertEquals(MainActivity.class, host.followNext().getClass());
        assertTrue(thirdPartyUser("weibo").nickName.startsWith("微博用户"));
    }
}
