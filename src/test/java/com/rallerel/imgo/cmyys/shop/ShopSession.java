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
 * Shared by the shop job tests: the stored state a phone login leaves, the intent that opens an
 * item's period, what the user reads (texts, list rows) and a finger pulling a pull-to-refresh view.
 */
final class ShopSession {

    private ShopSession() {
    }

    /** As after MyLoginActivity's phone login of this user. */
    static void loginAs(String userId) {
        RememberUserIdService.setMeLogin(true);
        RememberUserIdService.saveToLocalUserId(userId);
    }

    /** The intent that opens an item's draw period, as the shop's lists send it. */
    static Intent details(long periodId) {
        return new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class)
                .putExtra("rediredt_url1", String.valueOf(periodId)).putExtra("from", "ShopFragment");
    }

    /** Measures and lays out the window (as a frame does). */
    static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The first shown TextView under root whose text contains part; fails when there is none. */
    static TextView text(View root, String part) {
        TextView found = find(root, part);
        if (found == null) {
            throw new AssertionError("no text \"" + part + "\" shown");
        }
        return found;
    }

    static TextView text(Activity activity, String part) {
        return text(activity.getWindow().getDecorView(), part);
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TextView find(View v, String part) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), part);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The rows of a list or grid as its adapter makes them, in order (what the user scrolls through). */
    static List<View> rows(AdapterView<?> list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    /** The position of the first row that shows this text, or -1. */
    static int indexOf(AdapterView<?> list, String part) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (find(rows.get(i), part) != null) {
                return i;
            }
        }
        return -1;
    }

    /** As indexOf, failing when no row shows the text. */
    static int rowOf(AdapterView<?> list, String part) {
        int i = indexOf(list, part);
        if (i < 0) {
            throw new AssertionError("no row shows \"" + part + "\"");
        }
        return i;
    }

    static View row(AdapterView<?> list, String part) {
        return rows(list).get(rowOf(list, part));
    }

    /** Taps the row that shows this text (its item click runs as the list reports it). */
    static void tapRow(AdapterView<?> list, String part) {
        int position = rowOf(list, part);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** Scrolls to the top (down=true) or the bottom, pulls from there far enough and lets go. */
    static void pull(View view, boolean down) {
        View inner = ((PullToRefreshBase<?>) view).getRefreshableView();
        layout(view);
        if (inner instanceof ScrollView) {
            inner.scrollTo(0, down ? 0 : ((ScrollView) inner).getChildAt(0).getHeight());
        } else if (inner instanceof AbsListView) {
            ((AbsListView) inner).setSelection(down ? 0 : ((AbsListView) inner).getCount() - 1);
        }
        layout(view);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = down ? 10 : view.getHeight() - 10;
        float step = (down ? 60 : -60) * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, from + 5 * step, 0));
    }
}
