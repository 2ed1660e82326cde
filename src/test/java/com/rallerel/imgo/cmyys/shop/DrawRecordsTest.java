package com.rallerel.imgo.cmyys.shop;

import static com.rallerel.imgo.cmyys.shop.ShopSession.textOf;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.DBRecordActivity;
import com.rallerel.imgo.cmyys.Zpeng.activity.DB_InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Job 4: my draw records (DBRecordActivity's three tabs), one record's entries and their numbers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class DrawRecordsTest {

    private static ListView list(Activity a, int tab) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(tab);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    @Test
    public void recordsPageThroughTabsEntriesAndNumbers() throws Exception {
        AppHost.startServer();
        StubState st = StubServer.state();
        // a new user wins 11 draws of 粉丝见面会名额 (drawn at once) and buys 11 times into 演唱会门票
        StubState.User u = st.newUser("记录测试", null);
        ShopSession.loginAs(u.id);
        StubState.Item meet = st.items.get(7);
        int delay = st.openDelaySeconds;
        st.openDelaySeconds = 0;
        for (int i = 0; i < 11; i++) {
            st.pay(st.newOrder(u, meet.current(), meet.priceCount, "coin", System.currentTimeMillis() - 5000));
        }
        st.openDelaySeconds = delay;
        StubState.Period ticket = st.items.get(3).current();
        for (int i = 0; i < 11; i++) {
            st.pay(st.newOrder(u, ticket, 1, "coin", System.currentTimeMillis() + i));
        }
        AppHost host = new AppHost();
        // ShopFragment's 参与记录 button sends this intent
        Activity rec = host.launch(new Intent(RuntimeEnvironment.getApplication(), DBRecordActivity.class));
        host.waitForNetwork();

        // all: 12 draws, 10 a page; in progress: the ticket; announced: the 11 won
        ListView all = list(rec, 0);
        assertEquals(10, all.getAdapter().getCount() - 1);
        ShopSession.pull((View) all.getParent(), false);
        host.waitForNetwork();
        assertEquals(12, all.getAdapter().getCount() - 1);
        ShopSession.pull((View) all.getParent(), false);
        assertEquals("已无更多记录", ShadowToast.getTextOfLatestToast());
        host.advance(1000);
        // pulled down, the first page again; then up, the second page again
        ShopSession.pull((View) all.getParent(), true);
        host.waitForNetwork();
        assertEquals(10, all.getAdapter().getCount() - 1);
        ShopSession.pull((View) all.getParent(), false);
        host.waitForNetwork();
        assertEquals(12, all.getAdapter().getCount() - 1);
        host.tap(R.id.DB_underway);
        assertEquals(1, list(rec, 1).getAdapter().getCount() - 1);
        host.tap(R.id.DB_announce);
        assertEquals(10, list(rec, 2).getAdapter().getCount() - 1);
        ShopSession.text(ShopSession.rows(list(rec, 2)).get(1), u.nickName);

        // the ticket's entries: 11 orders, 10 a page; one order's lucky number
        host.tap(ShopSession.row(list(rec, 1), ticket.item.title).findViewById(R.id.check_Info));
        Activity info = host.followNext();
        assertEquals(DB_InfoActivity.class, info.getClass());
        host.waitForNetwork();
        assertEquals("11", textOf(info, R.id.info_number));
        ListView entries = (ListView) info.findViewById(R.id.info_listview);
        assertEquals(10, entries.getAdapter().getCount());
        ShopSession.layout(info);
        entries.setSelection(entries.getCount() - 1);
        ShopSession.layout(info);
        ((AbsListView.OnScrollListener) entries).onScrollStateChanged(entries, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.waitForNetwork();
        assertEquals(11, entries.getAdapter().getCount());
        host.tap(ShopSession.rows(entries).get(0).findViewById(R.id.check_number));
        host.waitForNetwork();
        View numbers = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShopSession.text(numbers, "共1个");
        ShopSession.text(numbers, String.valueOf(ticket.orders.get(ticket.orders.size() - 11).luckyNos.get(0)));
    }
}
