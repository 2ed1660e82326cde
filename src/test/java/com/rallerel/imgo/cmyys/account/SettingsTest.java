/*
 * Opens SettingActivity from the personal area and checks what each setting does to files, the
 * stored login and the server's version info. The tests change the server's shared version object
 * in place, so a copy taken when the test instance is built is written back after each test by
 * restoreVersion. settingsJobs clears the cache, follows the help and about rows into
 * WebViewActivity through pageUrl, and logs out. updateCheckFollowsServerVersion raises the
 * server's version to bring up the optional and then the forced update dialog.
 */
package com.rallerel.imgo.cmyys.account;

import static com.rallerel.imgo.cmyys.account.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.UpdateActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.my.SettingActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** Settings, reached from the personal area: cache, update check, help and about pages, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsTest {

    /**
     * version is the object the server reads live; seeded holds its entries as they were before
     * this test changed anything.
     */
    private final JSONObject version = StubServer.state().seed.getJSONObject("version");
    private final JSONObject seeded = (JSONObject) version.clone();

    @After
    public void restoreVersion() {
        // Puts the seeded entries back after every test, so the next test starts from the original
        // version.
        version.putAll(seeded);
    }

    private static Activity settings(AppHost host, String phone) throws Exception {
        Steps.me(host, phone);
        host.tap(R.id.my_setting);
        Activity settings = host.followNext();
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    @Test
    public void settingsJobs() throws Exception {
        AppHost host = new AppHost();
        Activity settings = settings(host, "13911110001");

        // A file placed in the cache directory shows whether clearing really deletes files.
        File cached = new File(settings.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        host.tap(R.id.setting_clear_cache_rl);
        Steps.tapText(host, "确定");
        // The file is gone as soon as the dialog is confirmed; the toast is checked only after the
        // scheduler has run 2 s further.
        assertFalse(cached.exists());
        host.advance(2000);
        assertEquals("清理完成!", toast());

        host.tap(R.id.setting_common_problems_rl);
        assertTrue(pageUrl(host).startsWith("http://activity.app.example/webM/newWeb/achievement/achievement.html?userId="
                + RememberUserIdService.getLocalUserId()));
        host.tap(R.id.setting_about_mghd_rl);
        assertEquals("http://activity.app.example/webM/common/about.html", pageUrl(host));

        host.tap(R.id.setting_exit_current_account);
        assertEquals("退出成功!", toast());
        assertEquals(MyLoginActivity.class, host.followNext().getClass());
        assertFalse(RememberUserIdService.isMeLogin());
        // Logout leaves the stored id as an empty string rather than null, removes the cached user
        // data and empties the push alias preference.
        assertEquals("", RememberUserIdService.getLocalUserId());
        assertNull(ACache.get(settings).getAsString("userData"));
        assertEquals("", settings.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));
    }

    /** Opens the web page that the app asked for, returns its address and goes back to the settings. */
    private static String pageUrl(AppHost host) {
        Activity page = host.followNext();
        assertEquals(WebViewActivity.class, page.getClass());
        // The address is read from the started activity's rediredt_url1 extra; going back then
        // returns to the settings for the next row.
        String url = page.getIntent().getStringExtra("rediredt_url1");
        host.back();
        return url;
    }

    /** The server's version info decides: none, an optional update, a forced one; confirming downloads it. */
    @Test
    public void updateCheckFollowsServerVersion() throws Exception {
        AppHost host = new AppHost();
        settings(host, "13911110002");
        host.tap(R.id.setting_check_update_rl);
        host.waitForNetwork();
        assertEquals("已经是最新的版本!", toast());

        // Raising serialNumber to 201 makes the following checks bring up an update dialog, and
        // remark is the text it shows.
        version.put("serialNumber", 201);
        version.put("remark", "新版本 4.2.0");
        for (String force : new String[]{"n", "y"}) {
            version.put("isForce", force);
            host.tap(R.id.setting_check_update_rl);
            host.waitForNetwork();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Of the two dialogs, only the optional update's can be cancelled by the user.
            assertEquals("n".equals(force), shadowOf(dialog).isCancelable());
            // The optional one is declined, the forced one confirmed.
            host.tap(dialog.findViewById("n".equals(force) ? R.id.dialog_cancel : R.id.dialog_confirm));
        }
        Activity update = host.followNext();
        assertEquals(UpdateActivity.class, update.getClass());
        // Once its download completes, UpdateActivity finishes and asks the system to install the
        // package by the APK MIME type.
        Steps.waitUntil(host, update::isFinishing);
        Intent install = shadowOf(host.current().getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
