/*
 * Drives Main1Activity through the tab bar against a stubbed server. It opens on the Interaction
 * tab, Shop replaces it, and My while logged out opens the login screen and leaves the tab
 * unchanged. After an SMS login the test hands the login's OK result back and expects the My tab
 * and the float button. The button shows because the test moves the seed's New-Year window around
 * the current time, restoring it at the end.
 */
package com.rallerel.imgo.cmyys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.rallerel.imgo.cmyys.activity.Main1Activity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.fragment.main.InteractionFragment;
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.fragment.main.ShopFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/** The older bottom-tab main screen, started by its intent: tabs, the My tab's login gate, the New-Year float button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class Main1ActivityTest {

    @Test
    public void tabsSwitchMyTabAsksForLoginAndFloatButtonShowsInCampaignWindow() throws Exception {
        AppHost.startServer();
        // The server's New-Year campaign window is open: from a day ago to a day ahead.
        JSONObject window = StubServer.state().seed.getJSONObject("home").getJSONObject("newyearParameter");
        // Kept to put back in finally, so the seed is left as found even when an assertion fails.
        String start = window.getString("statTime"), end = window.getString("endTime");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // A day is 86,400,000 ms; start and end are written in the pattern above, in the JVM's
        // default time zone.
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        window.put("statTime", f.format(new Date(now - day)));
        window.put("endTime", f.format(new Date(now + day)));
        try {
            AppHost host = new AppHost();
            FragmentActivity main = (FragmentActivity) host.launch(
                    new Intent(RuntimeEnvironment.getApplication(), Main1Activity.class));
            host.waitForNetwork();
            assertTrue("Interaction opens first", shown(main, InteractionFragment.class));

            host.tap(R.id.bottom_panel_layout_btn_shop);
            assertTrue(shown(main, ShopFragment.class));
            assertFalse(shown(main, InteractionFragment.class));

            // Not logged in: My opens the login screen and the tab stays on Shop.
            host.tap(R.id.bottom_panel_layout_btn_my);
            Activity login = host.followNext();
            assertEquals(MyLoginActivity.class, login.getClass());
            // My was never added: tags are the fragment class names, as shown() looks them up.
            assertNull(main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()));

            String phone = "13900009999";
            ((EditText) login.findViewById(R.id.login_phone_num_edit)).setText(phone);
            host.tap(R.id.mylogin_get_verification_code);
            host.waitForNetwork();
            ((EditText) login.findViewById(R.id.login_verification_code)).setText(StubServer.lastSmsCode(phone));
            host.tap(R.id.login_login_btn);
            host.waitForNetwork();
            assertTrue("login finished", login.isFinishing());

            // Back on the main screen: the login's answer opens My, and the float button shows.
            host.followNext();
            assertEquals(main, host.current());
            // Hands the main screen the login's OK result with no data; the assertions after it
            // expect this to open My.
            shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
            host.waitForNetwork();
            assertTrue(shown(main, MyFragment.class));
            assertFalse(shown(main, ShopFragment.class));
            // Visible because the campaign window now contains the current time.
            assertEquals(View.VISIBLE, main.findViewById(R.id.main_CircleFloatView).getVisibility());
            host.screenshot(main);
        } finally {
            window.put("statTime", start);
            window.put("endTime", end);
        }
    }

    private static boolean shown(FragmentActivity activity, Class<? extends Fragment> tab) {
        // A tab counts as shown only when its fragment, tagged with its class name, is added and
        // not hidden.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tab.getName());
        return f != null && f.isAdded() && !f.isHidden();
    }
}
