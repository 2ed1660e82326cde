package com.rallerel.imgo.cmyys.shop;

import static com.rallerel.imgo.cmyys.shop.ShopSession.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ShopInfoActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopPersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Job 6: another user's centre (ShopPersonalCenterActivity, four tabs) and one of their draws (ShopInfoActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class OtherUserCentreTest {

    @Test
    public void anotherUsersCentreShowsTheirDrawsAndPosts() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10002");
        StubState st = StubServer.state();
        // the author of the first share post, as a winner's name on an item's page opens it
        StubState.Post post = st.posts.get(5001L);
        StubState.User other = st.user(post.userId);
        StubState.Period photo = st.items.get(2).current();
        st.pay(st.newOrder(other, photo, 1, "dou", System.currentTimeMillis()));
        st.pay(st.newOrder(other, photo, 2, "dou", System.currentTimeMillis() + 1));
        AppHost host = new AppHost();
        Activity centre = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShopPersonalCenterActivity.class)
                .putExtra("readUserId", other.id));
        host.waitForNetwork();
        assertEquals(other.nickName, textOf(centre, R.id.shop_personal_center_item_name));
        assertEquals("ID:" + other.id, textOf(centre, R.id.shop_personal_center_user_id));
        List<Fragment> tabs = ((FragmentActivity) centre).getSupportFragmentManager().getFragments();

        // 福利记录: their draws, the latest first; one draw's entries
        ListView draws = ((PullToRefreshListView) tabs.get(0).getView().findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        ShopSession.text(ShopSession.rows(draws).get(1), photo.item.title);
        host.tap(ShopSession.rows(draws).get(1).findViewById(R.id.check_Info));
        Activity draw = host.followNext();
        assertEquals(ShopInfoActivity.class, draw.getClass());
        host.waitForNetwork();
        int entries = 0;
        for (StubState.Order o : photo.orders) {
            entries += o.userId.equals(other.id) ? 1 : 0;
        }
        assertEquals(String.valueOf(photo.countOf(other.id)), textOf(draw, R.id.info_number));
        assertEquals(entries, ((ListView) draw.findViewById(R.id.info_listview)).getAdapter().getCount());
        host.back();

        // 互动记录 and 中奖记录: their pages on the web
        for (int i = 1; i <= 2; i++) {
            String url = shadowOf((WebView) tabs.get(i).getView().findViewById(R.id.lucky_record_webview)).getLastLoadedUrl();
            assertTrue(url, url.contains("userId=" + other.id + "&"));
        }
        // 晒单记录 (loaded when shown): their posts; one opens
        host.tap(ShopSession.text(centre, "晒单记录"));
        host.waitForNetwork();
        ListView posts = ((PullToRefreshListView) tabs.get(3).getView().findViewById(R.id.my_share_order_record_list)).getRefreshableView();
        ShopSession.tapRow(posts, post.title);
        Activity one = host.followNext();
        host.waitForNetwork();
        assertEquals(post.detail, textOf(one, R.id.my_share_order_details_content));
    }
}
