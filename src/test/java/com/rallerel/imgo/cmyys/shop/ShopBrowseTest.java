/*
 * Drives the shop tab of MeActivity and the shop lists reached from it under Robolectric, against
 * the stub server whose StubState the tests both read and change. Each test starts the server,
 * sometimes stores a login through ShopSession, launches screens through AppHost and waits for
 * their requests. It then works out the expected text from StubState and finds it in the views
 * with ShopSession's row and text helpers. Changes such as new orders, new posts or moved draw
 * times are made before the launch or pull that loads them, since a screen shows only what it
 * fetched.
 */
package com.rallerel.imgo.cmyys.shop;

import static com.rallerel.imgo.cmyys.shop.ShopSession.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.shop.ImmediatelyOpenActivity;
import com.rallerel.imgo.cmyys.activity.shop.IntegralZoneActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.PaymentActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.shop.SureWinningActivity;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Jobs 1 and 5: the shop tab (ShopFragment in MeActivity) with its buy-now pop-up, and the lists reached from the shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class ShopBrowseTest {

    /**
     * Logged in as user 10003: the grid lists every stub item, the horn and the first ad work, a
     * pull down picks up a purchase made on the server, a pull up reports the end, and buy now
     * passes the chosen count and period to PaymentActivity.
     */
    @Test
    public void shopTabShowsItemsAndBuyNowOpensOrder() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10003");
        AppHost host = new AppHost();
        StubState st = StubServer.state();
        long now = System.currentTimeMillis();
        for (StubState.Period x : st.periods.values()) { // a draw due within the minute opens now, not while the tab loads
            // Only periods still counting and due within 60000 ms move; one due at now+30000
            // becomes now, while one due at now+90000 keeps its time.
            x.openAt = "counting".equals(x.status(now)) && x.openAt < now + 60000 ? now : x.openAt;
        }
        // MainActivity's 福利 tab sends this intent
        Activity me = host.launch(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class)
                .putExtra("fragement_type", MeActivity.FRAGEMENT_TYPE_SHOP));
        host.waitForNetwork();
        host.screenshot(me);

        // every item on sale and its category
        GridView grid = (GridView) me.findViewById(R.id.shop_home_gridView);
        // rowOf throws on a missing title, so the loop fails at the first item the grid does not
        // show.
        for (StubState.Item it : st.items.values()) {
            ShopSession.rowOf(grid, it.title);
        }
        ShopSession.rowOf((GridView) me.findViewById(R.id.shop_type_item_gridView), "明星周边");
        // the horn: the draw due first, counting down in minutes, or else the latest winner
        StubState.Period soon = null;
        // now is read again because the launch and the network wait took time, and the countdown
        // is compared against this later reading.
        now = System.currentTimeMillis();
        for (StubState.Period x : st.periods.values()) {
            // Keeps the counting period with the smallest openAt; on equal times the first one met
            // in the map's order stays.
            if ("counting".equals(x.status(now)) && (soon == null || x.openAt < soon.openAt)) {
                soon = x;
            }
        }
        View horn = me.findViewById(R.id.shop_home_the_horn_content_all);
        if (soon != null) {
            ShopSession.text(horn, soon.item.title);
            // The countdown text is split at colons; the first part counts as minutes and the
            // second as seconds.
            String[] left = ((TextView) horn.findViewById(R.id.shop_home_the_horn_content_count_down_time)).getText().toString().split(":");
            long shown = Long.parseLong(left[0]) * 60 + Long.parseLong(left[1]);
            long due = (soon.openAt - now) / 1000;
            // A display of 02:15 gives 135 s; with the draw due in 130 s this passes, since the
            // shown time may exceed the remaining seconds by up to a minute but must not fall
            // below them.
            assertTrue(shown + " s shown, due in " + due, shown >= due && shown <= due + 60);
        } else {
            ShopSession.text(horn, "前获得");
        }

        // the first ad opens what it links to
        JSONObject ad = st.seed.getJSONObject("ads").getJSONArray("shop").getJSONObject(0);
        ViewGroup ads = (ViewGroup) me.findViewById(R.id.adv_pager);
        for (int i = 0; i < ads.getChildCount(); i++) {
            // Ad views are matched by their tag, which must equal the ad's imgUrl; if none
            // matches, nothing is tapped.
            if (ad.getString("imgUrl").equals(ads.getChildAt(i).getTag())) {
                host.tap(ads.getChildAt(i));
                break;
            }
        }
        // The expected extra is the part of httpUrl after its first semicolon: for a value a;b the
        // opened screen must carry b as rediredt_url1.
        assertEquals(ad.getString("httpUrl").split(";")[1], host.followNext().getIntent().getStringExtra("rediredt_url1"));
        host.back();

        // someone buys 5 of 平板电脑 (100 shares); pull down shows the new progress
        StubState.Item tablet = st.items.get(6);
        // The order is placed and paid straight on the stub state, so the shop grid can show it
        // only after a refresh.
        st.pay(st.newOrder(st.user("10002"), tablet.current(), 5, "coin", now));
        ShopSession.pull(me.findViewById(R.id.shop_PullToRefreshLayout), true);
        host.waitForNetwork();
        // The row must show the period's sold count followed by %, so sold is read directly as the
        // percentage.
        ShopSession.text(ShopSession.row(grid, tablet.title), tablet.current().sold + "%");
        // pull up (once the page has scrolled back to its top): fewer than a page, so nothing more
        host.advance(1000);
        ShopSession.pull(me.findViewById(R.id.shop_PullToRefreshLayout), false);
        host.waitForNetwork();
        // A pull up that loads no further page must toast this message.
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());

        // buy now on 平板电脑: the pop-up, 3 shares, then the order screen
        host.tap(ShopSession.row(grid, tablet.title).findViewById(R.id.shop_home_grid_buy));
        host.waitForNetwork();
        // Robolectric's shadow application keeps the most recently shown PopupWindow, which is the
        // buy-now pop-up if the tap opened one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View pv = popup.getContentView();
        // The pop-up puts the period number before the title; this item is expected to be in
        // period 1.
        ShopSession.text(pv, "第1期 " + tablet.title);
        // The remaining count is read after the 5-share order, so it must reflect that purchase.
        ShopSession.text(pv, "剩余" + tablet.current().remain() + "人次");
        ((EditText) pv.findViewById(R.id.popup_shop_item_count)).setText("3");
        host.tap(pv.findViewById(R.id.popup_shop_item_confirm));
        Activity pay = host.followNext();
        assertEquals(PaymentActivity.class, pay.getClass());
        // The count reaches PaymentActivity as a string extra.
        assertEquals("3", pay.getIntent().getStringExtra("buyCount"));
        // The itemData id is compared with the current period's id, not with the item's.
        assertEquals(String.valueOf(tablet.current().id), ((ShopItemInfo) pay.getIntent().getSerializableExtra("itemData")).getId());
    }

    /**
     * Logged in as user 10001, follows each shop list and checks its rows against StubState: share
     * posts and one post's detail, the winners, the points and must-win grids, and the
     * about-to-open list.
     */
    @Test
    public void shopListsShowWhatTheServerHolds() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10001");
        StubState st = StubServer.state();
        long now = System.currentTimeMillis();
        AppHost host = new AppHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class).putExtra("fragement_type", 1));
        host.waitForNetwork();

        // 晒单记录: every shown post, newest first; one post with its pictures
        host.tap(R.id.shop_home_share_order_recordBtn);
        Activity posts = host.followNext();
        host.waitForNetwork();
        // Rows are read from the inner ListView that PullToRefreshListView wraps.
        ListView postList = ((PullToRefreshListView) posts.findViewById(R.id.my_share_order_record_list)).getRefreshableView();
        StubState.Post post = null;
        int pictures = 0;
        for (StubState.Post x : st.posts.values()) {
            // Keeps the last post not hidden in the map's order; the list is expected to show this
            // one at the top.
            post = x.hidden ? post : x;
        }
        for (String img : post.imgs) {
            // Null entries in imgs are not counted as pictures.
            pictures += img == null ? 0 : 1;
        }
        // Position 0 of this adapter is an extra row ahead of the posts, so the first post is row
        // 1.
        ShopSession.text(ShopSession.rows(postList).get(1), post.title);
        postList.performItemClick(null, 1, 0);
        Activity one = host.followNext();
        host.waitForNetwork();
        assertEquals(post.detail, textOf(one, R.id.my_share_order_details_content));
        // The detail screen must add one child to the image strip for each non-null picture.
        assertEquals(pictures, ((LinearLayout) one.findViewById(R.id.my_share_order_details_img)).getChildCount());
        host.back();
        host.back();

        // 中奖记录: each drawn period's winner; a row opens that period
        host.tap(R.id.shop_home_common_problemsBtn);
        Activity winners = host.followNext();
        host.waitForNetwork();
        ListView winnerList = (ListView) winners.findViewById(R.id.item_last_stage_list);
        StubState.Period latest = null;
        for (StubState.Period x : st.periods.values()) {
            // Keeps the opened period with the greatest fillTime; ties keep the first one met.
            if ("opened".equals(x.status(now)) && (latest == null || x.fillTime > latest.fillTime)) {
                latest = x;
            }
        }
        // This list has no extra row ahead, so row 0 must be that period's winner, shown by the
        // nickName looked up from winner.userId.
        ShopSession.text(ShopSession.rows(winnerList).get(0), st.user(latest.winner.userId).nickName);
        winnerList.performItemClick(null, 0, 0);
        Activity details = host.followNext();
        assertEquals(ItemDetailsActivity.class, details.getClass());
        // The period id travels as a string in rediredt_url1.
        assertEquals(String.valueOf(latest.id), details.getIntent().getStringExtra("rediredt_url1"));

        // 积分专区 (a push opens it): the items bought with points
        Activity zone = host.launch(new Intent(RuntimeEnvironment.getApplication(), IntegralZoneActivity.class).putExtra("from", "DealNotice"));
        host.waitForNetwork();
        GridView zoneGrid = ((PullToRefreshGridView) zone.findViewById(R.id.integral_zone_gridView)).getRefreshableView();

        // 100%中奖: the must-win items; buy now opens the purchase pop-up
        Activity sure = host.launch(new Intent(RuntimeEnvironment.getApplication(), SureWinningActivity.class));
        host.waitForNetwork();
        GridView sureGrid = ((PullToRefreshGridView) sure.findViewById(R.id.integral_zone_gridView)).getRefreshableView();
        for (StubState.Item it : st.items.values()) {
            // Both directions are checked: an item is in the points grid exactly when its payType
            // contains dou, and in the must-win grid exactly when type1 is mustWin; the title is
            // the failure message.
            assertEquals(it.title, it.payType.contains("dou"), ShopSession.indexOf(zoneGrid, it.title) >= 0);
            assertEquals(it.title, "mustWin".equals(it.type1), ShopSession.indexOf(sureGrid, it.title) >= 0);
        }
        // one item: the blank cell beside it shows no buy button
        assertEquals(View.INVISIBLE, ShopSession.rows(sureGrid).get(1).findViewById(R.id.shop_home_grid_buy).getVisibility());
        host.tap(ShopSession.rows(sureGrid).get(0).findViewById(R.id.shop_home_grid_buy));
        host.waitForNetwork();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // 即将揭晓: items by how full they are, the fullest first
        Activity soon = host.launch(new Intent(RuntimeEnvironment.getApplication(), ImmediatelyOpenActivity.class));
        host.waitForNetwork();
        ListView soonList = ((PullToRefreshListView) soon.findViewById(R.id.immediately_open_list)).getRefreshableView();
        StubState.Period fullest = null;
        for (StubState.Item it : st.items.values()) {
            StubState.Period x = it.current();
            // Fullness is sold over priceCount; the 1.0 makes it a double division, since integer
            // division gives 0 for every period short of full. For example 30 of 100 (0.3) beats
            // 45 of 200 (0.225); ties keep the first item met.
            if (fullest == null || x.sold * 1.0 / it.priceCount > fullest.sold * 1.0 / fullest.item.priceCount) {
                fullest = x;
            }
        }
        // Row 0 is again an extra row, so the fullest item must be in row 1.
        ShopSession.text(ShopSession.rows(soonList).get(1), fullest.item.title);
    }

    /**
     * Adds 21 shown posts by a new user to the seeded ones, then checks that the share-post list
     * loads 20, that one pull up loads the rest, and that a further pull up toasts that there is
     * no more while the list stays visible.
     */
    @Test
    public void sharePostsPageToTheLastAndStayShown() throws Exception {
        AppHost.startServer();
        StubState st = StubServer.state();
        // more than a page of posts: 21 more by a new user
        StubState.User u = st.newUser("晒单多", null);
        StubState.Period p = st.items.get(1).current();
        for (int i = 0; i < 21; i++) {
            // Each new post is set not hidden, so it is both counted below and listed.
            st.newPost(u.id, p, "", "晒单" + i, "内容" + i, System.currentTimeMillis()).hidden = false;
        }
        int shown = 0;
        for (StubState.Post post : st.posts.values()) {
            // Every post not hidden is counted, seeded ones included, as the total the list must
            // reach.
            shown += post.hidden ? 0 : 1;
        }
        AppHost host = new AppHost();
        Activity posts = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShareOrderRecordActivity.class));
        host.waitForNetwork();
        PullToRefreshListView list = (PullToRefreshListView) posts.findViewById(R.id.my_share_order_record_list);
        // The adapter count holds one extra row beyond the posts, so one is subtracted; the first
        // page holds 20.
        assertEquals(20, list.getRefreshableView().getAdapter().getCount() - 1);
        ShopSession.pull(list, false);
        host.waitForNetwork();
        // The second page must bring every remaining shown post, so this holds only while the
        // total fits in two pages of 20.
        assertEquals(shown, list.getRefreshableView().getAdapter().getCount() - 1);
        // past the last page: nothing more, and the list stays
        ShopSession.pull(list, false);
        host.waitForNetwork();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The list must stay visible after a page that brings nothing.
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
