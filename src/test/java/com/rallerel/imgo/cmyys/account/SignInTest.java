/*
 * Logs in a new user by phone, then rolls back the day's sign-in on both the app and the server.
 * It then sends the app to the background and back, so that returning to the foreground signs in
 * again. The app keeps the last sign-in day in a preference named signIn_ plus the user id, and
 * the server keeps it in the user's signInDays set.
 */
package com.rallerel.imgo.cmyys.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.DateFormatUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;
import stubs.server.StubState;

/** The daily sign-in when the app comes back to the foreground. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class SignInTest {

    @Test
    public void signsInOnReturnToForeground() throws Exception {
        AppHost host = new AppHost();
        Steps.welcome(host);
        host.tap(R.id.welcome_phonelogin);
        host.followNext();
        Steps.phoneLogin(host, "13955550001");
        host.followNext();
        host.waitForNetwork();
        StubState.User user = StubServer.state().user(RememberUserIdService.getLocalUserId());
        // The app and the server each format the day their own way, so each side is compared with
        // its own string.
        String today = DateFormatUtil.formatToStringTimeDay(new Date());
        String serverDay = StubState.format("yyyy-MM-dd", System.currentTimeMillis());
        // The login counts as today's sign-in on both sides; say it was yesterday's.
        String key = "signIn_" + user.id;
        assertEquals(today, PreferencesUtil.getString(key));
        assertTrue(user.signInDays.remove(serverDay));
        int points = user.doudou;
        // Storing yesterday, 86400000 ms or one day back, makes the app see today as not yet
        // signed in.
        PreferencesUtil.putString(key, DateFormatUtil.formatToStringTimeDay(new Date(System.currentTimeMillis() - 86400000L)));

        host.home();
        host.reopen();
        Steps.waitUntil(host, () -> today.equals(PreferencesUtil.getString(key)));
        assertEquals(today, PreferencesUtil.getString(key));
        assertTrue(user.signInDays.contains(serverDay));
        // The points were read after today's day was removed, so the increase equals exactly one
        // sign-in's signInPoints.
        assertEquals(points + StubServer.state().signInPoints, user.doudou);
    }
}
