package com.rallerel.imgo.cmyys.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the shop job tests: the stored state that a phone login leaves (login flag and user
 * id), laying a screen out so its lists make their rows, finding what the user reads, and pulling
 * a pull-to-refresh view as a finger would.
 */
final class ShopSession {

    private ShopSession() {
    }

    /** As after MyLoginActivity's phone login of this user. */
    static void loginAs(String userId) {
        RememberUserIdService.setMeLogin(true);
        RememberUserIdService.saveToLocalUserId(userId);
    }

    /** Measures and lays out the window (as a frame does), so list and grid rows exist. */
    static View layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        return decor;
    }

    /** The shown TextViews under root whose text contains part. */
    static List<TextView> texts(View root, String part) {
        List<TextView> out = new ArrayList<>();
        collect(root, part, out);
        return out;
    }

    /** The first shown TextView under root whose text contains part; fails when there is none. */
    static TextView text(View root, String part) {
        List<TextView> found = texts(root, part);
        if (found.isEmpty()) {
            throw new AssertionError("no text \"" + part + "\" shown");
        }
        return found.get(0);
    }

    /** The first shown TextView of the activity's window whose text contains part. */
    static TextView text(Activity activity, String part) {
        return text(activity.getWindow().getDecorView(), part);
    }

    /** The text of the view with this id. */
    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent that opens an item's draw period, as the shop's lists send it. */
    static Intent details(long periodId) {
        return new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class)
                .putExtra("rediredt_url1", String.valueOf(periodId)).putExtra("from", "ShopFragment");
    }

    private static void collect(View v, String part, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), part, out);
            }
        }
    }

    /** The row views of a list or grid as its adapter makes them, in order (what the user scrolls through). */
    static List<View> rows(AdapterView<?> list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            out.add(row);
        }
        return out;
    }

    /** The position of the first row that shows this text; fails when none does. */
    static int rowOf(AdapterView<?> list, String part) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (!texts(rows.get(i), part).isEmpty()) {
                return i;
            }
        }
        throw new AssertionError("no row shows \"" + part + "\"");
    }

    /** The row view that shows this text. */
    static View row(AdapterView<?> list, String part) {
        return rows(list).get(rowOf(list, part));
    }

    /** Taps the row that shows this text (its item click runs as the list reports it). */
    static void tapRow(AdapterView<?> list, String part) {
        int position = rowOf(list, part);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    private static void relayout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** Pulls the view down from its top (down=true) or up from its bottom, far enough, and lets go. */
    static void pull(View view, boolean down) {
        View inner = ((PullToRefreshBase<?>) view).getRefreshableView();
        if (inner instanceof ScrollView) {
            relayout(view);
            inner.scrollTo(0, down ? 0 : ((ScrollView) inner).getChildAt(0).getHeight());
        } else if (inner instanceof AbsListView) {
            ((AbsListView) inner).setSelection(down ? 0 : ((AbsListView) inner).getCount() - 1);
        }
        relayout(view);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = down ? 10 : view.getHeight() - 10;
        float step = (down ? 1 : -1) * 60 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, from + 5 * step, 0));
    }
}
