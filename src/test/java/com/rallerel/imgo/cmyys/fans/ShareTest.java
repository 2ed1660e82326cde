/*
 * Checks that each share target credits the share bonus on the server, running one expected total
 * across all shares. Fake package entries are added first so the app finds those apps installed,
 * and then the user logs in and the interaction tab opens. The four targets of the vote-help
 * dialog each add shareBonus to doudou. The Weibo share is checked only through its log line, and
 * an item's share dialog adds one more bonus. settle advances the clock and follows screens until
 * the server holds the expected points.
 */
package com.rallerel.imgo.cmyys.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.wxapi.WXEntryActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Share a link through the sign-in stand-ins, and the share credit on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareTest {

    @Test
    public void shareEarnsPoints() throws Exception {
        AppHost host = Fans.start();
        // Registers the package names in Robolectric's package manager, so the app's lookups of
        // them find them.
        installed("com.tencent.mobileqq");
        installed("com.sina.weibo");
        StubState.User user = Fans.login(host, "13900000706");
        // The starting points, to which each credited share adds bonus.
        int points = user.doudou;
        int bonus = StubServer.state().shareBonus;
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class)
                .putExtra("from", "WebViewActivity").putExtra("to", "InteractionFragment"));
        host.waitForNetwork();

        // The star-vote invitation: WeChat, Moments, QQ and Qzone each earn the share bonus.
        int[] targets = {R.id.votehelpdialog_weixinshare, R.id.votehelpdialog_friendshare, R.id.votehelpdialog_qqshare,
                R.id.votehelpdialog_zqqshare};
        for (int target : targets) {
            host.tap(R.id.indicator_home_vote_achieve_share);
            host.tap(ShadowDialog.getLatestDialog().findViewById(target));
            // The += runs before the call: after the four targets settle expects points plus 4 ×
            // bonus, and after the item share plus 5 × bonus.
            settle(host, user, points += bonus);
            assertEquals("分享成功", Fans.toast());
        }
        // Weibo gets the text with the link.
        host.tap(R.id.indicator_home_vote_achieve_share);
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.votehelpdialog_weiboshare));
        // Polls up to 50 × 100 ms of app time until that tag has logged anything.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("WeiboShareSDK").isEmpty(); i++) {
            host.advance(100);
        }
        assertTrue(ShadowLog.getLogsForTag("WeiboShareSDK").get(0).msg
                .endsWith("http://activity.vendor.example/webM/newWeb/benRank/benRank_noTitle.html"));

        // An item's share dialog: to WeChat.
        String item = String.valueOf(StubServer.state().items.get(1).current().id);
        Activity details = host.launch(new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class)
                .putExtra("rediredt_url1", item));
        host.waitForNetwork();
        host.tap(details.findViewById(R.id.webView_share_img));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.weixin));
        settle(host, user, points += bonus);
    }

    /** Lets the share go out (the picture loads first) and WeChat answer, until the server holds the points. */
    private static void settle(AppHost host, StubState.User user, int points) {
        // Keeps going while the points differ or the WXEntryActivity screen is still on top; each
        // round follows the started answer screen and then the return to the previous screen.
        // After 50 rounds the assertion below fails.
        for (int i = 0; i < 50 && (user.doudou != points || host.current() instanceof WXEntryActivity); i++) {
            host.advance(100);
            host.followNext();
            host.waitForNetwork();
            host.followNext();
        }
        assertEquals(points, user.doudou);
    }

    /**
     * Only the package name is filled in, which is all the lookup needs.
     */
    private static void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
