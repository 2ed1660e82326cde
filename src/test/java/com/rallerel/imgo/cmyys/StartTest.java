package com.rallerel.imgo.cmyys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.rallerel.imgo.cmyys.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=StartTest): starts the server stand-in and the
 * app's launcher activity, goes on as a new user would until the main screen, and writes a
 * screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    @Test
    public void startReachesMainScreen() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();

        Activity welcome = host.launchLauncher();
        assertEquals(AppHost.launcherActivity(), welcome.getClass());
        host.waitForNetwork();
        host.screenshot(welcome);

        // After 3 s the welcome screen asks for its permissions (the user allows them); a new user
        // then sees the guide pages with the login row.
        host.advance(4000);
        host.waitForNetwork();
        host.screenshot(welcome);

        // The user taps the phone login in the login row ...
        host.tap(R.id.welcome_phonelogin);
        Activity login = host.followNext();
        assertNotNull("the phone login opens the login screen", login);
        host.waitForNetwork();
        host.screenshot(login);

        // ... and goes on without logging in: Back on the login screen leads to the main screen.
        Activity main = host.back();
        host.waitForNetwork();
        host.advance(2000);
        host.waitForNetwork();
        host.screenshot(main);

        assertEquals(MainActivity.class, host.current().getClass());
    }
}
