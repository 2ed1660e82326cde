package com.rallerel.imgo.cmyys.shop;

import static com.rallerel.imgo.cmyys.shop.ShopSession.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.shop.PaymentActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopFailActivty;
import com.rallerel.imgo.cmyys.activity.shop.ShopSuccessActivity;
import com.rallerel.imgo.cmyys.wxapi.WXPayEntryActivity;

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

/** Job 3: paying for an item (PaymentActivity) and what the app shows after. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class PaymentTest {

    /** From the item's page: buy now, count shares in the pop-up, on to the order screen. */
    private static Activity order(AppHost host, StubState.Period period, int count) {
        host.launch(ShopSession.details(period.id));
        host.waitForNetwork();
        host.tap(R.id.item_details_immediately_shop);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popup_shop_item_count)).setText(String.valueOf(count));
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
        double coins = me.coins;
        Activity pay = order(host, tablet, 3);
        assertEquals(String.valueOf(coins), textOf(pay, R.id.payment_surplus_currency_money));
        host.tap(R.id.payment_confirm_pay);
        host.advance(500);
        Activity done = host.followNext();
        assertEquals(ShopSuccessActivity.class, done.getClass());
        assertEquals(coins - 3, me.coins, 0);
        StubState.Order bought = st.paidOrders.get(st.paidOrders.size() - 1);
        assertEquals(3, bought.luckyNos.size());
        assertEquals(bought.luckyNos.get(0) + " " + bought.luckyNos.get(1), textOf(done, R.id.shop_success_shop_num));
        assertEquals("3", textOf(done, R.id.shop_success_single_item_man));

        // 2 shares of 签名照 with points
        int points = me.doudou;
        pay = order(host, st.items.get(2).current(), 2);
        assertEquals(String.valueOf(points), textOf(pay, R.id.payment_surplus_integral));
        host.tap(R.id.payment_confirm_pay);
        host.advance(500);
        done = host.followNext();
        assertEquals(points - 2, me.doudou);
        bought = st.paidOrders.get(st.paidOrders.size() - 1);
        assertEquals(bought.luckyNos.get(0) + " " + bought.luckyNos.get(1) + " ", textOf(done, R.id.shop_success_shop_num));
    }

    @Test
    public void tooFewCoinsAndUnpaidBillingShowTheFailurePaths() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10004");
        StubState st = StubServer.state();
        AppHost host = new AppHost();
        StubState.Period tablet = st.items.get(6).current();
        int orders = st.orders.size();
        Activity pay = order(host, tablet, 5);

        // 5 coins wanted, 3 held: the app's message, and its link to earn more
        host.tap(R.id.payment_confirm_pay);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShopSession.text(dialog, "亲爱滴，你的芒果币余额不足!");
        host.tap(ShopSession.text(dialog, "去抢红包"));
        Activity web = host.followNext();
        assertEquals(WebViewActivity.class, web.getClass());
        host.back();
        assertEquals(orders, st.orders.size());

        // Alipay does not pay: the order stays unpaid, the app says so
        host.tap(R.id.payment_other_pay_treasure_pay_rl);
        host.tap(R.id.payment_confirm_pay);
        host.waitForNetwork();
        host.advance(500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        StubState.Order alipay = st.orders.get(st.orders.keySet().toArray()[orders].toString());
        assertFalse(alipay.paid);

        // WeChat Pay: cancelled in WeChat
        host.tap(R.id.payment_other_chat_pay_rl);
        host.tap(R.id.payment_confirm_pay);
        host.waitForNetwork();
        assertEquals(WXPayEntryActivity.class, host.followNext().getClass());
        host.followNext();
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
        // WeChat reports paid, but the server never confirms the order: after its checks, the failure page
        pay.startActivity(new Intent(pay, PaymentActivity.class).putExtra("from", "WXPayEntryActivity")
                .putExtra(WXPayEntryActivity.RESULT, "0").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        host.followNext();
        host.advance(14000);
        Activity fail = host.followNext();
        assertEquals(ShopFailActivty.class, fail.getClass());
        assertEquals(tablet.item.title, textOf(fail, R.id.shop_fail_item_name));
        assertEquals("5", textOf(fail, R.id.shop_fail_single_item_man));
    }
}
