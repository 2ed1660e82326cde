package com.rallerel.imgo.cmyys.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.ShareIndentActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Job 7: a winner publishes a share post with photos (ShareIndentActivity); the server then lists it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class SharePostTest {

    /** In the image picker: waits for the device's pictures, picks n from the given one on, confirms. */
    private static void pick(AppHost host, int from, int n) throws Exception {
        host.tap(last((GridView) host.current().findViewById(R.id.noScrollgridview)));
        Activity picker = host.followNext();
        GridView pictures = null;
        for (int i = 0; i < 50 && (pictures == null || pictures.getCount() < from + n); i++) {
            Thread.sleep(100);
            host.advance(100);
            pictures = find(picker.getWindow().getDecorView());
        }
        for (int i = from; i < from + n; i++) {
            pictures.performItemClick(null, i, i);
        }
        host.tap(ShopSession.text(picker, "确定("));
        host.followNext();
    }

    private static View last(GridView grid) {
        int position = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, position, position);
        return grid;
    }

    private static GridView find(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = find(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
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
        StubState.Order order = st.newOrder(u, won, won.remain(), "coin", System.currentTimeMillis() - 1000);
        st.pay(order);
        st.openDelaySeconds = delay;
        // four pictures on the device
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colours.length; i++) {
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(colours[i]);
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
        toShare.invoke(bridge, String.valueOf(won.id), order.id);
        host.advance(100);
        Activity share = host.followNext();
        assertEquals(ShareIndentActivity.class, share.getClass());
        ((EditText) share.findViewById(R.id.Sharetitle)).setText("见面会名额到手");
        ((EditText) share.findViewById(R.id.Sharecontent)).setText("第一次中奖，开心！");

        // two photos are too few
        pick(host, 0, 2);
        assertEquals(3, ((GridView) share.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
        host.tap(R.id.title_right_confirm);
        assertEquals("请最少选择三张图片!", ShadowToast.getTextOfLatestToast());

        // two more: the post, its four photos uploaded, then published
        pick(host, 2, 2);
        host.tap(R.id.title_right_confirm);
        for (int i = 0; i < 100 && !share.isFinishing(); i++) {
            Thread.sleep(100);
            host.advance(100);
        }
        assertEquals("晒单成功!", ShadowToast.getTextOfLatestToast());
        // back on the win record page, which reloads
        host.followNext();
        assertEquals(page, host.current());
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.WebAd)).getReloadInvocations());
        StubState.Post post = null;
        for (StubState.Post p : st.posts.values()) {
            if (u.id.equals(p.userId)) {
                post = p;
            }
        }
        assertNotNull(post);
        assertFalse(post.hidden);
        assertEquals(order.id, post.orderId);
        Set<String> uploaded = new HashSet<>();
        Set<String> photos = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            uploaded.add(Arrays.toString(st.uploads.get(post.imgs[i].replaceAll(".*/|\\.jpg", ""))));
            photos.add(Arrays.toString(Files.readAllBytes(new File(dcim, "p" + i + ".png").toPath())));
        }
        assertEquals(photos, uploaded);

        // the shop's list of posts shows it first
        Activity posts = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShareOrderRecordActivity.class));
        host.waitForNetwork();
        ListView list = ((PullToRefreshListView) posts.findViewById(R.id.my_share_order_record_list)).getRefreshableView();
        ShopSession.text(ShopSession.rows(list).get(1), "见面会名额到手");
    }
}
