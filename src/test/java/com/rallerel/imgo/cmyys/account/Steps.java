package com.rallerel.imgo.cmyys.account;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** What the account tests do as a user would, on top of AppHost. */
final class Steps {

    private Steps() {
    }

    /** Starts the app as a new user (server stand-in first) and waits for the welcome screen's login row. */
    static Activity welcome(AppHost host) throws Exception {
        AppHost.startServer();
        host.launchLauncher();
        host.advance(4000);
        host.waitForNetwork();
        return host.current();
    }

    /** Starts the app, logs in from the welcome screen with this phone number and opens the personal area. */
    static Activity me(AppHost host, String phone) throws Exception {
        welcome(host);
        host.tap(R.id.welcome_phonelogin);
        host.followNext();
        phoneLogin(host, phone);
        host.followNext();
        host.waitForNetwork();
        host.tap(R.id.ivUser);
        Activity me = host.followNext();
        host.waitForNetwork();
        return me;
    }

    /** Logs in as above and opens the personal centre from the personal area's avatar. */
    static Activity personalCentre(AppHost host, String phone) throws Exception {
        me(host, phone);
        host.tap(R.id.my_head_portrait);
        return host.followNext();
    }

    /** Taps the row of the list on top that shows this text. */
    static void tapRow(AppHost host, int listId, String text) {
        ListView list = host.current().findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                host.waitForNetwork();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the view showing just this text in the dialog on top. */
    static void tapText(AppHost host, String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                host.tap(v);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    /** Logs in on the login screen on top with the phone number and the code that the server then sends it. */
    static void phoneLogin(AppHost host, String phone) {
        Activity login = host.current();
        type(login, R.id.login_phone_num_edit, phone);
        host.tap(R.id.mylogin_get_verification_code);
        host.waitForNetwork();
        type(login, R.id.login_verification_code, StubServer.lastSmsCode(phone));
        host.tap(R.id.login_login_btn);
        host.waitForNetwork();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app run (its own threads too) until done holds, 15 s at most. */
    static void waitUntil(AppHost host, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            host.waitForNetwork();
        }
    }
}
