package com.rallerel.imgo.cmyys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric (main looper PAUSED) as a user would: starts activities by the
 * intents the app sends, lets the app's clock run, waits for network answers, grants the
 * permissions the app asks for, prints each toast and writes screenshots to target/screens/.
 * Used by StartTest (the README's start command) and the job tests.
 */
public class AppHost {

    private static final long STEP_MS = 100;
    private static final long NETWORK_TIMEOUT_MS = 15000;
    /** waitForNetwork returns once the main looper and Volley have been quiet this long */
    private static final long QUIET_MS = 300;
    private static final File SCREENS = new File("target/screens");
    private static int shots = 0;

    private final Application app = RuntimeEnvironment.getApplication();
    /** started activities, top first */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** started activities that their caller started for a result */
    private final Set<Activity> forResult = ConcurrentHashMap.newKeySet();
    /** Volley requests queued and not yet finished (finished = answer delivered on the main thread) */
    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
    private int toastsPrinted = 0;

    public AppHost() {
        stubs.server.StubServer.start(); // the JVM's proxy points at this class loader's server
        installNativeLibs();
        // A frame comes when the app's clock runs or at each check(), as the next thing due: an
        // animation never moves the clock on by itself (with Robolectric's default each frame of a
        // long or endless animation moves it on while the looper idles).
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // a device has an ANDROID_ID, which the app sends as its device number when it may not read the IMEI
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60");
        VolleyUtil.getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.remove(request);
                }
            }
        });
    }

    /**
     * Puts the player's native stand-in libraries (built into target/native/mv3) into the app's
     * lib folder (<data dir>/lib/), where ImgoPlayerLoader loads them, as an installer would.
     */
    private void installNativeLibs() {
        File lib = new File(app.getFilesDir().getParentFile(), "lib");
        File[] libs = new File("target/native/mv3").listFiles();
        lib.mkdirs();
        try {
            for (File so : libs == null ? new File[0] : libs) {
                Files.copy(so.toPath(), new File(lib, so.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException("native libraries: " + e, e);
        }
    }

    /** Starts the server stand-in in this JVM; it points the JVM's proxy settings at itself. */
    public static void startServer() throws Exception {
        stubs.server.StubServer.start();
    }

    /** The MAIN/LAUNCHER activity of the manifest as Robolectric loaded it. */
    public static Class<? extends Activity> launcherActivity() {
        return activityClass(launcherIntent());
    }

    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        }
        return intent;
    }

    /** The app's activity class that the intent starts, or null when it goes outside the app. */
    private static Class<? extends Activity> activityClass(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!app.getPackageName().equals(component.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for " + component, e);
        }
    }

    /** Starts the launcher activity as the home screen does. */
    public Activity launchLauncher() {
        return launch(launcherIntent());
    }

    /** Starts an activity of the app by this intent (create, start, resume, visible) on top of the current one. */
    public Activity launch(Intent intent) {
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            throw new IllegalArgumentException("not an activity of the app: " + intent);
        }
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null) {
            previous.pause();
        }
        System.out.println("start: " + cls.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                stack.remove(previous);
                previous.destroy();
            }
        }
        check();
        return controller.get();
    }

    /** Recreates the activity on top as the system does (its state saved, then restored in a new instance) and returns it. */
    public Activity recreate() {
        ActivityController<? extends Activity> old = stack.pop();
        Bundle state = new Bundle();
        old.saveInstanceState(state).pause().stop().destroy();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(old.get().getClass(), old.get().getIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        stack.push(controller);
        check();
        return controller.get();
    }

    /** The activity on top. */
    public Activity current() {
        ActivityController<? extends Activity> top = stack.peek();
        return top == null ? null : top.get();
    }

    /**
     * Starts the activity that the app asked for last and returns it. Returns null when the app
     * asked for none; if the current activity has finished, the one below it is then back on top.
     * Intents that leave the app (browser, settings, ...) are printed and not followed.
     */
    public Activity followNext() {
        check();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            boolean wantsResult = takeResultRequest(next);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                grant(next);
            } else if (activityClass(next) != null) {
                if (bringBack(next)) {
                    continue;
                }
                Activity started = launch(next);
                if (wantsResult) {
                    forResult.add(started);
                }
                return started;
            } else {
                System.out.println("not followed (outside the app): " + next);
            }
        }
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && top.get().isFinishing() && stack.size() > 1) {
            stack.pop();
            top.pause().stop().destroy();
            System.out.println("back to: " + stack.peek().get().getClass().getSimpleName());
            stack.peek().restart();
            if (forResult.remove(top.get())) {
                // the caller gets the result that the finished activity set, as the system hands it on
                shadowOf(stack.peek().get()).receiveResult(top.get().getIntent(),
                        shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
            }
            stack.peek().resume();
            check();
        }
        return null;
    }

    /** True when this started intent was started for a result (Robolectric logs every start with its request code). */
    private boolean takeResultRequest(Intent started) {
        ShadowActivity.IntentForResult request = current() == null ? null
                : shadowOf(current()).peekNextStartedActivityForResult();
        if (request != null && request.intent.filterEquals(started)) {
            shadowOf(current()).getNextStartedActivityForResult();
            return request.requestCode >= 0;
        }
        return false;
    }

    /**
     * An intent with CLEAR_TOP and SINGLE_TOP for an activity of the app already started: as Android
     * does, the activities above it finish and it gets the intent in onNewIntent. False when there is
     * no such activity (then the intent starts a new one).
     */
    private boolean bringBack(Intent intent) {
        int both = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        Class<? extends Activity> cls = activityClass(intent);
        ActivityController<? extends Activity> target = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (target == null && c.get().getClass() == cls && !c.get().isFinishing()) {
                target = c;
            }
        }
        if ((intent.getFlags() & both) != both || target == null) {
            return false;
        }
        while (stack.peek() != target) {
            ActivityController<? extends Activity> top = stack.pop();
            top.get().finish();
            top.pause().stop().destroy();
        }
        System.out.println("back to (new intent): " + cls.getSimpleName());
        target.newIntent(intent);
        target.restart().resume();
        check();
        return true;
    }

    /** Presses Back on the current activity and follows where it leads; returns the activity then on top. */
    public Activity back() {
        current().onBackPressed();
        followNext();
        return current();
    }

    /** Presses Home: the system closes its dialogs (reason "homekey"), the app's screen stops and its UI is hidden. */
    public void home() {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        stack.peek().pause().stop();
        app.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        check();
    }

    /** Comes back to the app from the launcher: the activity on top restarts and resumes. */
    public void reopen() {
        stack.peek().restart().resume();
        check();
    }

    /** Taps the view with this id on the current activity. */
    public void tap(int viewId) {
        View view = current().findViewById(viewId);
        if (view == null) {
            throw new IllegalStateException("no view " + app.getResources().getResourceEntryName(viewId)
                    + " on " + current().getClass().getSimpleName());
        }
        tap(view);
    }

    /** Taps the view as a user would (its click listener runs), then runs what is due. */
    public void tap(View view) {
        view.performClick();
        check();
    }

    /** Lets ms of the app's clock pass; pending Volley answers arrive before each further step. */
    public void advance(long ms) {
        for (long left = ms; left > 0; left -= STEP_MS) {
            waitFor(false);
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(STEP_MS, left), TimeUnit.MILLISECONDS);
            check();
        }
    }

    /** Waits (real time) until the Volley requests have been answered and the main looper has been quiet a while. */
    public void waitForNetwork() {
        waitFor(true);
    }

    private void waitFor(boolean quiet) {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - start < NETWORK_TIMEOUT_MS) {
            boolean busy = !pending.isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
            check();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
                if (ShadowChoreographer.isPaused()) {
                    // frames paused by the test: a pending layout holds the main thread's messages until its frame
                    shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
                }
            } else if (!quiet || now - quietSince >= QUIET_MS) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        System.out.println("network: no answer after " + NETWORK_TIMEOUT_MS + " ms for " + pending);
    }

    /** Runs what is due on the main looper and the next frame, answers permission requests, prints new toasts. */
    private void check() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofNanos(1)); // the frame asked for, if any
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app).peekNextStartedActivity()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            shadowOf(app).getNextStartedActivity();
            takeResultRequest(next);
            grant(next);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text");
            System.out.println("toast: " + text);
        }
    }

    /** Answers the system's permission dialog that the current activity opened: the user allows all. */
    private void grant(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("permission granted: " + String.join(", ", names));
        shadowOf(app).grantPermissions(names);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the activity's window as target/screens/NN-Name.png at the display's size (set by the
     * test's qualifiers). Needs @GraphicsMode(NATIVE) on the test.
     */
    public File screenshot(Activity activity) throws IOException {
        check();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        return file;
    }
}
