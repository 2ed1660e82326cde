/*
 * Drives the fan dashboard from launch to exit against the server state that StubServer holds.
 * Fans.start resets the carried-over statics and pauses frames, so timed content only moves when
 * host.advance moves the clock. The test changes user fields in StubState, and the app shows them
 * on its next request. The login has to come before the tap-target checks, because until then
 * every target opens the login screen. Fans.next drains all started intents after each tap, so
 * each tap is checked on its own.
 */
package com.rallerel.imgo.cmyys.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.my.TopUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;
import stubs.server.StubState;

/** The fan dashboard (MainActivity), started as the welcome screen starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class DashboardTest {

    private static final String WEB = "http://activity.fanclub.example/webM/newWeb/";

    @Test
    public void dashboard() throws Exception {
        AppHost host = Fans.start();
        // The double back press at the end needs isExit false at launch; statics carry over
        // between tests in this JVM, and Fans.start does not reset this one.
        ReflectionHelpers.setStaticField(MainActivity.class, "isExit", false);
        StubState st = StubServer.state();
        // Made before the launch so the dashboard's first load sees a counting draw; goods.id is
        // what the rlTicket tap must hand on.
        StubState.Period goods = Fans.countingDraw();
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        host.waitForNetwork();

        // Barrage messages scroll in one at a time, in order, the first one too.
        RecyclerView msgs = main.findViewById(R.id.rlvMsg);
        // With frames paused, no message is in yet at time 0; one appears by 1600 ms and the
        // second by 3100 ms.
        assertEquals(0, msgs.getAdapter().getItemCount());
        host.advance(1600);
        assertEquals(1, msgs.getAdapter().getItemCount());
        host.advance(1500);
        host.screenshot(main);
        assertEquals(2, msgs.getAdapter().getItemCount());
        // Adapter position 1 is the second message to scroll in.
        assertEquals("陈阳的签名照已上架，快来抢！", text(msgs.findViewHolderForAdapterPosition(1).itemView, R.id.tvMsg));
        // The last winners' marquee, the goods countdown and the float promotion.
        ViewGroup marquee = main.findViewById(R.id.smvHuizhangMsg);
        // Id 0 makes text read the marquee's last child itself as the TextView.
        assertEquals("恭喜小橙子冲榜中被应援灯牌砸中！", text(marquee.getChildAt(marquee.getChildCount() - 1), 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlTicket).getVisibility());
        // Only the hh:mm:ss shape is checked, since the remaining time depends on the wall clock.
        assertTrue(text(main, R.id.tvTimer).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlBixin).getVisibility());

        // Every tap target asks for a login first; the user logs in by phone and comes back here.
        host.tap(R.id.rlJinbi);
        // Before login the coin row leads to the login screen, not to top-up.
        assertTrue(host.followNext() instanceof MyLoginActivity);
        // loginHere follows the login screen's next start, which brings the dashboard back on top.
        StubState.User user = Fans.loginHere(host, "13900000701");
        assertEquals(main, host.current());
        // The star bubble shows the first star's line after 3 s, not at once.
        host.advance(1000);
        // At 1000 ms after login the bubble is still hidden; by 3500 ms it shows.
        assertEquals(View.GONE, main.findViewById(R.id.tvStarMsg).getVisibility());
        host.advance(2500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvStarMsg).getVisibility());
        assertEquals(st.stars.get("2").desc, text(main, R.id.tvStarMsg)); // the second star's turn by now
        assertEquals(R.drawable.icon_star_f, icon(main, R.id.ivStarGender1));
        assertEquals(R.drawable.icon_star_m, icon(main, R.id.ivStarGender2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMsgUser3).getVisibility());

        // The header shows what the server holds when the dashboard comes back from the top-up screen.
        user.coins = 12.05;
        user.doudou = 345;
        host.tap(R.id.rlJinbi);
        assertTrue(host.followNext() instanceof TopUpActivity);
        host.back();
        host.waitForNetwork();
        assertEquals("12.05", text(main, R.id.tvJinbi));
        assertEquals("345", text(main, R.id.tvJifen));

        // Each tap target and tab opens its screen or page.
        String id = user.id;
        host.tap(R.id.ivUser);
        assertEquals(MeActivity.class.getName(), Fans.next().getComponent().getClassName());
        int[] taps = {R.id.rlJingyan, R.id.rlJifen, R.id.tvFansList, R.id.ivStarHead2, R.id.ivMsgUser3, R.id.rlLuckDraw,
                R.id.rlPk, R.id.rlBixin, R.id.rlTicket};
        // Parallel to taps by index; the last entry is the counting draw's id as a string, which
        // rlTicket passes in place of a URL.
        String[] urls = {WEB + "achievement/achievement.html", WEB + "list/activityList.html?activityId=200080",
                WEB + "benRank/benRank_noTitle.html", WEB + "starFansClub/fans_noTitle.html?starId=2&userId=" + id,
                WEB + "starFansClub/fans_noTitle.html?starId=3&userId=" + id, WEB + "dial/dial.html?gameId=10425",
                WEB + "list/activityList.html?activityId=200068", WEB + "redEnvelope/redEnvelope.html?userId=" + id,
                String.valueOf(goods.id)};
        for (int i = 0; i < taps.length; i++) {
            host.tap(taps[i]);
            assertEquals(urls[i], Fans.nextUrl());
        }
        host.screenshot(main);
        RecyclerView tabs = main.findViewById(R.id.rlvTabs);
        // A null entry expects no rediredt_url1 extra at all, as getStringExtra returns null for a
        // missing key.
        String[] tabPages = {WEB + "inviteFriend/inviteFriend.html?", null, WEB + "redEnvelope/redEnvelope.html",
                WEB + "list/activityList.html?activityId=200080", "601416876"};
        for (int i = 0; i < tabPages.length; i++) {
            host.tap(tabs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivIcon));
            Intent page = Fans.next();
            assertEquals(tabPages[i], page.getStringExtra("rediredt_url1"));
        }
        // The sixth tab opens nothing and only shows a toast.
        host.tap(tabs.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ivIcon));
        assertEquals("暂未开启，谢谢!", Fans.toast());

        // Back twice leaves.
        main.onBackPressed();
        // The first back press only warns and keeps the activity.
        assertEquals("再按一次退出芒果粉丝会!", Fans.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // Gives the resource id that the shadow records the drawable was made from, to compare
        // with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
