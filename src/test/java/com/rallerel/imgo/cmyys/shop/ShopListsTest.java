package com.rallerel.imgo.cmyys.shop;

import static com.rallerel.imgo.cmyys.shop.ShopSession.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.shop.ImmediatelyOpenActivity;
import com.rallerel.imgo.cmyys.activity.shop.IntegralZoneActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.shop.SureWinningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Job 5: the lists reached from the shop: share posts, winners, points zone, 100 % win, about to be drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class ShopListsTest {

    @Test
    public void shopListsShowWhatTheServerHolds() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10001");
        StubState st = StubServer.state();
        long now = System.currentTimeMillis();
        AppHost host = new AppHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class).putExtra("fragement_type", MeActivity.FRAGEMENT_TYPE_SHOP));
        host.waitForNetwork();

        // 晒单记录: every shown post, newest first; one post with its pictures
        host.tap(R.id.shop_home_share_order_recordBtn);
        Activity posts = host.followNext();
        host.waitForNetwork();
        ListView postList = ((PullToRefreshListView) posts.findViewById(R.id.my_share_order_record_list)).getRefreshableView();
        StubState.Post post = null;
        int pictures = 0;
        for (StubState.Post x : st.posts.values()) {
            post = x.hidden ? post : x;
        }
        for (String img : post.imgs) {
            pictures += img == null ? 0 : 1;
        }
        ShopSession.text(ShopSession.rows(postList).get(1), post.title);
        postList.performItemClick(null, 1, 0);
        Activity one = host.followNext();
        host.waitForNetwork();
        assertEquals(post.detail, textOf(one, R.id.my_share_order_details_content));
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
            if ("opened".equals(x.status(now)) && (latest == null || x.fillTime > latest.fillTime)) {
                latest = x;
            }
        }
        ShopSession.text(ShopSession.rows(winnerList).get(0), st.user(latest.winner.userId).nickName);
        winnerList.performItemClick(null, 0, 0);
        Activity details = host.followNext();
        assertEquals(ItemDetailsActivity.class, details.getClass());
        assertEquals(String.valueOf(latest.id), details.getIntent().getStringExtra("rediredt_url1"));

        // 积分专区 (a push opens it): the items bought with points
        Activity zone = host.launch(new Intent(RuntimeEnvironment.getApplication(), IntegralZoneActivity.class).putExtra("from", "DealNotice"));
        host.waitForNetwork();
        GridView zoneGrid = ((PullToRefreshGridView) zone.findViewById(R.id.integral_zone_gridView)).getRefreshableView();
        assertEquals(titles(st, "dou", null), shown(zoneGrid));

        // 100%中奖: the must-win items; buy now opens the purchase pop-up
        Activity sure = host.launch(new Intent(RuntimeEnvironment.getApplication(), SureWinningActivity.class));
        host.waitForNetwork();
        GridView sureGrid = ((PullToRefreshGridView) sure.findViewById(R.id.integral_zone_gridView)).getRefreshableView();
        assertEquals(titles(st, null, "mustWin"), shown(sureGrid));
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
            if (fullest == null || x.sold * 1.0 / it.priceCount > fullest.sold * 1.0 / fullest.item.priceCount) {
                fullest = x;
            }
        }
        ShopSession.text(ShopSession.rows(soonList).get(1), fullest.item.title);
    }

    /** Titles of the items on sale, in the server's order, that take this pay type / are of this kind. */
    private static List<String> titles(StubState st, String payType, String type1) {
        List<String> out = new ArrayList<>();
        for (StubState.Item it : st.items.values()) {
            if ((payType == null || it.payType.contains(payType)) && (type1 == null || type1.equals(it.type1))) {
                out.add(it.title);
            }
        }
        return out;
    }

    /** Titles the grid shows, in order (blank padding cells left out). */
    private static List<String> shown(AdapterView<?> grid) {
        List<String> out = new ArrayList<>();
        for (View cell : ShopSession.rows(grid)) {
            String t = ((android.widget.TextView) cell.findViewById(R.id.shop_home_grid_nameTxv)).getText().toString();
            if (cell.findViewById(R.id.shop_home_grid_nameTxv).getVisibility() == View.VISIBLE && !t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    @Test
    public void sharePostsPageToTheLastAndStayShown() throws Exception {
        AppHost.startServer();
        StubState st = StubServer.state();
        // more than a page of posts: 21 more by a new user
        StubState.User u = st.newUser("晒单多", null);
        StubState.Period p = st.items.get(1).current();
        for (int i = 0; i < 21; i++) {
            st.newPost(u.id, p, "", "晒单" + i, "内容" + i, System.currentTimeMillis()).hidden = false;
        }
        int shown = 0;
        for (StubState.Post post : st.posts.values()) {
            shown += post.hidden ? 0 : 1;
        }
        AppHost host = new AppHost();
        Activity posts = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShareOrderRecordActivity.class));
        host.waitForNetwork();
        PullToRefreshListView list = (PullToRefreshListView) posts.findViewById(R.id.my_share_order_record_list);
        assertEquals(20, list.getRefreshableView().getAdapter().getCount() - 1);
        ShopSession.pull(list, false);
        host.waitForNetwork();
        assertEquals(shown, list.getRefreshableView().getAdapter().getCount() - 1);
        // past the last page: nothing more, and the list stays
        ShopSession.pull(list, false);
        host.waitForNetwork();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
