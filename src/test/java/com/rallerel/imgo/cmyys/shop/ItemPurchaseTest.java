/*
 * Drives the shop's item pages against a stub server. Each test starts the server, logs in a
 * seeded user, shapes StubState directly by creating and paying orders, then launches activities
 * through AppHost and compares the text they show with that state. The tests cover a period
 * counting down to its draw, an open and a finished period with the calculation screen, the paged
 * buyers list and the item's other screens, paying with coins and with points, and the failure
 * paths: too few coins, Alipay and WeChat Pay not completing, and a pay screen with no network.
 * order() is the shared route from an item page through the buy pop-up to PaymentActivity.
 */
package com.rallerel.imgo.cmyys.shop;

import static com.rallerel.imgo.cmyys.shop.ShopSession.text;
import static com.rallerel.imgo.cmyys.shop.ShopSession.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.shop.CalculationProcessActivity;
import com.rallerel.imgo.cmyys.activity.shop.PaymentActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopFailActivty;
import com.rallerel.imgo.cmyys.activity.shop.ShopPersonalCenterActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopSuccessActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.wxapi.WXPayEntryActivity;

import java.net.ServerSocket;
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

/** Jobs 2 and 3: an item's draw period (ItemDetailsActivity) and the screens it leads to; paying for it (PaymentActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class ItemPurchaseTest {

    @Test
    public void countingOpenAndFinishedPeriodsShowAsTheServerHoldsThem() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10003");
        StubState st = StubServer.state();
        // 10003 buys the last shares of 应援礼包's current period: it is drawn and counts down
        StubState.Item gift = st.items.get(4);
        StubState.Period counting = gift.current();
        // Buying all of counting.remain() shares fills the period, which is what puts it into the
        // countdown the page shows.
        StubState.Order mine = st.newOrder(st.user("10003"), counting, counting.remain(), "coin", System.currentTimeMillis());
        st.pay(mine);
        AppHost host = new AppHost();
        // The expected seconds left until the draw, plus 3 s of slack for the launch. For example,
        // openAt 180 000 ms ahead gives a due value of 183, and a shown 02:59 (179 s) passes
        // because 179 ≤ 183 and 179 > 123.
        long due = (counting.openAt - System.currentTimeMillis()) / 1000 + 3;
        Activity d = host.launch(ShopSession.details(counting.id));
        host.waitForNetwork();
        host.screenshot(d);
        assertEquals("期号:" + counting.number, textOf(d, R.id.item_details_item_counting_number));
        // The countdown reads "订单确认倒计时:" followed by mm:ss. Stripping the prefix and splitting on
        // ':' leaves minutes in left[0] and seconds in left[1].
        String[] left = textOf(d, R.id.item_details_item_counting_countdown).replace("订单确认倒计时:", "").split(":");
        long seconds = Long.parseLong(left[0]) * 60 + Long.parseLong(left[1]);
        assertTrue(seconds + " s left, due " + due, seconds <= due && seconds > due - 60);
        assertEquals(String.valueOf(counting.countOf("10003")), textOf(d, R.id.item_details_item_my_shop_man));
        // The order's first lucky number must appear somewhere on the page as text.
        text(d, String.valueOf(mine.luckyNos.get(0)));

        // how the number is drawn: A from the server, the lucky number still to come
        host.tap(R.id.item_details_item_counting_calculation);
        Activity calc = host.followNext();
        assertEquals(CalculationProcessActivity.class, calc.getClass());
        host.waitForNetwork();
        // Before the draw, the calculation screen already shows the server's sum A.
        assertEquals(String.valueOf(counting.sumA), textOf(calc, R.id.calculation_process_A));
        assertEquals("等待揭晓...", textOf(calc, R.id.calculation_process_LuckNo));
        host.back();

        // the next period is open: its number, what is left, and none of mine yet
        host.tap(R.id.item_details_immediately_next_shop);
        Activity next = host.followNext();
        host.waitForNetwork();
        // With the old period filled, gift.current() now gives the new open period.
        assertEquals("期号:" + gift.current().number, textOf(next, R.id.item_details_item_ing_number));
        assertEquals("剩余" + gift.current().remain(), textOf(next, R.id.item_details_item_ing_surplus_man));
        text(next, "你还没有参与过该商品的抢福利哦");

        // a finished period: its winner as the server drew it; logged out, the login gate
        RememberUserIdService.setMeLogin(false);
        // Period 2001 is held by the stub state as already opened, with a winner and a lucky
        // number.
        StubState.Period opened = st.periods.get(2001L);
        StubState.User winner = st.user(opened.winner.userId);
        Activity o = host.launch(ShopSession.details(opened.id));
        host.waitForNetwork();
        assertEquals(winner.nickName, textOf(o, R.id.item_details_item_opened_userName));
        assertEquals(String.valueOf(opened.luckNo), textOf(o, R.id.item_details_item_opened_open_number));
        assertEquals("(" + winner.city + ")", textOf(o, R.id.item_details_item_opened_city));
        // its calculation: the lucky number, B and the orders that made A
        host.tap(R.id.item_details_item_opened_calculation);
        calc = host.followNext();
        host.waitForNetwork();
        assertEquals(String.valueOf(opened.luckNo), textOf(calc, R.id.calculation_process_LuckNo));
        // B is shown zero-padded to five digits, so 1234 shows as "01234".
        assertEquals(String.format("%05d", opened.b), textOf(calc, R.id.calculation_process_B));
        host.tap(R.id.calculation_process_open);
        // Tapping open fills the list, which must then hold one row for each of the period's
        // last50 orders.
        assertEquals(opened.last50.size(), ((ListView) calc.findViewById(R.id.calculation_process_list)).getAdapter().getCount());
        host.back();
        host.tap(R.id.item_details_item_my_shop_man);
        assertEquals(MyLoginActivity.class, host.followNext().getClass());
    }

    @Test
    public void buyersPageAndTheItemsOtherScreensOpen() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10001");
        StubState st = StubServer.state();
        // 21 more one-share buyers of 平板电脑: more than one page of 20
        StubState.Period tablet = st.items.get(6).current();
        for (int i = 0; i < 21; i++) {
            // The first 20 orders come from 10002 and the 21st from 10004. Times step by 1 ms from
            // a second in the past, so 10004's order is the newest.
            st.pay(st.newOrder(st.user(i == 20 ? "10004" : "10002"), tablet, 1, "coin", System.currentTimeMillis() - 1000 + i));
        }
        AppHost host = new AppHost();
        Activity d = host.launch(ShopSession.details(tablet.id));
        host.waitForNetwork();
        ListView buyers = (ListView) d.findViewById(R.id.item_details_all_participate_list);
        // Only the first page of 20 buyers loads, even though more orders exist.
        assertEquals(20, buyers.getAdapter().getCount());
        // Pulling up (false) on the page's scroll view loads the next page, after which every
        // order of the period is listed, including any seeded before this test.
        ShopSession.pull(d.findViewById(R.id.item_details_scrollView), false);
        host.waitForNetwork();
        assertEquals(tablet.orders.size(), buyers.getAdapter().getCount());
        // the newest buyer's page
        ShopSession.tapRow(buyers, st.user("10004").nickName);
        Activity center = host.followNext();
        assertEquals(ShopPersonalCenterActivity.class, center.getClass());
        // The buyer's user id reaches their centre through the "readUserId" extra.
        assertEquals("10004", center.getIntent().getStringExtra("readUserId"));
        host.back();
        // share, and the pictures with their texts
        host.tap(R.id.webView_share_img);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        host.tap(R.id.item_details_graphic_details);
        Activity pictures = host.followNext();
        host.waitForNetwork();
        // A row showing the second element of the first image entry must be present in the picture
        // list.
        ShopSession.rowOf((ListView) pictures.findViewById(R.id.item_item_image_list), tablet.item.images.get(0)[1]);
        host.back();

        // 签名照: its past periods with their winners, its share posts and one post
        StubState.Item photo = st.items.get(2);
        host.launch(ShopSession.details(photo.current().id));
        host.waitForNetwork();
        host.tap(R.id.item_details_past_publish);
        Activity past = host.followNext();
        host.waitForNetwork();
        ListView periods = (ListView) past.findViewById(R.id.item_last_stage_list);
        for (StubState.Period x : photo.periods) {
            // Only periods whose status is "opened" at this moment have a winner to look for.
            if ("opened".equals(x.status(System.currentTimeMillis()))) {
                ShopSession.rowOf(periods, st.user(x.winner.userId).nickName);
            }
        }
        host.back();
        host.tap(R.id.item_details_order_share);
        Activity posts = host.followNext();
        host.waitForNetwork();
        StubState.Post post = st.posts.get(5001L);
        ShopSession.tapRow(((PullToRefreshListView) posts.findViewById(R.id.my_share_order_record_list)).getRefreshableView(), post.title);
        Activity one = host.followNext();
        host.waitForNetwork();
        assertEquals(post.detail, textOf(one, R.id.my_share_order_details_content));
        assertEquals(st.user(post.userId).nickName, textOf(one, R.id.my_share_order_details_user_name));
    }

    /** From the item's page: buy now, count shares in the pop-up, on to the order screen. */
    private static Activity order(AppHost host, StubState.Period period, int count) {
        // A fresh details page for the period; the buy button on it opens the share-count pop-up.
        host.launch(ShopSession.details(period.id));
        host.waitForNetwork();
        host.tap(R.id.item_details_immediately_shop);
        // The buy tap shows a PopupWindow rather than a dialog, and Robolectric's application
        // shadow returns the latest one.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popup_shop_item_count)).setText(String.valueOf(count));
        // Confirming with the typed count starts PaymentActivity, which is followed and given time
        // to load.
        host.tap(popup.findViewById(R.id.popup_shop_item_confirm));
        Activity pay = host.followNext();
        host.waitForNetwork();
        return pay;
    }

    @Test
    public void coinsAndPointsBuyLuckyNumbers() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10002");
        StubState st = StubServer.state();
        StubState.User me = st.user("10002");
        AppHost host = new AppHost();
        // 3 shares of 平板电脑 with coins
        StubState.Period tablet = st.items.get(6).current();
        // The balance is read before paying, because the pay screen must show it as it was before
        // the purchase.
        double coins = me.coins;
        Activity pay = order(host, tablet, 3);
        assertEquals(String.valueOf(coins), textOf(pay, R.id.payment_surplus_currency_money));
        host.tap(R.id.payment_confirm_pay);
        host.advance(500);
        Activity done = host.followNext();
        assertEquals(ShopSuccessActivity.class, done.getClass());
        // Each share costs one coin here, so 3 shares take 3 coins from the server-side balance.
        assertEquals(coins - 3, me.coins, 0);
        StubState.Order bought = st.paidOrders.get(st.paidOrders.size() - 1);
        assertEquals(3, bought.luckyNos.size());
        // The success screen lists the lucky numbers joined by spaces; with 3 numbers the first
        // two are checked as the start.
        assertEquals(bought.luckyNos.get(0) + " " + bought.luckyNos.get(1), textOf(done, R.id.shop_success_shop_num));
        assertEquals("3", textOf(done, R.id.shop_success_single_item_man));

        // 2 shares of 签名照 with points
        int points = me.doudou;
        pay = order(host, st.items.get(2).current(), 2);
        // The points balance, doudou, is shown on the pay screen before paying.
        assertEquals(String.valueOf(points), textOf(pay, R.id.payment_surplus_integral));
        host.tap(R.id.payment_confirm_pay);
        host.advance(500);
        done = host.followNext();
        // Each share costs one point, so 2 shares take 2 points.
        assertEquals(points - 2, me.doudou);
        bought = st.paidOrders.get(st.paidOrders.size() - 1);
        // The success screen's numbers here end with a trailing space.
        assertEquals(bought.luckyNos.get(0) + " " + bought.luckyNos.get(1) + " ", textOf(done, R.id.shop_success_shop_num));
    }

    @Test
    public void tooFewCoinsAndUnpaidBillingShowTheFailurePaths() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10004");
        StubState st = StubServer.state();
        AppHost host = new AppHost();
        StubState.Period tablet = st.items.get(6).current();
        // The order count before paying is kept to check that a shortfall creates no order, and to
        // find the Alipay order by its position later.
        int orders = st.orders.size();
        // User 10004 wants 5 shares while holding fewer coins, so the pay tap is expected to fail.
        Activity pay = order(host, tablet, 5);

        // 5 coins wanted, 3 held: the app's message, and its link to earn more
        host.tap(R.id.payment_confirm_pay);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShopSession.text(dialog, "亲爱滴，你的芒果币余额不足!");
        // The dialog's link opens the in-app web page.
        host.tap(ShopSession.text(dialog, "去抢红包"));
        Activity web = host.followNext();
        assertEquals(WebViewActivity.class, web.getClass());
        host.back();
        // A failed coin payment must leave the order count unchanged.
        assertEquals(orders, st.orders.size());

        // Alipay does not pay: the order stays unpaid, the app says so
        host.tap(R.id.payment_other_pay_treasure_pay_rl);
        host.tap(R.id.payment_confirm_pay);
        host.waitForNetwork();
        host.advance(500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Reads the key at the earlier count's index, which is the Alipay order as long as
        // st.orders iterates in insertion order.
        StubState.Order alipay = st.orders.get(st.orders.keySet().toArray()[orders].toString());
        assertFalse(alipay.paid);

        // WeChat Pay: cancelled in WeChat
        host.tap(R.id.payment_other_chat_pay_rl);
        host.tap(R.id.payment_confirm_pay);
        host.waitForNetwork();
        // Choosing WeChat Pay opens WXPayEntryActivity. Following the next activity returns to
        // payment, where the cancel toast is checked.
        assertEquals(WXPayEntryActivity.class, host.followNext().getClass());
        host.followNext();
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
        // WeChat reports paid, but the server never confirms the order: after its checks, the failure page
        pay.startActivity(new Intent(pay, PaymentActivity.class).putExtra("from", "WXPayEntryActivity")
                .putExtra(WXPayEntryActivity.RESULT, "0").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // The result "0" intent is delivered with CLEAR_TOP and SINGLE_TOP flags and sent back to
        // PaymentActivity, which is followed here.
        host.followNext();
        // 14 s of host time lets the app's checks on the order run and give up, since the stub
        // server never marks this order paid.
        host.advance(14000);
        Activity fail = host.followNext();
        assertEquals(ShopFailActivty.class, fail.getClass());
        assertEquals(tablet.item.title, textOf(fail, R.id.shop_fail_item_name));
        assertEquals("5", textOf(fail, R.id.shop_fail_single_item_man));

        // No network and no cached user data: no balances to pay from, so no pay button
        ObjectConstants.userInfo = null;
        // With the in-memory userInfo nulled and the "userData" cache entry removed, the pay
        // screen has no stored balances to use.
        ACache.get(pay).remove("userData");
        host.launch(ShopSession.details(tablet.id));
        host.waitForNetwork();
        host.tap(R.id.item_details_immediately_shop);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Only the https value is saved, and both proxy properties are restored to it afterwards.
        String port = System.getProperty("https.proxyPort");
        int closed;
        // Binding port 0 gets a free port from the OS. Closing the socket leaves nothing listening
        // there, so connections through it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Pointing both proxy ports at the dead port makes the pay screen's requests fail to
        // connect.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            host.tap(popup.findViewById(R.id.popup_shop_item_confirm));
            pay = host.followNext();
            host.waitForNetwork();
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
        }
        // Without balances the confirm button must be hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.payment_confirm_pay).getVisibility());
    }
}
