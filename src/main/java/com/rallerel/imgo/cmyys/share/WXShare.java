/*
 * Sends text or web-page shares to WeChat chats or Moments through one process-wide IWXAPI,
 * registered with the app id when the singleton is first built. In shareURL the work is split: the
 * method checks the client, builds the page object and asks ImageUtil to fetch the thumbnail, and
 * the request is only assembled and sent inside the Handler that receives the fetch result. In
 * both methods type true targets a chat session and false the timeline.
 */
package com.rallerel.imgo.cmyys.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallerel.imgo.cmyys.util.ImageUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXShare {
    private static WXShare wxShare;
    private IWXAPI api;
    private Context context;
    public static WXShare getInstance(Context context){
        if(wxShare == null){
            synchronized (WXShare.class){
                if(wxShare == null){
                    wxShare = new WXShare(context);
                }
            }
        }
        return wxShare;
    }
    private WXShare(Context context){
        // Only the context from the first getInstance call is kept; later callers' contexts are
        // ignored.
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",true);
        boolean result = api.registerApp("YOUR_WX_APP_ID");
        Log.e("微信注册调用结果", "="+result);
    }
    public void shareText(String str,boolean type){
        WXTextObject textObj = new WXTextObject();
        textObj.text = str;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = str;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as this request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        boolean result = api.sendReq(req);
        Log.e("微信分享调用结果", "="+result);
    }
    public void shareURL(String url, String title, String description, final int imgId, String imgUrl, final boolean type){
        Log.v("微信分享的数据","url="+url+";title="+title+";describe="+description+";imageId="+imgId+";imageUrl="+imgUrl+";session="+type);
        if(!WXEntryActivity.isWXAppInstalledAndSupported(context,api)){
            ToastUtil.show(context,"请先安装最新的微信客户端!");
            return;
        }
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // Created on the calling thread, so handleMessage runs on that thread when a message
        // reaches it.
        Handler shareHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WXMediaMessage wxmsg = new WXMediaMessage(webpage);
                // Chats show title; Moments show the description as the title.
                wxmsg.title = type ? title : description;
                wxmsg.description = description;
                Bitmap bitmap = null;
                // Only a message with what == 0 is read as carrying the downloaded bitmap;
                // otherwise a non-zero imgId resource is decoded, and with neither the share goes
                // out without a thumbnail.
                if(msg.what == 0){
                    bitmap = (Bitmap)msg.obj;
                }
                if(bitmap == null && imgId != 0){
                    bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
                }
                if(bitmap != null){
                    wxmsg.thumbData = ImageUtil.BitmapToByte(bitmap);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = StringUtil.buildTransaction("webpage");
                req.message = wxmsg;
                req.scene = type ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                boolean result = api.sendReq(req);
                // A false return from sendReq only produces a toast; nothing is retried.
                if(!result){
                    ToastUtil.show(context,"分享失败!");
                }
            }
        };
        ImageUtil.getUrlBitmap(imgUrl,shareHandler);
    }
}
