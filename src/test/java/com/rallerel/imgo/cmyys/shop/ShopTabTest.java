package com.rallerel.imgo.cmyys.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.shop.PaymentActivity;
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

/** Job 1: the shop tab (ShopFragment in MeActivity) and its "buy now" pop-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class ShopTabTest {

    @Test
    public void shopTabShowsItemsAndBuyNowOpensOrder() throws Exception {
        AppHost.startServer();
        ShopSession.loginAs("10003");
        AppHost host = new AppHost();
        // MainActivity's 福利 tab sends this intent
        Activity me = host.launch(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class)
                .putExtra("fragement_type", MeActivity.FRAGEMENT_TYPE_SHOP));
        host.waitForNetwork();
        View root = ShopSession.layout(me);
        host.screenshot(me);

        // every item on sale and its category
        GridView grid = (GridView) me.findViewById(R.id.shop_home_gridView);
        StubState st = StubServer.state();
        for (StubState.Item it : st.items.values()) {
            ShopSession.rowOf(grid, it.title);
        }
        ShopSession.text(root, "明星周边");
        // the horn: the draw due first, counting down in minutes, or else the latest winner
        StubState.Period soon = null;
        long now = System.currentTimeMillis();
        for (StubState.Period x : st.periods.values()) {
            if ("counting".equals(x.status(now)) && (soon == null || x.openAt < soon.openAt)) {
                soon = x;
            }
        }
        View horn = me.findViewById(R.id.shop_home_the_horn_content_all);
        if (soon != null) {
            ShopSession.text(horn, soon.item.title);
            String left = ((TextView) horn.findViewById(R.id.shop_home_the_horn_content_count_down_time)).getText().toString();
            assertEquals((soon.openAt - now) / 60000, Long.parseLong(left.split(":")[0]), 1);
        } else {
            ShopSession.text(horn, "前获得");
        }

        // someone buys 5 of 平板电脑 (100 shares); pull down shows the new progress
        StubState.Item tablet = st.items.get(6);
        st.pay(st.newOrder(st.user("10002"), tablet.current(), 5, "coin", now));
        ShopSession.pull(me.findViewById(R.id.shop_PullToRefreshLayout), true);
        host.waitForNetwork();
        ShopSession.text(ShopSession.row(grid, tablet.title), tablet.current().sold + "%");
        // pull up: fewer than a page, so nothing more
        ShopSession.pull(me.findViewById(R.id.shop_PullToRefreshLayout), false);
        host.waitForNetwork();
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());

        // buy now on 平板电脑: the pop-up, 3 shares, then the order screen
        host.tap(ShopSession.row(grid, tablet.title).findViewById(R.id.shop_home_grid_buy));
        host.waitForNetwork();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View pv = popup.getContentView();
        ShopSession.text(pv, "第1期 " + tablet.title);
        ShopSession.text(pv, "剩余" + tablet.current().remain() + "人次");
        ((EditText) pv.findViewById(R.id.popup_shop_item_count)).setText("3");
        host.tap(pv.findViewById(R.id.popup_shop_item_confirm));
        Activity pay = host.followNext();
        assertEquals(PaymentActivity.class, pay.getClass());
        assertEquals("3", pay.getIntent().getStringExtra("buyCount"));
        assertEquals(String.valueOf(tablet.current().id), ((ShopItemInfo) pay.getIntent().getSerializableExtra("itemData")).getId());
    }
}
