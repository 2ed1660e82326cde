package com.rallerel.imgo.cmyys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;
import stubs.server.StubState;

/**
 * The README's start command (mvn -B test -Dtest=StartTest): starts the server stand-in and the
 * app's launcher activity and goes on as a user would, writing a screenshot of each screen to
 * target/screens/. From a fresh install: the guide pages, the phone login as the seeded user
 * 13800000001, the main screen with that user's data. Then the app is started again, now logged
 * in: the start-up ad with its countdown leads to the main screen; started once more, the skip
 * button does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    private static final String PHONE = "13800000001";

    @Test
    public void startReachesMainScreenAsNewUserThenThroughAdCountdownAndSkip() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();

        // Fresh install: after 3 s the welcome screen asks for its permissions (the user allows
        // them) and shows the guide pages with the login row, no countdown.
        Activity welcome = host.launchLauncher();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        host.waitForNetwork();
        host.screenshot(welcome);
        host.advance(4000);
        host.waitForNetwork();
        host.screenshot(welcome);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_image).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_login).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_skip).getVisibility());

        // Phone login from the login row, with the code the SMS stand-in sent.
        host.tap(R.id.welcome_phonelogin);
        Activity login = host.followNext();
        assertNotNull("the phone login opens the login screen", login);
        logIn(host, login, PHONE);
        assertMainShowsUser(host.followNext(), host);

        // Started again, logged in: the start-up ad with its countdown, then the main screen.
        welcome = host.launchLauncher();
        host.advance(3000);
        host.waitForNetwork();
        host.advance(1600);
        host.waitForNetwork();
        TextView time = (TextView) welcome.findViewById(R.id.welcome_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_skip).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_login).getVisibility());
        host.screenshot(welcome);
        String shown = time.getText().toString();
        host.advance(1000);
        assertTrue(shown + " then " + time.getText(), time.getText().toString().compareTo(shown) < 0);
        assertNull("no main screen before the countdown ends", host.followNext());
        host.advance(3000);
        assertMainShowsUser(host.followNext(), host);

        // Started once more: the user taps skip on the ad.
        welcome = host.launchLauncher();
        host.advance(3000);
        host.waitForNetwork();
        host.advance(1600);
        host.tap(R.id.welcome_skip);
        assertMainShowsUser(host.followNext(), host);
    }

    /** Logs in on the app's login screen with the code that the SMS stand-in sent to the phone. */
    static void logIn(AppHost host, Activity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.login_phone_num_edit)).setText(phone);
        host.tap(R.id.mylogin_get_verification_code);
        host.waitForNetwork();
        ((EditText) login.findViewById(R.id.login_verification_code)).setText(StubServer.lastSmsCode(phone));
        host.screenshot(login);
        host.tap(R.id.login_login_btn);
        host.waitForNetwork();
    }

    /** The main screen shows the header (points, coins) the server holds for the user, the tabs and the messages. */
    private static void assertMainShowsUser(Activity main, AppHost host) throws Exception {
        assertNotNull("the main screen opens", main);
        assertEquals(MainActivity.class, main.getClass());
        host.waitForNetwork();
        host.advance(4000); // the message list takes one message each 1.5 s
        host.waitForNetwork();
        host.screenshot(main);
        StubState.User user = StubServer.state().userByPhone(PHONE);
        assertEquals(String.valueOf(user.doudou), ((TextView) main.findViewById(R.id.tvJifen)).getText().toString());
        assertEquals(String.valueOf((long) user.coins), ((TextView) main.findViewById(R.id.tvJinbi)).getText().toString());
        assertTrue(((RecyclerView) main.findViewById(R.id.rlvTabs)).getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) main.findViewById(R.id.rlvMsg)).getAdapter().getItemCount() > 0);
    }
}
