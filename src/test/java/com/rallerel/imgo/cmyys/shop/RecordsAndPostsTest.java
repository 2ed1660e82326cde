/*
 * Seeds StubState with users, orders and pictures, then checks three flows. The first is the draw
 * record screen's tabs and paging, down to one order's lucky numbers. The second is another user's
 * centre and its four tabs, including after recreation. The third is publishing a share post from
 * the win record page's JavaScript bridge, with photos picked from the device and uploaded. The
 * helpers list and pick reach into fragments and the image picker by position, so they depend on
 * tab order and the picker's layout.
 */
package com.rallerel.imgo.cmyys.shop;

import static com.rallerel.imgo.cmyys.shop.ShopSession.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.DBRecordActivity;
import com.rallerel.imgo.cmyys.Zpeng.activity.DB_InfoActivity;
import com.rallerel.imgo.cmyys.Zpeng.activity.ShareIndentActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopInfoActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopPersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Jobs 4, 6 and 7: my draw records, another user's centre, and publishing a share post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class RecordsAndPostsTest {

    /**
     * Returns the ListView inside the pull-to-refresh list of the fragment at index tab in the
     * support FragmentManager. The test uses 0, 1 and 2 for the all, in progress and announced
     * tabs.
     */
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
        // A zero open delay makes each filled period draw at once. The old value is restored
        // afterwards so that later purchases count down as usual.
        int delay = st.openDelaySeconds;
        st.openDelaySeconds = 0;
        for (int i = 0; i < 11; i++) {
            // Buying priceCount shares fills a period, so each order wins. meet.current() is read
            // on each pass, giving a new period for every win.
            st.pay(st.newOrder(u, meet.current(), meet.priceCount, "coin", System.currentTimeMillis() - 5000));
        }
        st.openDelaySeconds = delay;
        StubState.Period ticket = st.items.get(3).current();
        for (int i = 0; i < 11; i++) {
            // Each ticket order gets a distinct time, 1 ms apart.
            st.pay(st.newOrder(u, ticket, 1, "coin", System.currentTimeMillis() + i));
        }
        AppHost host = new AppHost();
        // ShopFragment's 参与记录 button sends this intent
        Activity rec = host.launch(new Intent(RuntimeEnvironment.getApplication(), DBRecordActivity.class));
        host.waitForNetwork();

        // all: 12 draws, 10 a page; in progress: the ticket; announced: the 11 won
        ListView all = list(rec, 0);
        // Counts are compared minus one, since the adapter holds one entry beyond the records. 12
        // draws at 10 a page give 10 first and 12 after one pull up.
        assertEquals(10, all.getAdapter().getCount() - 1);
        ShopSession.pull((View) all.getParent(), false);
        host.waitForNetwork();
        assertEquals(12, all.getAdapter().getCount() - 1);
        ShopSession.pull((View) all.getParent(), false);
        // A third pull up finds no more pages and only shows the toast.
        assertEquals("已无更多记录", ShadowToast.getTextOfLatestToast());
        // Advancing 1 s lets the finished pull settle before the next one.
        host.advance(1000);
        // pulled down, the first page again; then up, the second page again
        ShopSession.pull((View) all.getParent(), true);
        host.waitForNetwork();
        assertEquals(10, all.getAdapter().getCount() - 1);
        ShopSession.pull((View) all.getParent(), false);
        host.waitForNetwork();
        assertEquals(12, all.getAdapter().getCount() - 1);
        host.tap(R.id.DB_underway);
        // Only the ticket's period is still in progress.
        assertEquals(1, list(rec, 1).getAdapter().getCount() - 1);
        host.tap(R.id.DB_announce);
        // All 11 wins are announced, but only the first page of 10 loads.
        assertEquals(10, list(rec, 2).getAdapter().getCount() - 1);
        // Row 0 is the extra entry, so row 1 is the first won draw and must show the user as
        // winner.
        ShopSession.text(ShopSession.rows(list(rec, 2)).get(1), u.nickName);

        // the ticket's entries: 11 orders, 10 a page; one order's lucky number
        host.tap(ShopSession.row(list(rec, 1), ticket.item.title).findViewById(R.id.check_Info));
        Activity info = host.followNext();
        assertEquals(DB_InfoActivity.class, info.getClass());
        host.waitForNetwork();
        // 11 is the user's share count in the ticket's period.
        assertEquals("11", textOf(info, R.id.info_number));
        ListView entries = (ListView) info.findViewById(R.id.info_listview);
        assertEquals(10, entries.getAdapter().getCount());
        // Selecting the last row and laying out the list, then reporting SCROLL_STATE_IDLE to the
        // list, triggers the load of the second page. The list is cast because it is its own
        // scroll listener.
        entries.setSelection(entries.getCount() - 1);
        ShopSession.layout(entries);
        ((AbsListView.OnScrollListener) entries).onScrollStateChanged(entries, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.waitForNetwork();
        assertEquals(11, entries.getAdapter().getCount());
        host.tap(ShopSession.rows(entries).get(0).findViewById(R.id.check_number));
        host.waitForNetwork();
        View numbers = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShopSession.text(numbers, "共1个");
        // ticket.orders.size() - 11 is the first of the user's 11 orders, since they were added
        // last, so the first entry row must be that earliest order.
        ShopSession.text(numbers, String.valueOf(ticket.orders.get(ticket.orders.size() - 11).luckyNos.get(0)));
    }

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
        // Two orders by the author, of 1 and 2 shares, paid with "dou".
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
        // Row 0 is not a draw, so row 1 is the latest draw, which must be the photo item just
        // bought.
        ShopSession.text(ShopSession.rows(draws).get(1), photo.item.title);
        host.tap(ShopSession.rows(draws).get(1).findViewById(R.id.check_Info));
        Activity draw = host.followNext();
        assertEquals(ShopInfoActivity.class, draw.getClass());
        host.waitForNetwork();
        // Counts the author's orders in the period. info_number shows shares instead, so 1 + 2
        // shares here give 3 shares but 2 rows, plus any earlier ones.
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
            // The trailing "&" keeps a longer id that starts with this one from matching.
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
        host.back();

        // turned: the restored tabs still ask for this user's records
        centre = host.recreate();
        host.waitForNetwork();
        tabs = ((FragmentActivity) centre).getSupportFragmentManager().getFragments();
        String url = shadowOf((WebView) tabs.get(1).getView().findViewById(R.id.lucky_record_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("userId=" + other.id + "&"));
    }

    /** The add cell, then in the image picker: waits for the device's pictures, picks n from the given one on. */
    private static void pick(AppHost host, int from, int n) throws Exception {
        // The form's last cell is the add cell; clicking it opens the image picker.
        GridView form = (GridView) host.current().findViewById(R.id.noScrollgridview);
        form.performItemClick(null, form.getCount() - 1, 0);
        Activity picker = host.followNext();
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's grid is taken as the last child of its root layout.
        GridView pictures = (GridView) content.getChildAt(content.getChildCount() - 1);
        // Polls up to 50 times at 100 ms (5 s at most) until the grid holds at least from + n
        // pictures. The real sleep gives background loading time, and advance runs posted work.
        for (int i = 0; i < 50 && pictures.getCount() < from + n; i++) {
            Thread.sleep(100);
            host.advance(100);
        }
        // Clicks n cells starting at from; pick(host, 2, 2) selects cells 2 and 3.
        for (int i = from; i < from + n; i++) {
            pictures.performItemClick(null, i, i);
        }
        // The confirm button's text starts with "确定(".
        host.tap(ShopSession.text(picker, "确定("));
        host.followNext();
    }

    @Test
    public void winnerPublishesPostWithPhotos() throws Exception {
        AppHost.startServer();
        StubState st = StubServer.state();
        // a new user wins a draw of 粉丝见面会名额 outright
        StubState.User u = st.newUser("晒单测试", null);
        ShopSession.loginAs(u.id);
        int delay = st.openDelaySeconds;
        st.openDelaySeconds = 0;
        StubState.Period won = st.items.get(7).current();
        // Buying all the remaining shares fills the period, so with zero delay this order wins at
        // once.
        StubState.Order order = st.newOrder(u, won, won.remain(), "coin", System.currentTimeMillis() - 1000);
        st.pay(order);
        st.openDelaySeconds = delay;
        // four pictures on the device
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        for (int i = 0; i < 4; i++) {
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            // Each picture gets its own hue (0, 90, 180, 270), so the four files differ, which the
            // set comparison at the end needs.
            b.eraseColor(Color.HSVToColor(new float[]{i * 90, 1, 1}));
            try (FileOutputStream out = new FileOutputStream(new File(dcim, "p" + i + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        AppHost host = new AppHost();
        // the my tab's 中奖记录 opens the win record page; its 晒单 button calls the page's bridge
        Activity page = host.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("rediredt_url1", "http://activity.service.example/webM/newWeb/winRecord/winRecord.html?userId=" + u.id));
        Object bridge = shadowOf((WebView) page.findViewById(R.id.WebAd)).getJavascriptInterface("PlayUtil");
        Method toShare = bridge.getClass().getMethod("toShareIndent", String.class, String.class);
        toShare.setAccessible(true);
        // The bridge is given the won period's id and the order's id.
        toShare.invoke(bridge, String.valueOf(won.id), order.id);
        host.advance(100);
        Activity share = host.followNext();
        assertEquals(ShareIndentActivity.class, share.getClass());
        ((EditText) share.findViewById(R.id.Sharetitle)).setText("见面会名额到手");
        ((EditText) share.findViewById(R.id.Sharecontent)).setText("第一次中奖，开心！");

        // two photos are too few
        pick(host, 0, 2);
        // Two picked pictures plus the add cell make 3 cells.
        assertEquals(3, ((GridView) share.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
        host.tap(R.id.title_right_confirm);
        // Fewer than three pictures blocks publishing with this toast.
        assertEquals("请最少选择三张图片!", ShadowToast.getTextOfLatestToast());

        // two more: the post, its four photos uploaded, then published
        pick(host, 2, 2);
        host.tap(R.id.title_right_confirm);
        // Polls up to 100 times at 100 ms (10 s at most) while the four uploads and the publish
        // finish and the screen closes.
        for (int i = 0; i < 100 && !share.isFinishing(); i++) {
            Thread.sleep(100);
            host.advance(100);
        }
        assertEquals("晒单成功!", ShadowToast.getTextOfLatestToast());
        // back on the win record page, which reloads
        host.followNext();
        assertEquals(page, host.current());
        // Returning must reload the win record page exactly once.
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.WebAd)).getReloadInvocations());
        // Takes the last post in st.posts' iteration order as the one just published.
        StubState.Post post = new ArrayList<>(st.posts.values()).get(st.posts.size() - 1);
        assertEquals(u.id, post.userId);
        assertFalse(post.hidden);
        assertEquals(order.id, post.orderId);
        Set<String> uploaded = new HashSet<>();
        Set<String> photos = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            // Each image URL is cut to its key by dropping everything up to the last '/' and any
            // ".jpg", then the bytes stored under that key are collected. As sets, the two
            // collections match regardless of upload order.
            uploaded.add(Arrays.toString(st.uploads.get(post.imgs[i].replaceAll(".*/|\\.jpg", ""))));
            photos.add(Arrays.toString(Files.readAllBytes(new File(dcim, "p" + i + ".png").toPath())));
        }
        // The uploaded bytes must equal the files byte for byte.
        assertEquals(photos, uploaded);

        // the shop's list of posts shows it first
        Activity posts = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShareOrderRecordActivity.class));
        host.waitForNetwork();
        ListView list = ((PullToRefreshListView) posts.findViewById(R.id.my_share_order_record_list)).getRefreshableView();
        // Row 1 is the first post, and it must be the new one.
        ShopSession.text(ShopSession.rows(list).get(1), "见面会名额到手");
    }
}
