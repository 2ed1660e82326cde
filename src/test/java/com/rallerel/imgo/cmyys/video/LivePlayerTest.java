/*
 * Plays a live channel in ZhiboVideoPlayActivity under Robolectric, with ShadowMediaPlayer
 * reporting a fixed duration for every source. The test starts the stub server, marks the
 * subscription paid and launches the activity. It then works the controller: pause and play, a
 * seek by dragging, full screen and lock, yesterday's schedule, and resuming at the saved position
 * after the surface is destroyed and the screen left. The helpers imitate a finger drag on the
 * SeekBar and the window destroying the player's surface.
 */
package com.rallerel.imgo.cmyys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcc.cmvsdk.main.MvSdkJar;
import com.rallerel.common.widget.ImgoPlayer;
import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.ZhiboVideoPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

import stubs.server.StubServer;

/**
 * The live channel player (ZhiboVideoPlayActivity, started by the intent the app's live-channel
 * notification sends) on the project's player stack down to android.media.MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class LivePlayerTest {

    /**
     * One intent serves both launches, so the second opening is the same channel.
     */
    private final Intent live = new Intent(RuntimeEnvironment.getApplication(), ZhiboVideoPlayActivity.class);

    @After
    public void unpaid() {
        // paid is static, so it is reset after each test so that no later test inherits a paid
        // subscription.
        MvSdkJar.paid = false;
    }

    @Test
    public void liveChannelPlaysWithControlsScheduleAndSavedPosition() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        MvSdkJar.paid = true; // the channel subscription is paid (test switch)
        // Every media source reports a duration of 600000 ms and a preparation delay of 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 300));
        // The play count before launch, so that exactly one new play can be checked.
        int plays = StubServer.state().plays.size();
        Activity activity = host.launch(live);
        // One second of clock covers the 300 ms preparation, so playback has started.
        host.advance(1000);
        ImgoPlayer player = activity.findViewById(R.id.player);
        assertTrue("the channel plays once its play address is authorised", player.isPlaying());
        assertEquals(plays + 1, StubServer.state().plays.size()); // the app reported the play to the server

        // pause and play with the controller's icon
        host.tap(player.findViewById(R.id.ivPlayerPauseNormal));
        assertFalse(player.isPlaying());
        host.tap(player.findViewById(R.id.ivPlayerPauseNormal));
        assertTrue(player.isPlaying());

        // drag the progress bar to the middle: playback goes on from half the duration
        SeekBar bar = player.findViewById(R.id.sbProgressNormal);
        // Half the bar's max should map to half the duration, 300000 ms.
        drag(bar, bar.getMax() / 2);
        host.advance(1000);
        // After the seek to 300000 ms and one second of clock, the position must lie in [300000,
        // 305000).
        assertTrue(player.getCurrentPosition() >= 300000 && player.getCurrentPosition() < 305000);

        // full screen, lock, unlock, back to the inline player
        host.tap(player.findViewById(R.id.ivToFullScreen));
        assertTrue(player.isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Full screen hides the view below the player; it must be visible again after going back
        // inline.
        assertEquals(View.GONE, activity.findViewById(R.id.svBottomView).getVisibility());
        host.tap(player.findViewById(R.id.ivLockScreen));
        assertTrue(player.isScreenLocked());
        host.tap(player.findViewById(R.id.ivLockScreen));
        assertFalse(player.isScreenLocked());
        host.tap(player.findViewById(R.id.ivFullscreenBack));
        assertFalse(player.isFullScreen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svBottomView).getVisibility());

        // the programme schedule of yesterday
        host.tap(R.id.yesterday);
        host.advance(500);
        ListView list = activity.findViewById(R.id.gvContainers);
        // Yesterday's schedule must hold 8 entries.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("直播节目1", ((TextView) list.getChildAt(0).findViewById(R.id.textView2)).getText().toString());

        // leaving saves the position; the channel opened again resumes there
        int left = player.getCurrentPosition();
        // The surface is destroyed before leaving, as the window would do when the activity stops;
        // the test expects the position to be saved at this point.
        surfaceDestroyed(player);
        host.back();
        Activity again = host.launch(live);
        host.advance(1000);
        ImgoPlayer resumed = again.findViewById(R.id.player);
        assertTrue(resumed.isPlaying());
        // The resumed position may not be earlier than where playback left and must be less than
        // 3000 ms later.
        assertTrue("resumed at " + resumed.getCurrentPosition() + ", left at " + left,
                resumed.getCurrentPosition() >= left && resumed.getCurrentPosition() < left + 3000);
        host.screenshot(again);
    }

    /** The user drags the bar's thumb to progress. */
    private static void drag(SeekBar bar, int progress) {
        // The listener the player registered is taken through the shadow and called in the order a
        // real drag produces.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        // fromUser is true, as a finger move reports it.
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /** What the window does to the player's surface when its activity stops. */
    private static void surfaceDestroyed(ViewGroup player) {
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.getChildAt(i)).getFakeSurfaceHolder();
                // The callbacks are copied first, so a callback that unregisters itself while
                // handling the event does not disturb the loop.
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
            }
        }
    }
}
