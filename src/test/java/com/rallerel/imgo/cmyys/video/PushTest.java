/*
 * Feeds push intents to the app through JPushInterface.deliver and checks what follows. A custom
 * message posts a notification that opens MainActivity, each opened-notification extra starts its
 * screen with the expected extra, and a login and two purchases store the push alias and item tags
 * in shared preferences. deliverOpened builds the opened-notification bundle and idles the main
 * looper; assertOpens then reads the next started activity. The first test depends on order: the
 * video push is sent while logged out to go through login, and only after login does it open the
 * player.
 */
package com.rallerel.imgo.cmyys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.shop.IntegralZoneActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopSuccessActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;
import stubs.server.StubServer;

/**
 * Push messages as the push service hands them to the app's receiver (MyReceiver): a custom
 * message posts a notification, each kind of opened notification leads to its screen
 * (DealNotice), and the alias and tags that the app sets are kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushesPostNotificationsAndOpenTheirScreens() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        host.launchLauncher();
        // Four seconds of clock pass after the launcher starts, before any push arrives.
        host.advance(4000);

        // a custom message becomes a notification that opens the home screen
        Bundle message = new Bundle();
        message.putString(JPushInterface.EXTRA_MESSAGE, "今晚八点粉丝见面会");
        JPushInterface.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, message);
        host.advance(100);
        // The first posted notification is taken as the one this message produced.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("今晚八点粉丝见面会", shadowOf(posted).getContentText());
        // The notification's content intent must target MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // a video push asks a logged-out user to log in, which the user does (QQ)
        deliverOpened("{\"视频播放\":\"601416876\"}");
        assertEquals(MyLoginActivity.class, host.followNext().getClass());
        host.tap(R.id.login_qq_login_ll);
        host.waitForNetwork();
        // followNext takes the screen started after login, so the next getNextStartedActivity in
        // assertOpens sees only what the push starts.
        host.followNext();

        // each kind of push opens its screen with what it names
        assertOpens("{\"网站\":\"http://activity.promo.example/news/88.html\"}", WebViewActivity.class, "Url", "http://activity.promo.example/news/88.html");
        assertOpens("{\"商品详情\":\"7001\"}", ItemDetailsActivity.class, "rediredt_url1", "7001");
        assertOpens("{\"toWhere\":\"shopDetail,4001\"}", ItemDetailsActivity.class, "rediredt_url1", "4001");
        assertOpens("{\"夺宝首页\":\"\"}", MeActivity.class, "toTo", "shop");
        assertOpens("{\"toWhere\":\"shopHome\"}", MeActivity.class, "to", "ShopFragment");
        assertOpens("{\"直播\":\"601416876\"}", VideoPlayActivity.class, "type", "zhibo");
        assertOpens("{\"liveVideo\":\"601416877\"}", VideoPlayActivity.class, "rediredt_url1", "601416877");
        assertOpens("{\"redEnvelope\":\"\"}", WebViewActivity.class, "Url", "http://activity.promo.example/webM/newWeb/redEnvelope/redEnvelope.html");
        // The win-record and points pages carry the user id stored by the QQ login above.
        assertOpens("{\"toWhere\":\"luckyList\"}", WebViewActivity.class, "Url",
                "http://activity.promo.example/webM/newWeb/winRecord/winRecord.html?userId=" + RememberUserIdService.getLocalUserId());
        assertOpens("{\"freeAccessPoints\":\"\"}", WebViewActivity.class, "Url",
                "http://activity.promo.example/webM/newWeb/myPoints/myPoints.html?userId=" + RememberUserIdService.getLocalUserId());
        assertOpens("{\"column\":\"200068\"}", WebViewActivity.class, "Url", "http://activity.promo.example/webM/newWeb/list/activityList.html?activityId=200068");
        // With a null key only the started screen is checked.
        assertOpens("{\"displayOrder\":\"\"}", ShareOrderRecordActivity.class, null, null);
        assertOpens("{\"integralZone\":\"\"}", IntegralZoneActivity.class, null, null);
        // A null extra leaves EXTRA_EXTRA out of the bundle.
        assertOpens(null, MainActivity.class, null, null); // opened without extras: home

        // the video push now opens the player on the pushed video
        deliverOpened("{\"视频播放\":\"1002\"}");
        Activity player = host.followNext();
        assertEquals(VideoPlayActivity.class, player.getClass());
        assertEquals("1002", player.getIntent().getStringExtra("rediredt_url1"));
        // A non-null pager adapter shows the player set up its tabs.
        assertNotNull("the player set up its tabs for the video", ((ViewPager) player.findViewById(R.id.pager)).getAdapter());
    }

    /**
     * Logs in with QQ on the welcome screen and checks that the push alias equals the new user id,
     * then opens the success screen for two items and checks that both item tags are kept.
     */
    @Test
    public void aliasAndTagsSetAtLoginAndPurchaseAreKept() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        host.launchLauncher();
        host.advance(4000);
        host.tap(R.id.welcome_qqlogin);
        host.waitForNetwork();
        String userId = RememberUserIdService.getLocalUserId();
        // The stub server must know the id the app stored.
        assertNotNull(StubServer.state().users.get(userId));
        host.advance(100);
        // The alias is read back from the jpush_standin preferences under the key alias.
        assertEquals(userId, app.getSharedPreferences("jpush_standin", 0).getString("alias", null));

        // two purchases: each screen of success tags the item bought
        for (String itemId : new String[]{"4001", "7001"}) {
            // Both launches use the same shopNum; only itemId differs.
            host.launch(new Intent(app, ShopSuccessActivity.class).putExtra("shopNum", "10000001").putExtra("itemId", itemId));
            host.advance(100);
        }
        // Tags from both purchases must be present, each item_ plus the item id, so the second
        // purchase must not replace the first.
        assertEquals(new HashSet<>(Arrays.asList("item_4001", "item_7001")),
                app.getSharedPreferences("jpush_standin", 0).getStringSet("tags", null));
    }

    private void deliverOpened(String extra) {
        Bundle push = new Bundle();
        // Without an extra the bundle carries no EXTRA_EXTRA key.
        if (extra != null) {
            push.putString(JPushInterface.EXTRA_EXTRA, extra);
        }
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, push);
        // Idling the main looper runs the work the receiver posted, so the started activity is
        // recorded before the caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The opened push starts this screen, with this extra when one is named. */
    private void assertOpens(String extra, Class<? extends Activity> screen, String key, String value) {
        deliverOpened(extra);
        // getNextStartedActivity removes the intent it returns, so each check sees only its own
        // push's screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The extra JSON is the failure message, naming the push that went wrong.
        assertEquals(extra, screen.getName(), started.getComponent().getClassName());
        if (key != null) {
            assertEquals(extra, value, started.getStringExtra(key));
        }
    }
}
