/*
 * Builds a share sheet dialog and sends links to WeChat, QQ or Weibo. ShowShareDialog removes the
 * deviceNumber and userId query parameters from the URL. It then lets getItemId wire the five
 * buttons. Each button dismisses the dialog and calls either share, which picks the WeChat or QQ
 * helper, or shareWeibo. The Weibo path downloads an image asynchronously and builds the request
 * inside the Handler that receives it.
 */
package com.rallerel.imgo.cmyys.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.share.QQShareListener;
import com.rallerel.imgo.cmyys.share.QqShare;
import com.rallerel.imgo.cmyys.share.WXShare;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareUtil {
    /**
     * The dialog is returned even when the URL is empty. In that case it is never shown and only a
     * toast appears.
     */
    public static Dialog ShowShareDialog(final Activity context, final String url, final String title, final String describe, final QQShareListener qqListner, final String imgUrl) {
        final Dialog dia = new Dialog(context, R.style.Dia_Activity);
        View v = LayoutInflater.from(context).inflate(R.layout.share_dialog_view, null);
        dia.setContentView(v);
        Window window = dia.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 键盘一闪关闭后不在次出现
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = (context.getWindowManager().getDefaultDisplay().getHeight());
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dia.onWindowAttributesChanged(wl);
        dia.setCanceledOnTouchOutside(true);
        dia.setCancelable(true);
        if (!StringUtil.isEmpty(url)) {
            // Splitting on "&" isolates each parameter. For example,
            // "h/p?userId=5&a=1&deviceNumber=9" splits into "h/p?userId=5", "a=1" and
            // "deviceNumber=9". These become "h/p?", "&a=1" and "", which join to "h/p?&a=1". A
            // first segment with no "?" is kept as is.
            String[] datas = url.split("&");
            for (int i = 0; i < datas.length; i++) {
                if (i == 0) {
                    String[] s1 = datas[i].split("\\?");
                    if (s1.length > 1) {
                        if (s1[1].contains("deviceNumber=") || s1[1].contains("userId=")) {
                            s1[1] = "";
                        }
                        datas[0] = s1[0] + "?" + s1[1];
                    }
                } else {
                    if (datas[i].contains("deviceNumber=") || datas[i].contains("userId=")) {
                        datas[i] = "";
                    } else {
                        datas[i] = "&" + datas[i];
                    }
                }
            }
            String s = "";
            for (String s1 : datas) {
                s = s + s1;
            }

            // The buttons are wired before show(), so no click can reach an unwired button.
            getItemId(dia, v, s, title, describe, imgUrl, context, qqListner);
            dia.show();
        } else {
            ToastUtil.show(context, "分享地址错误!");
        }
        return dia;
    }

    /**
     * In ItemDetailsActivity, the describe text becomes the title and a fixed slogan becomes the
     * description. The two "friend" buttons pass isFriend=false and wrap describe in brackets for
     * both texts. Other activities pass title and describe through unchanged.
     */
    private static void getItemId(final Dialog dialog, View v, final String url, final String title, final String describe, final String imgUrl, final Activity activity, final QQShareListener qqShareListener) {
        LinearLayout wxF = (LinearLayout) v.findViewById(R.id.weixin);
        LinearLayout wxF_QUAN = (LinearLayout) v.findViewById(R.id.weixin_friend);

        LinearLayout tx_f = (LinearLayout) v.findViewById(R.id.qq);
        LinearLayout tx_f_QUAN = (LinearLayout) v.findViewById(R.id.qq_friend);

        LinearLayout weibo = (LinearLayout) v.findViewById(R.id.weibo_friend);
        wxF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (activity instanceof ItemDetailsActivity) {
                    share(true, url, true, describe, "芒果粉丝会：明星福利和粉丝打榜应援平台！", activity, null, imgUrl);
                } else {
                    share(true, url, true, title, describe, activity, null, imgUrl);
                }
            }
        });

        wxF_QUAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (activity instanceof ItemDetailsActivity) {
                    share(true, url, false, "【" + describe + "】芒果粉丝会：明星福利和粉丝打榜应援平台！", "【" + describe + "】芒果粉丝会：明星福利和粉丝打榜应援平台！", activity, null, imgUrl);
                } else {
                    share(true, url, false, title, describe, activity, null, imgUrl);
                }
            }
        });
        tx_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (activity instanceof ItemDetailsActivity) {
                    share(false, url, true, describe, "芒果粉丝会：明星福利和粉丝打榜应援平台！", activity, qqShareListener, imgUrl);
                } else {
                    share(false, url, true, title, describe, activity, qqShareListener, imgUrl);
                }
            }
        });
        tx_f_QUAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (activity instanceof ItemDetailsActivity) {
                    share(false, url, false, "【" + describe + "】芒果粉丝会：明星福利和粉丝打榜应援平台！", "【" + describe + "】芒果粉丝会：明星福利和粉丝打榜应援平台！", activity, qqShareListener, imgUrl);
                } else {
                    share(false, url, false, title, describe, activity, qqShareListener, imgUrl);
                }
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Weibo ignores the activity type and builds its own text from describe and url.
                shareWeibo(activity, url, title, describe, imgUrl);
            }
        });

    }

    /**
     * isWX selects WXShare, created from the application context with the share drawable.
     * Otherwise QqShare gets the activity, the listener and the launcher icon. isFriend is passed
     * through to either helper.
     */
    public static void share(boolean isWX, String url, final boolean isFriend, final String title, final String describe, Activity activity, QQShareListener qqShareListener, final String imgUrl) {

        if (isWX) {
            WXShare.getInstance(activity.getApplicationContext()).shareURL(url, title, describe, R.drawable.share, imgUrl, isFriend);
        } else {
            QqShare.getInstance(activity, qqShareListener).share(url, title, describe, R.mipmap.ic_launcher, imgUrl, isFriend);
        }
    }


    /**
     * A new Weibo API instance is created and registered on every call before the message is sent.
     */
    public static void shareWeibo(Activity activity, String url, String title, String describe, String imgUrl) {
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        sendMultiMessageToWeibo(activity, mWeiboShareAPI, url, title, describe, imgUrl);
    }

    private static void sendMultiMessageToWeibo(final Activity activity, final IWeiboShareAPI mWeiboShareAPI, String url, String title, String describe, final String imgUrl) {
        // Without the Weibo client installed, only a toast is shown and nothing is sent.
        if (!AppUtil.isInstalled(activity, "com.sina.weibo")) {
            ToastUtil.show(activity, "请先安装最新版的新浪微博客户端!");
        } else {
            final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            // Text is attached only when describe is non-empty. It combines the bracketed
            // describe, the slogan and the URL.
            if (!StringUtil.isEmpty(describe)) {
                weiboMessage.textObject = getTextObj("【" + describe + "】芒果粉丝会：明星福利和粉丝打榜应援平台！ " + url);
            }
            // The Handler is bound to the calling thread's Looper, so handleMessage runs there
            // once ImageUtil posts its result. The request is sent even when no Bitmap arrives,
            // and then carries text only.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null) {
                        if (msg.obj != null && msg.obj instanceof Bitmap) {
                            ImageObject imageObject = new ImageObject();
                            imageObject.setImageObject((Bitmap) msg.obj);
                            weiboMessage.imageObject = imageObject;
                        }
                    }

                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest() {
                    };
                    // The current time in milliseconds serves as a unique transaction id for the
                    // request.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    mWeiboShareAPI.sendRequest(activity, request);

                }
            };
            // The image comes from this fixed address, not from the imgUrl parameter.
            ImageUtil.getUrlBitmap("http://images.app.example/fansSubject/weiboShare.jpg", handler);
        }
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private static TextObject getTextObj(String text) {
        // Wraps the given string as a Weibo text payload.
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private static ImageObject getImageObj(String imgUrl) {
        // Downloads on the calling thread and falls back to a fixed image when imgUrl is empty. A
        // MalformedURLException returns an ImageObject with no bitmap set. An IOException sets a
        // null bitmap.
        ImageObject imageObject = new ImageObject();

        try {
            URL url;
            if (!StringUtil.isEmpty(imgUrl)) {
                url = new URL(imgUrl);
            } else {
                url = new URL("http://b.zol-img.com.cn/sjbizhi/images/9/320x510/1452499239911.jpeg");
            }
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());

                // Bitmaps over 4096000 bytes are decoded again with inSampleSize = bytes/4096000.
                // For example, 1600x1280 at 4 bytes per pixel is 8192000 bytes, which gives a
                // factor of 2 and halves each side.
                if (bitmap.getByteCount() > 4096000) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = bitmap.getByteCount() / 4096000;
                    options.inJustDecodeBounds = false;

                    bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream(), null, options);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            imageObject.setImageObject(bitmap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return imageObject;
    }


}
