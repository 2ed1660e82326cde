package com.rallerel.imgo.cmyys.fans;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.share.QqShare;
import com.rallerel.imgo.cmyys.share.WXShare;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;
import stubs.server.StubState;

/** What the fans tests share: a fresh start and a phone login through the app's own login screen. */
final class Fans {

    private Fans() {
    }

    /**
     * Starts the server stand-in and a host. Robolectric keeps the app's statics from one test to the
     * next in this JVM; they are set back to what a new process has.
     */
    static AppHost start() throws Exception {
        AppHost.startServer();
        // Frames only when the test lets time pass: a frame does not move the clock on (the app's 1 ms
        // countdown timers would otherwise run to their end within one idle).
        ShadowChoreographer.setPaused(true);
        ObjectConstants.userInfo = null;
        ReflectionHelpers.setStaticField(WXShare.class, "wxShare", null);
        ReflectionHelpers.setStaticField(QqShare.class, "qqShare", null);
        return new AppHost();
    }

    /** Opens the login screen as the dashboard's login gate does and logs in there with this phone. */
    static StubState.User login(AppHost host, String phone) {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MyLoginActivity.class)
                .putExtra("from", "MainFansActivity"));
        return loginHere(host, phone);
    }

    /** On the login screen on top: the phone, the code that the SMS stand-in sent, login; follows on. */
    static StubState.User loginHere(AppHost host, String phone) {
        ((EditText) host.current().findViewById(R.id.login_phone_num_edit)).setText(phone);
        host.tap(R.id.mylogin_get_verification_code);
        host.waitForNetwork();
        ((EditText) host.current().findViewById(R.id.login_verification_code)).setText(StubServer.lastSmsCode(phone));
        host.tap(R.id.login_login_btn);
        host.waitForNetwork();
        host.followNext();
        host.waitForNetwork();
        return StubServer.state().userByPhone(phone);
    }

    /**
     * Someone buys the last shares of an item, so its draw counts down; returns that draw, the only one
     * counting (the one the app shows).
     */
    static StubState.Period countingDraw() {
        StubState st = StubServer.state();
        synchronized (st) {
            StubState.Period first = st.items.get(4).current();
            long now = System.currentTimeMillis();
            // draws that earlier tests filled open now, so none opens while this test runs
            for (StubState.Period p : st.periods.values()) {
                p.openAt = "counting".equals(p.status(now)) ? now : p.openAt;
            }
            st.pay(st.newOrder(st.users.get("10003"), first, first.remain(), "coin", now));
            return first;
        }
    }

    /** The page or screen that the app asked for last (taken, not started), or null. */
    static Intent next() {
        Intent last = null;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = i;
        }
        return last;
    }

    /** The url that the app hands to a web page screen. */
    static String nextUrl() {
        Intent i = next();
        return i == null ? null : i.getStringExtra("rediredt_url1");
    }

    /** Pulls the view down with a finger (a drag of 1000 px), as to refresh a page. */
    static void pull(AppHost host, View view) throws Exception {
        host.screenshot(host.current()); // laid out, as on the screen
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 1100; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1100, 0));
        host.waitForNetwork();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
