package com.rallerel.imgo.cmyys.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.view.VoteHelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import stubs.server.StubState;

/** The interaction tab (InteractionFragment in MeActivity), as the login screen opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class InteractionTest {

    @Test
    public void interactionTab() throws Exception {
        AppHost host = Fans.start();
        StubState.Period draw = Fans.countingDraw();
        StubState.User user = Fans.login(host, "13900000702");
        user.doudou = 260;
        Activity me = host.launch(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class)
                .putExtra("from", "WebViewActivity").putExtra("to", "InteractionFragment"));
        host.waitForNetwork();
        // The draw that opens first counts down in seconds, and the rolling strip shows it.
        host.advance(100); // the timers tick
        View rolling = ((ViewGroup) me.findViewById(R.id.interaction_home_content_all)).getChildAt(0);
        assertEquals(draw.item.title, ((TextView) rolling.findViewById(R.id.interaction_content_count_down_name)).getText().toString());
        for (TextView timer : new TextView[]{me.findViewById(R.id.interaction_hot_shop_count_down),
                rolling.findViewById(R.id.interaction_content_count_down_time)}) {
            String[] left = timer.getText().toString().split(":"); // mm:ss:cc
            long shown = Long.parseLong(left[0]) * 60 + Long.parseLong(left[1]);
            assertTrue(shown + " s shown", Math.abs((draw.openAt - System.currentTimeMillis()) / 1000 - shown) <= 3);
        }
        host.screenshot(me);
        StubState.Star star = top();
        assertEquals(star.name, text(me, R.id.indicator_home_vote_name));
        assertEquals(star.voteCount + "次助力", text(me, R.id.indicator_home_vote_frequency_text));

        // Ads, hot entries and the activity list open their pages.
        ((ViewPager) me.findViewById(R.id.adv_pager)).getChildAt(0).performClick();
        assertEquals("1001", Fans.nextUrl());
        host.tap(R.id.interaction_hot2);
        assertEquals("601416876", Fans.nextUrl());
        host.tap(R.id.interaction_hot1);
        assertEquals("http://activity.example/webM/newWeb/redEnvelope/redEnvelope.html", Fans.nextUrl());
        ListView games = me.findViewById(R.id.interaction_home_activity_list);
        games.performItemClick(null, 1, 1);
        assertEquals("http://interaction.example/webM/newWeb/dial/dial.html?gameId=10425", Fans.nextUrl());
        host.tap(R.id.interaction_hot4_countDown);
        assertEquals(String.valueOf(draw.id), Fans.nextUrl());

        // Pull to refresh shows the votes the server holds now.
        star.voteCount += 7;
        Fans.pull(host, me.findViewById(R.id.interaction_PullToRefreshLayout));
        assertEquals(star.voteCount + "次助力", text(me, R.id.indicator_home_vote_frequency_text));

        // Vote 20 for the star: the server counts them and takes the points; the panel shows the new count.
        long votes = star.voteCount;
        host.tap(R.id.indicator_home_vote_achieve_help);
        Dialog vote = ShadowDialog.getLatestDialog();
        host.tap(vote.findViewById(R.id.votedialog_votes20));
        host.tap(vote.findViewById(R.id.votedialog_vote_achieve_help));
        host.waitForNetwork();
        host.advance(100); // the dialog closes and the panel asks for the star's votes
        host.waitForNetwork();
        assertEquals(votes + 20, star.voteCount);
        assertEquals(240, user.doudou);
        assertTrue(Fans.toast().startsWith("助力成功"));
        assertEquals((votes + 20) + "次助力", text(me, R.id.indicator_home_vote_frequency_text));

        // Invite helpers: the invitation shows the star's count.
        host.tap(R.id.indicator_home_vote_achieve_share);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof VoteHelpDialog && help.isShowing());
        assertEquals(String.valueOf(votes + 20), ((TextView) help.findViewById(R.id.votehelpdialog_votesNum)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.votehelpdialog_user_votesNum_txt)).getText().toString().startsWith("其中你贡献了20票"));
    }

    /** The star that the server puts first for a user who has not voted: the most votes. */
    static StubState.Star top() {
        StubState.Star top = null;
        for (StubState.Star s : StubServer.state().stars.values()) {
            top = top == null || s.voteCount > top.voteCount ? s : top;
        }
        return top;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
