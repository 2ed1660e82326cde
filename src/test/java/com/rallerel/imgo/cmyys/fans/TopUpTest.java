package com.rallerel.imgo.cmyys.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.TopUpActivity;
import com.rallerel.imgo.cmyys.activity.my.TopUpSuccessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Top up coins (TopUpActivity), as the dashboard's coin row opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class TopUpTest {

    @After
    public void unpaid() {
        StubServer.billingPaid = false;
    }

    @Test
    public void topUpIsUnpaidUntilBillingPays() throws Exception {
        AppHost host = Fans.start();
        StubState.User user = Fans.login(host, "13900000705");
        double coins = user.coins;
        Activity topUp = host.launch(new Intent(host.current(), TopUpActivity.class).putExtra("from", "MainFansActivity"));

        // WeChat Pay (chosen at first) for another amount, typed after tapping its field: the server makes
        // the order for it, WeChat answers unpaid.
        host.tap(R.id.top_up_money_other);
        ((TextView) topUp.findViewById(R.id.top_up_money_other)).setText("37");
        host.tap(R.id.top_up_confirm);
        host.waitForNetwork();
        host.followNext(); // WeChat's answer screen
        host.followNext(); // hands the answer back to the top-up screen
        assertEquals(topUp, host.current());
        assertEquals("取消支付!", Fans.toast());
        StubState.Recharge wx = last();
        assertEquals(37, wx.money, 0);
        assertFalse(wx.paid);

        // Alipay, a preset amount: unpaid too, and the coins stay.
        host.tap(R.id.top_up_pay_treasure_pay_rl);
        host.tap(R.id.top_up_money_100);
        host.tap(R.id.top_up_confirm);
        host.waitForNetwork();
        assertEquals("支付失败", Fans.toast());
        assertEquals(100, last().money, 0);
        assertEquals(coins, user.coins, 0);

        // Billing pays: the success screen shows the amount and the server holds the coins.
        StubServer.billingPaid = true;
        host.tap(R.id.top_up_confirm);
        host.waitForNetwork();
        Activity success = host.followNext();
        assertTrue(success instanceof TopUpSuccessActivity);
        assertEquals("100", ((TextView) success.findViewById(R.id.topup_success_num)).getText().toString());
        assertEquals(coins + 100, user.coins, 0);
    }

    private static StubState.Recharge last() {
        List<StubState.Recharge> all = new ArrayList<>(StubServer.state().recharges.values());
        return all.get(all.size() - 1);
    }
}
