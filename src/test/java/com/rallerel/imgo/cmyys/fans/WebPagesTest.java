/*
 * Launches three web-page activities with the intents the app sends, reads the URL each WebView
 * last loaded, and checks that calling the page's PlayUtil.toPlay bridge starts VideoPlayActivity
 * with the given content id. open stores the launched WebView and host in fields and play reads
 * them, so each play call must follow the open of the page it targets.
 */
package com.rallerel.imgo.cmyys.fans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.webView.WebViewAndUserIdPhoneNum;
import com.rallerel.imgo.cmyys.activity.webView.WebViewNoParme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import stubs.server.StubState;

/** The web pages, each started by the intent the app sends, and their JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class WebPagesTest {

    @Test
    public void pagesLoadTheirUrlAndPlayFromTheBridge() throws Exception {
        AppHost host = Fans.start();
        StubState.User user = Fans.login(host, "13900000704");
        String page = "http://activity.example/webM/newWeb/info/download.html";

        // The in-app page (as the My tab's rows open it): the url as passed.
        String record = "http://activity.service.example/webM/newWeb/winRecord/winRecord.html?userId=" + user.id;
        // WebViewActivity takes its URL from the "rediredt_url1" extra, and the assertion expects
        // it to be loaded unchanged.
        assertEquals(record, open(host, new Intent(app(), WebViewActivity.class).putExtra("rediredt_url1", record)));
        assertEquals("601416876", play("1001", "601416876"));

        // The push's page adds the user's id and phone.
        assertEquals(page + "?&userId=" + user.id + "&phoneNum=" + user.phone,
                open(host, new Intent(app(), WebViewAndUserIdPhoneNum.class).putExtra("Url", page)));
        // Each page is given a distinct content id, so an intent left over from the previous page
        // would fail this match.
        assertEquals("601416877", play("1002", "601416877"));

        // The plain page adds nothing.
        assertEquals(page, open(host, new Intent(app(), WebViewNoParme.class).putExtra("Url", page)));
        assertEquals("601416878", play("1003", "601416878"));
    }

    /**
     * Holds the WebView of the page most recently opened; play reads it, so it must be set first.
     */
    private WebView web;
    private AppHost host;

    private String open(AppHost host, Intent intent) {
        this.host = host;
        // All three activities are expected to hold their WebView under the id WebAd, and the
        // shadow records the last URL passed to it.
        web = host.launch(intent).findViewById(R.id.WebAd);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page calls PlayUtil.toPlay: returns the content that the player is asked to play. */
    private String play(String nodeId, String contentId) throws Exception {
        // Robolectric's WebView shadow returns the object the activity registered as a JavaScript
        // interface under the name "PlayUtil".
        Object bridge = shadowOf(web).getJavascriptInterface("PlayUtil");
        // The method is found by its seven String parameters, and setAccessible lets reflection
        // call it even if the bridge class is not public.
        Method toPlay = bridge.getClass().getMethod("toPlay", String.class, String.class, String.class, String.class,
                String.class, String.class, String.class);
        toPlay.setAccessible(true);
        // Only the node id and content id vary; the rest are passed as "7" and empty strings.
        toPlay.invoke(bridge, nodeId, contentId, "7", "", "", "", "");
        // Advancing the host by 100 ms gives the work the bridge call posts a chance to run before
        // the started intent is read.
        host.advance(100);
        Intent player = Fans.next();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the content id under the same "rediredt_url1" extra key that
        // WebViewActivity uses for its URL.
        return player.getStringExtra("rediredt_url1");
    }

    private static android.app.Application app() {
        // Context used to build the launch intents.
        return RuntimeEnvironment.getApplication();
    }
}
