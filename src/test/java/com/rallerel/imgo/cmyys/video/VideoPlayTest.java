/*
 * Drives one user through the app under Robolectric, from QQ login on the welcome screen to the
 * live tab's video screen, its entitlement flow and the player's controls. Before launch it adds
 * one programme and one replay to the StubServer seed so that both lists can be checked by title,
 * and it makes every media source 10 000 ms long, which the end-of-play step depends on. Time
 * moves only through the AppHost calls, plus one real sleep. ValreRexCoreSdk.paid is static state
 * that decides whether a subscription is paid.
 */
package com.rallerel.imgo.cmyys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.video.NEVideoView;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.view.VideoPriceDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.valrerex.sdk.core.ValreRexCoreSdk;
import stubs.server.StubServer;

/**
 * Watching live and on-demand video (Interaction.VideoPlayActivity) from the main screen's live
 * tab: not entitled, carrier sign-in, the price dialog, subscribing, and the app's own player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoPlayTest {

    @After
    public void unpaid() {
        // paid is static and the test sets it to true partway through, so it is reset after each
        // test to keep that value out of later tests.
        ValreRexCoreSdk.paid = false;
    }

    @Test
    public void watchLiveAndOnDemandVideo() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        // The seeds are added before the launcher starts, so the first requests the app makes
        // already return them; their titles are looked for once the live screen has loaded and
        // again after the replay tab is opened.
        StubServer.state().seed.getJSONArray("todayProgramme").add(
                new JSONObject().fluentPut("title", "加场直播").fluentPut("startTime", "2018-02-01T21:15:00").fluentPut("createOperator", "i"));
        StubServer.state().seed.getJSONArray("goodVideos").add(
                new JSONObject().fluentPut("nodeId", "1077").fluentPut("title", "后台花絮").fluentPut("showDate", "2018-02-02"));
        // MediaInfo takes a duration and a preparation delay: each source lasts 10 000 ms and
        // becomes prepared after 200 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 200));

        // a new user logs in with QQ on the welcome screen and taps the main screen's live tab
        host.launchLauncher();
        // Runs 4 s of scheduled work on the welcome screen before the QQ login button is tapped.
        host.advance(4000);
        host.tap(R.id.welcome_qqlogin);
        host.waitForNetwork();
        Activity main = host.followNext();
        assertEquals(MainActivity.class, main.getClass());
        host.waitForNetwork();
        tapLiveTab(host, main);
        Activity live = host.followNext();
        assertEquals(VideoPlayActivity.class, live.getClass());
        host.waitForNetwork();
        assertTrue(shows(live, "加场直播")); // the today-live tab lists the server's programmes
        // The tab views sit one level down, in the first child of play_tabs, and their order
        // (today first, replay second) is part of what is checked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) live.findViewById(R.id.play_tabs)).getChildAt(0);
        assertEquals("今日直播", ((TextView) tabs.getChildAt(0)).getText() + "");
        assertEquals("精彩回放", ((TextView) tabs.getChildAt(1)).getText() + "");

        // not entitled: the carrier sign-in, then the price dialog; subscribing answers unpaid
        host.advance(500);
        host.followNext();
        host.followNext();
        host.waitForNetwork();
        // getLatestDialog is the dialog shown most recently, so this must run after waitForNetwork
        // has let the price answer arrive.
        Dialog price = ShadowDialog.getLatestDialog();
        assertTrue(price instanceof VideoPriceDialog && price.isShowing());
        assertEquals("￥15.0", ((TextView) price.findViewById(R.id.dialog_video_price)).getText().toString());
        host.tap(price.findViewById(R.id.dialog_video_payment));
        host.advance(500);
        assertEquals("订购失败!UNPAID", ShadowToast.getTextOfLatestToast());
        // A refused order must leave the player stopped.
        assertFalse(((NEVideoView) live.findViewById(R.id.myplayer)).isPlaying());

        // the replay tab lists the server's replays; one opens on demand, and a paid subscription plays it
        ((ViewPager) live.findViewById(R.id.pager)).setCurrentItem(1);
        host.advance(300);
        assertTrue(shows(live, "后台花絮"));
        GridView grid = find(live.getWindow().getDecorView(), GridView.class);
        // Position 2 has to be the seeded replay, because the intent's extra is expected to carry
        // its nodeId.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Activity onDemand = host.followNext();
        assertEquals("1077", onDemand.getIntent().getStringExtra("rediredt_url1"));
        host.waitForNetwork();
        host.advance(500);
        // Set only now, so the first order on the live screen was refused and this one succeeds.
        ValreRexCoreSdk.paid = true;
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_video_payment));
        host.advance(500);
        assertEquals("订购成功!", ShadowToast.getTextOfLatestToast());
        // Thread.sleep waits in real time, and 3.5 s covers the 3 s delay; the advance that
        // follows runs whatever is then due on the main looper.
        Thread.sleep(3500); // the app checks the entitlement again 3 s after a paid order
        host.advance(500);
        tapText(ShadowDialog.getLatestDialog(), "确定"); // no Wi-Fi: the user plays on mobile data
        host.advance(1000);
        NEVideoView video = onDemand.findViewById(R.id.myplayer);
        assertTrue(video.isPlaying());
        host.screenshot(onDemand);

        // pause and play, full screen and back, play to the end and replay
        host.tap(video.findViewById(R.id.video_player_pause));
        assertFalse(video.isPlaying());
        host.tap(video.findViewById(R.id.video_player_pause));
        assertTrue(video.isPlaying());
        // The inline height is saved here so it can be checked again after full screen has been
        // left.
        int inline = onDemand.findViewById(R.id.myrlPlayerContainer).getLayoutParams().height;
        host.tap(video.findViewById(R.id.video_player_scale));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, onDemand.getRequestedOrientation());
        assertEquals(View.GONE, onDemand.findViewById(R.id.pager).getVisibility());
        RuntimeEnvironment.setQualifiers("+land"); // the device turns as asked
        // Pressing back in landscape is expected to leave full screen instead of closing the
        // activity, which is what the portrait, pager and height asserts below check.
        host.back();
        RuntimeEnvironment.setQualifiers("+port");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, onDemand.getRequestedOrientation());
        assertEquals(View.VISIBLE, onDemand.findViewById(R.id.pager).getVisibility());
        assertEquals(inline, onDemand.findViewById(R.id.myrlPlayerContainer).getLayoutParams().height);
        // Ten seconds is the whole media duration set above, so playback reaches its end whatever
        // position it had reached.
        host.advance(10000);
        assertFalse(video.isPlaying());
        host.tap(R.id.video_re_play);
        host.advance(1000);
        assertTrue(video.isPlaying());
    }

    /** Taps the main screen's live tab (the one with the live icon) in its row of tabs. */
    private static void tapLiveTab(AppHost host, Activity main) {
        // Each position is scrolled to first and the clock advanced so that its view holder is
        // bound. Otherwise findViewHolderForAdapterPosition can give null for tabs that are off
        // screen. The live tab is picked by the resource its icon drawable was made from, not by
        // its position.
        RecyclerView tabs = main.findViewById(R.id.rlvTabs);
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            tabs.scrollToPosition(i);
            host.advance(100);
            ImageView icon = tabs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivIcon);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.mainfans_tab_icon_zhibo) {
                host.tap(icon);
                return;
            }
        }
        // Reached only when no tab's icon came from the live drawable.
        throw new AssertionError("no live tab");
    }

    /**
     * True when any view in the window's tree contains the text, matched ignoring case.
     */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Clicks the first view in the dialog that contains the text; found.get(0) throws when nothing
     * matches, which fails the test.
     */
    private static void tapText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Depth-first search in pre-order: the view itself is tested first, then each child subtree in
     * turn. It returns the first match, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
