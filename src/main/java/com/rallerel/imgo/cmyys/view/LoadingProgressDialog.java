/*
 * Replaces the stock ProgressDialog layout with a box built in code: a dark, rounded LinearLayout
 * holding a 48dp image above a white message line. The image view is created in onCreate. onStart
 * starts the image and onStop stops it when it is an AnimationDrawable, so the animation runs only
 * while the dialog is showing. The constructor keeps the caller's Context so that the Back-key
 * listener from getOnKeyListener can finish that Activity along with the dialog.
 */
package com.rallerel.imgo.cmyys.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;

/**
 * 加载中对话框: an animated picture (the frame animation R.drawable.frame by default) above a
 * short message, on a dark rounded box.
 */
public class LoadingProgressDialog extends ProgressDialog {

    private static final String DEFAULT_MESSAGE = "努力加载中..";

    private final Context ownerContext;
    private final String message;
    private final int drawableRes;
    private ImageView loadingImg;

    public LoadingProgressDialog(Context context, String message, int drawableRes) {
        super(context);
        this.ownerContext = context;
        this.message = message;
        this.drawableRes = drawableRes;
    }

    /**
     * 默认的加载框
     */
    public static LoadingProgressDialog getInstance(Context context) {
        // Uses the default message and the R.drawable.frame animation.
        return new LoadingProgressDialog(context, DEFAULT_MESSAGE, R.drawable.frame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // The 20dp padding, 8dp corners and 120dp minimum width are all scaled by density; at
        // density 3.0, for example, the padding is 60px.
        int padding = (int) (20 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.setMinimumWidth((int) (120 * density));

        loadingImg = new ImageView(context);
        // A drawableRes of 0 leaves the image empty, so onStart finds no AnimationDrawable and
        // starts nothing.
        if (drawableRes != 0) {
            loadingImg.setImageResource(drawableRes);
        }
        box.addView(loadingImg, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));

        TextView messageTv = new TextView(context);
        messageTv.setText(message);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * density);
        box.addView(messageTv, lp);

        setContentView(box);
        // A transparent window background lets only the rounded box show, instead of the default
        // dialog frame around it.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // loadingImg stays null until onCreate has built the layout, so it is checked before use.
        Drawable d = loadingImg != null ? loadingImg.getDrawable() : null;
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    @Override
    public void onStop() {
        // Stops the animation before the dialog goes away; showing the dialog again restarts it
        // through onStart.
        Drawable d = loadingImg != null ? loadingImg.getDrawable() : null;
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
        super.onStop();
    }

    /**
     * A key listener for a dialog that cannot be cancelled: the first Back press closes the dialog
     * and the page that shows it.
     */
    public DialogInterface.OnKeyListener getOnKeyListener() {
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The down and up events of one press both have repeat count 0. The isShowing
                // check makes the up event, which arrives after dismiss, fall through and return
                // false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                        && dialog != null && ((Dialog) dialog).isShowing()) {
                    dialog.dismiss();
                    // Only an Activity context is finished; with any other context, just the
                    // dialog closes.
                    if (ownerContext instanceof Activity) {
                        ((Activity) ownerContext).finish();
                    }
                    // Returning true consumes the key, so the dialog's own Back handling does not
                    // run for it.
                    return true;
                }
                return false;
            }
        };
    }
}
