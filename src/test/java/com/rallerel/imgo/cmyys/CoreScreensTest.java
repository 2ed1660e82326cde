/*
 * Opens each listed core screen of the app once, in turn, after logging in through the login
 * screen, and fills the ids and extras each screen reads from the stub server's seed. Each screen
 * is launched on top of the one before, given time for its network answers and half a second of
 * app clock, and photographed. It must also have put views in its content frame. A screen that
 * fails to launch or shows an empty content frame fails the test.
 */
package com.rallerel.imgo.cmyys;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.rallerel.imgo.cmyys.Zpeng.activity.DBRecordActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.activity.my.SettingActivity;
import com.rallerel.imgo.cmyys.activity.my.TopUpActivity;
import com.rallerel.imgo.cmyys.activity.my.TopUpSuccessActivity;
import com.rallerel.imgo.cmyys.activity.shop.CalculationProcessActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsShareOrderDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemImageTvDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemLastStageActivity;
import com.rallerel.imgo.cmyys.activity.shop.PaymentActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopFailActivty;
import com.rallerel.imgo.cmyys.activity.shop.ShopPersonalCenterActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopSuccessActivity;
import com.rallerel.imgo.cmyys.activity.shop.WinningListActivity;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.rallerel.imgo.cmyys.wxapi.WXEntryActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;
import stubs.server.StubState;

/**
 * Opens each screen of the app's core once (WelcomeActivity, MainActivity and MyLoginActivity
 * are StartTest's), logged in, by the intents with the extras their callers pass: any screen
 * that fails to open (a missing class, layout, view or other resource) fails the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class CoreScreensTest {

    @Test
    public void eachCoreScreenOpens() throws Exception {
        // The stub server is started before the host and the login that talk to it.
        AppHost.startServer();
        AppHost host = new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        // Logs in with this phone number so screens that need a user open logged in; the login
        // screen gets the same "from" extra the main screen passes.
        StartTest.logIn(host, host.launch(new Intent(app, MyLoginActivity.class).putExtra("from", "MainFansActivity")),
                "13800000002");

        StubState st = StubServer.state();
        // The first period that has a winner, that is one already drawn; it feeds the screens
        // about results, luck numbers and a winner's page. If the seed has none, opened stays null
        // and building the intents below throws.
        StubState.Period opened = null;
        for (StubState.Period p : st.periods.values()) {
            if (p.winner != null && opened == null) {
                opened = p;
            }
        }
        // The current period of the first seeded item, the one still open for buying, used for the
        // payment and shop-success screens.
        StubState.Period open = st.items.values().iterator().next().current();
        // Id of the first seeded post, for the two share-order detail screens.
        String post = String.valueOf(st.posts.keySet().iterator().next());
        // Built by hand as the payment screen's "itemData" extra, with the open period's id,
        // texts, image, pay type and section count as strings.
        ShopItemInfo info = new ShopItemInfo();
        info.setId(String.valueOf(open.id));
        info.setTitle(open.item.title);
        info.setTitleSub(open.item.titleSub);
        info.setImgUrl(open.item.imgUrl);
        info.setPayType(open.item.payType);
        info.setAllSectionCount(String.valueOf(open.number));
        Bundle payment = new Bundle();
        payment.putSerializable("itemData", info);
        payment.putString("buyCount", "1");
        // Set before the success screen opens, since its intent carries only a shop number and an
        // item id.
        ShopSuccessActivity.setItemInfos(Arrays.asList(info));

        // Order matters only for the photo numbers: each intent is launched on top of the one
        // before and none is closed. The luck-number-B extra is zero-padded to five digits, so a b
        // of 42 becomes "00042".
        List<Intent> screens = Arrays.asList(
                me(app, 0), me(app, 1), me(app, 2),
                new Intent(app, VideoPlayActivity.class).putExtra("rediredt_url1", "601416876")
                        .putExtra("type", VideoPlayActivity.DIANBO),
                new Intent(app, PersonalCenterActivity.class),
                new Intent(app, PersonalCenterActivity.class).putExtra("to", "AddressManagementFragment"),
                new Intent(app, PersonalCenterActivity.class).putExtra("to", "AddAddressManageFragment"),
                new Intent(app, PersonalCenterActivity.class).putExtra("to", "PersonalCenterModifyPhoneNumberFragment"),
                new Intent(app, SettingActivity.class),
                new Intent(app, TopUpActivity.class).putExtra("from", "MainFansActivity"),
                new Intent(app, TopUpSuccessActivity.class).putExtra("topUpNum", "10"),
                new Intent(app, ItemDetailsActivity.class).putExtra("rediredt_url1", String.valueOf(opened.id)),
                new Intent(app, CalculationProcessActivity.class).putExtra("LuckNo", String.valueOf(opened.luckNo))
                        .putExtra("CountLuckyNoA", String.valueOf(opened.sumA))
                        .putExtra("ChongqinLuckyNoB", String.format("%05d", opened.b))
                        .putExtra("ChongqinLuckySection", String.valueOf(opened.number))
                        .putExtra("itemId", String.valueOf(opened.id)),
                new Intent(app, ItemImageTvDetailsActivity.class).putExtra("itemId", String.valueOf(opened.id)),
                new Intent(app, ItemLastStageActivity.class).putExtra("itemTempletId", String.valueOf(opened.item.id)),
                new Intent(app, ItemDetailsShareOrderRecordActivity.class)
                        .putExtra("itemTempletId", String.valueOf(opened.item.id)),
                new Intent(app, ItemDetailsShareOrderDetailsActivity.class).putExtra("shareOrderId", post),
                new Intent(app, ShareOrderRecordActivity.class),
                new Intent(app, ShareOrderDetailsActivity.class).putExtra("shareOrderId", post),
                new Intent(app, ShopPersonalCenterActivity.class).putExtra("readUserId", opened.winner.userId),
                new Intent(app, PaymentActivity.class).putExtras(payment),
                new Intent(app, ShopSuccessActivity.class).putExtra("shopNum", "10000001")
                        .putExtra("itemId", String.valueOf(open.id)),
                new Intent(app, ShopFailActivty.class),
                new Intent(app, WinningListActivity.class),
                new Intent(app, DBRecordActivity.class),
                new Intent(app, WXEntryActivity.class));
        // Per screen: launch it, wait for its requests, and let 500 ms of app clock run so delayed
        // work and frames happen. Then wait again for the requests that started meanwhile, and
        // photograph it.
        for (Intent intent : screens) {
            Activity screen = host.launch(intent);
            host.waitForNetwork();
            host.advance(500);
            host.waitForNetwork();
            host.screenshot(screen);
            // WXEntryActivity only takes WeChat's answers: it has no layout
            assertTrue(screen.getClass().getSimpleName() + " shows its layout", screen instanceof WXEntryActivity
                    || ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }

    /**
     * MeActivity reads its page from the int "fragement_type" in the extras; pages 0, 1 and 2 are
     * opened.
     */
    private static Intent me(Application app, int fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragement_type", fragment);
        return new Intent(app, MeActivity.class).putExtras(bundle);
    }
}
