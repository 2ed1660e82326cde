/*
 * Builds the app's dialogs and popups in code and holds small layout helpers. Three confirm
 * dialogs share showDialog and differ only in their button texts. A numbers dialog lists the
 * user's participation numbers. shopItem drives a purchase flow: it checks login, shows a bottom
 * popup to pick a count within the remaining slots, dims the window while the popup is open and
 * opens the payment page. The static isShowPopwindow flag is set just before the popup shows and
 * cleared only in its dismiss listener. It stops a second popup from opening on top of the first.
 * Other helpers size list views, measure text, animate and read the status-bar height.
 */
package com.rallerel.imgo.cmyys.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.shop.PaymentActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

/**
 * 布局、弹窗与动画工具
 */
public class LayoutUtil {

    /** 购买弹窗是否正在显示，防止重复弹出 */
    public static boolean isShowPopwindow = false;

    /**
     * 对话框按钮回调，对话框由回调自己关闭
     */
    public interface DialogCallBack {
        /**
         * Called with the dialog itself; when a callback is given, the dialog stays open until the
         * callback dismisses it.
         */
        void confirm(Dialog dialog);

        void cancel(Dialog dialog);
    }

    /**
     * 设置界面背景透明度（弹窗时变暗）
     */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        // Changes the alpha of the whole activity window: shopItem sets 0.5 when its popup opens
        // and the dismiss listener restores 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 确认对话框：确定 / 取消
     *
     * @param cancelable 能否用返回键或点外部关闭
     */
    public static void showConfirmDialog(Activity activity, String msg, DialogCallBack callBack, boolean cancelable) {
        // The confirm button says 确定 and the cancel button 取消; a null callback makes both buttons
        // just close the dialog.
        showDialog(activity, msg, "确定", "取消", callBack, cancelable);
    }

    /**
     * 积分不足对话框：确定去赚积分
     */
    public static void showDOIDialog(Activity activity, String msg, DialogCallBack callBack, boolean cancelable) {
        showDialog(activity, msg, "去赚积分", "取消", callBack, cancelable);
    }

    /**
     * 芒果币不足对话框：确定去抢红包
     */
    public static void showRAIDialog(Activity activity, String msg, DialogCallBack callBack, boolean cancelable) {
        showDialog(activity, msg, "去抢红包", "取消", callBack, cancelable);
    }

    /**
     * Lays out, top to bottom, the message, a 1px rule and a button row with cancel on the left
     * and confirm on the right, each taking half the width around a 1px divider. Returns the shown
     * dialog, though the public wrappers ignore it.
     */
    private static Dialog showDialog(Activity activity, String msg, String confirmText, String cancelText,
                                     final DialogCallBack callBack, boolean cancelable) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView msgTv = new TextView(activity);
        msgTv.setText(msg);
        msgTv.setTextColor(Color.parseColor("#333333"));
        // The single-argument setTextSize uses sp units.
        msgTv.setTextSize(16);
        msgTv.setGravity(Gravity.CENTER);
        int padding = dip2px(activity, 20);
        msgTv.setPadding(padding, padding, padding, padding);
        root.addView(msgTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(activity);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelTv = newButton(activity, cancelText, "#666666");
        TextView confirmTv = newButton(activity, confirmText, "#FF8800");
        int buttonHeight = dip2px(activity, 45);
        buttons.addView(cancelTv, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        View divider = new View(activity);
        divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, buttonHeight));
        buttons.addView(confirmTv, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback, closing is left to it; without one, the button just dismisses
                // the dialog.
                if (callBack != null) {
                    callBack.confirm(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.cancel(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(root);
        // One flag controls both the Back key and touches outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    private static TextView newButton(Context context, String text, String color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 显示全部参与号码
     */
    public static void showShopNumDialog(Activity activity, String[] nums) {
        // Shows a title with the count of numbers, then the numbers in a scrolling text area, then
        // a close button.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dip2px(activity, 15);
        root.setPadding(padding, padding, padding, 0);

        TextView titleTv = new TextView(activity);
        titleTv.setText("我的参与号码（共" + nums.length + "个）");
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setTextSize(16);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);

        StringBuilder text = new StringBuilder();
        for (String num : nums) {
            if (text.length() > 0) {
                text.append("    ");
            }
            // Each number is trimmed and they are joined with four spaces; for example, [" 101",
            // "102 "] becomes "101    102".
            text.append(num.trim());
        }
        TextView numsTv = new TextView(activity);
        numsTv.setText(text.toString());
        numsTv.setTextColor(Color.parseColor("#FF8800"));
        numsTv.setTextSize(14);
        numsTv.setLineSpacing(dip2px(activity, 6), 1f);
        numsTv.setPadding(0, padding, 0, padding);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(numsTv);
        // Height 0 with weight 1 gives the scroll area whatever the title and close button leave,
        // so a long list scrolls instead of pushing the button out.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView closeTv = newButton(activity, "关闭", "#FF8800");
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(closeTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dip2px(activity, 45)));

        // The dialog is half the screen's longer side tall (from getScreenDispaly's portrait
        // height), for example 960px on a 1080x1920 screen, in either orientation.
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils.getScreenDispaly(activity)[1] / 2));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 显示某个布局
     */
    public static void showLayout(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * ListView 放在 ScrollView 中时，按所有行的高度设置 ListView 的高度
     */
    public static void fixListViewHeight(ListView listView) {
        // Without an adapter there are no rows to measure, so the height is left alone.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Measures rows at the list's real width when it has been laid out; before layout the
        // width is unknown, so rows are measured with an unspecified width.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh row view for each position, so every item is created once just for
            // measuring.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        setListViewHeight(listView, totalHeight, adapter.getCount());
    }

    /**
     * 同上，每行高度固定为 itemHeight（像素）
     */
    public static void fixListViewHeight(ListView listView, int itemHeight) {
        // No-op without an adapter, like the measuring version.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        setListViewHeight(listView, itemHeight * adapter.getCount(), adapter.getCount());
    }

    private static void setListViewHeight(ListView listView, int itemsHeight, int count) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows plus the vertical padding; for example, 3
        // rows of 100px, a 2px divider and 10px padding top and bottom give 300 + 4 + 20 = 324px,
        // and an empty list gets only its padding.
        params.height = itemsHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        // Setting the params again triggers a new layout with the new height; the list must
        // already have layout params, or this throws.
        listView.setLayoutParams(params);
    }

    /**
     * TextView 中文字的宽度（像素）
     */
    public static int getStringW(TextView textView, Context context) {
        // Measures the text with the view's own paint and rounds up, so a width of 57.2px gives
        // 58.
        return (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()));
    }

    public static void setGravity(LinearLayout layout, int gravity) {
        layout.setGravity(gravity);
    }

    /**
     * 上下滚动动画：从 fromY 移到 toY（像素），停在终点
     */
    public static void imageTxtUpAnimation(View view, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(500);
        // With fillAfter the view is drawn at toY after the 500ms move, but its layout position
        // and touch area stay where they were.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension and returns 0 when the resource is
        // not found.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 立即购买：未登录时去登录；已登录时从底部弹出购买窗口，选择参与人次后进入确认订单页。
     */
    public static void shopItem(final Activity activity, final ShopItemInfo info) {
        // Without a login, shows a toast and opens the login page with the caller's simple class
        // name as "from"; no popup is shown.
        if (!RememberUserIdService.isMeLogin()) {
            ToastUtil.show(activity, "请先登录!");
            Intent intent = new Intent(activity, MyLoginActivity.class);
            intent.putExtra("from", activity.getClass().getSimpleName());
            activity.startActivity(intent);
            return;
        }
        // A popup is already open; the flag is cleared only by its dismiss listener.
        if (isShowPopwindow) {
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_shop_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.popup_shop_item_img);
        TextView title = (TextView) view.findViewById(R.id.popup_shop_item_title);
        TextView remain = (TextView) view.findViewById(R.id.popup_shop_item_remain);
        TextView close = (TextView) view.findViewById(R.id.popup_shop_item_close);
        TextView minus = (TextView) view.findViewById(R.id.popup_shop_item_minus);
        final EditText count = (EditText) view.findViewById(R.id.popup_shop_item_count);
        TextView plus = (TextView) view.findViewById(R.id.popup_shop_item_plus);
        TextView confirm = (TextView) view.findViewById(R.id.popup_shop_item_confirm);

        // The remaining count is captured once and bounds both the plus button and the confirm
        // check, so a popup left open does not see later changes.
        final int remainCount = info.getRemainCount();
        VolleyUtil.loadImage(img, info.getImgUrl(), 0);
        title.setText("第" + info.getAllSectionCount() + "期 " + StringUtil.getString(info.getTitle()));
        remain.setText("剩余" + remainCount + "人次");
        // The count starts at 1 with the cursor at the end of the text.
        count.setText("1");
        count.setSelection(count.getText().length());

        // The last argument makes the popup focusable, so the count field can take keyboard input
        // and Back closes the popup.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches and Back dismiss the popup on all
        // platform versions; transparent keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Resizes for the soft keyboard so it does not cover the count field and confirm button.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing (close button, outside touch, Back, confirm) ends here,
                // resetting the guard flag and the window dimming.
                isShowPopwindow = false;
                backgroundAlpha(1f, activity);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = parseCount(count);
                // Minus stops at 1; for example, at 1 nothing changes.
                if (num > 1) {
                    count.setText(String.valueOf(num - 1));
                    count.setSelection(count.getText().length());
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = parseCount(count);
                // Plus stops at the remaining count; for example, with 5 left, 5 stays 5.
                if (num < remainCount) {
                    count.setText(String.valueOf(num + 1));
                    count.setSelection(count.getText().length());
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = parseCount(count);
                // Checks run in this order: a sold-out round first, then a count below 1 (text
                // parseCount can't read counts as 0), then a count above what remains, since typed
                // text can bypass the plus and minus bounds.
                if (remainCount <= 0) {
                    ToastUtil.show(activity, "本期已满员，请等待揭晓!");
                    return;
                }
                if (num < 1) {
                    ToastUtil.show(activity, "请输入参与人次!");
                    return;
                }
                if (num > remainCount) {
                    ToastUtil.show(activity, "最多可参与" + remainCount + "人次!");
                    return;
                }
                Intent intent = new Intent(activity, PaymentActivity.class);
                Bundle bundle = new Bundle();
                // The payment page receives the item as a Serializable under "itemData" and the
                // count as a String under "buyCount".
                bundle.putSerializable("itemData", info);
                bundle.putString("buyCount", String.valueOf(num));
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // Dismissed after the payment page starts; the dismiss listener then clears the
                // flag and restores the window alpha.
                popupWindow.dismiss();
            }
        });

        // Set before showing so a second tap during this call is already blocked.
        isShowPopwindow = true;
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f, activity);
    }

    private static int parseCount(EditText editText) {
        String text = editText.getText().toString().trim();
        // Text that StringUtil.isNumber rejects, including empty text, counts as 0, which confirm
        // reports as a missing count.
        return StringUtil.isNumber(text) ? Integer.parseInt(text) : 0;
    }

    private static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
