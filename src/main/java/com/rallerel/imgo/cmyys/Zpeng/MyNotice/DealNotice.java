/*
 * Turns push-message payloads into screen launches, and posts status-bar notifications. dealNotice
 * parses a JSON string and stores the last key and its string value in instance fields. It then
 * calls start(), which picks a target activity from that key (and, for "toWhere", from the value)
 * and starts it from the stored Context. The three fields are state shared between the two
 * methods, so start() depends on dealNotice having run first, and key and content carry over
 * between calls on the same instance. The two static helpers use none of these fields:
 * dealNoticeCustom opens the main screen for text containing a semicolon, and noticeToHome posts a
 * notification whose tap opens the main screen.
 */
package com.rallerel.imgo.cmyys.Zpeng.MyNotice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.shop.IntegralZoneActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理推送通知
 */
public class DealNotice {

    public static final String TAG = "DealNotice";

    /**
     * Context that start() uses to build and start every intent; it is replaced at the top of each
     * dealNotice call.
     */
    Context mcontext;
    /**
     * Last key read from the payload. It starts as null and is overwritten only when the parsed
     * object yields at least one key, so an empty object or an unparseable string leaves the
     * previous call's key in place; on a fresh instance that key is null, which start() routes to
     * the main screen.
     */
    String key = null;
    /**
     * Value stored under key; start() compares it against fixed words, splits it, or uses it
     * directly as a page address or id, depending on the key.
     */
    String content;

    /**
     * Parses messageString as a JSON object, then dispatches through start(). For example,
     * {"toWhere":"luckyList"} sets key to "toWhere" and content to "luckyList", which opens the
     * win-record web page.
     */
    public void dealNotice(Context context,String messageString){


        mcontext = context;

        Log.v(messageString,messageString);

        try {

            JSONObject js = new JSONObject(messageString);

            // The iterator is run to the end and each step overwrites key, so with
            // {"a":"1","b":"2"} only the key the iterator yields last survives, and only its value
            // is read.
            Iterator ite = js.keys();

            while (ite.hasNext()) {
                key = ite.next().toString();
            }

            // Guards the first call on a fresh instance, where an empty object leaves key null and
            // there is no value to read.
            if(key!=null){
                content = js.getString(key);
            }


        }catch (JSONException e){
            // A parse failure is only printed; execution still reaches start() with the fields as
            // they were before this call.
            e.printStackTrace();
        }

        // Runs outside the try block, so a launch happens on every call, even when parsing failed.
        start();

    }


    /**
     * push分发跳转。
     */
    private void start() {

        // "toWhere" is the only key whose value is compared against several fixed words. Every
        // other key maps straight to one screen, and the value is either passed along or ignored.
        if("toWhere".equals(key)){

            // Inside "toWhere", content is tested in this order: "lastNew", the "shopDetail,"
            // form, "shopHome", "luckyList", anything containing "http", "showAdd", and otherwise
            // the main screen. Because the "shopDetail," test comes first, "shopDetail,http..."
            // opens item details, not a web page.
            if("lastNew".equals(content)){

                Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Appends the locally stored user id without a login check, unlike the "lastNew"
                // key further down, which requires a login.
                bundle.putString("Url", "http://activity.promo.example/webM/system/systemList.html?userId="+ RememberUserIdService.getLocalUserId());
                // The "from" = "DealNotice" marker is added only when haveActivity reports no
                // MainActivity; the opened screen can read it from its extras.
                if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                    bundle.putString("from","DealNotice");
                }
                // NEW_TASK is added because mcontext may not be an Activity, and Android requires
                // this flag to start an activity from a non-activity Context.
                webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webviewIntent.putExtras(bundle);
                mcontext.startActivity(webviewIntent);
            }else if(!StringUtil.isEmpty(content)&&content.contains("shopDetail,")&&content.length()>"shopDetail,".length()){

                // Reached only when content contains "shopDetail," and is longer than that
                // 11-character marker. For example, "shopDetail,8812" (length 15) splits on commas
                // into ["shopDetail","8812"], and "8812" becomes rediredt_url1.
                Intent goodsInfoIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("rediredt_url1", content.split(",")[1]);
                bundle.putString("from", "ShopFragment");
                bundle.putString("isPush","y");
                if(!ImgoApplication.haveActivity(MainActivity.class)){
                    // putString replaces the "ShopFragment" value set just above, so when no
                    // MainActivity exists the detail screen sees "DealNotice" as its only "from"
                    // value.
                    bundle.putString("from","DealNotice");
                }
                goodsInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goodsInfoIntent.putExtras(bundle);
                goodsInfoIntent.setClass(mcontext, ItemDetailsActivity.class);
                mcontext.startActivity(goodsInfoIntent);

            }else if("shopHome".equals(content)){


                Intent homeIntent = new Intent(mcontext,MeActivity.class);
                // setFlags replaces any earlier flags. CLEAR_TOP brings an existing MeActivity in
                // the task to the front and closes the activities above it, instead of stacking a
                // new copy.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // This path passes "to" = "ShopFragment", while the "shopHome" and "夺宝首页" keys
                // pass "toTo" = "shop" to the same activity.
                homeIntent.putExtra("to","ShopFragment");
                mcontext.startActivity(homeIntent);


            }else if("luckyList".equals(content)){

                //幸运码记录
                Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The win-record page gets the local user id, with no login check.
                bundle.putString("Url", "http://activity.promo.example/webM/newWeb/winRecord/winRecord.html?userId="+RememberUserIdService.getLocalUserId());
                if(!ImgoApplication.haveActivity(MainActivity.class)){
                    bundle.putString("from","DealNotice");
                }
                webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webviewIntent.putExtras(bundle);
                mcontext.startActivity(webviewIntent);

            }else if(!StringUtil.isEmpty(content)&&content.contains("http")){

                // Any content containing "http" anywhere is loaded as the page address, exactly as
                // received.
                Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", content);
                if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                    bundle.putString("from","DealNotice");
                }
                webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webviewIntent.putExtras(bundle);
                mcontext.startActivity(webviewIntent);

            }else if("showAdd".equals(content)){


                // The invite page opens only for a logged-in user, because its address carries the
                // user id; otherwise the main screen opens.
                if(RememberUserIdService.isMeLogin()) {

                    Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", "http://activity.promo.example/webM/newWeb/inviteFriend/inviteFriend.html?userId="+ RememberUserIdService.getLocalUserId());
                    if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                        bundle.putString("from","DealNotice");
                    }
                    webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webviewIntent.putExtras(bundle);
                    mcontext.startActivity(webviewIntent);

                }else{
                    //首页
                    Intent homeIntent = new Intent(mcontext, MainActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mcontext.startActivity(homeIntent);
                }
            }else{
                //首页
                Intent homeIntent = new Intent(mcontext, MainActivity.class);
                // Every other "toWhere" value, including null or empty content, falls back to the
                // main screen.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mcontext.startActivity(homeIntent);
            }

        }else if ("网站".equals(key)) {
            // For this key the whole value is used as the page address.
            Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", content);
            if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                bundle.putString("from","DealNotice");
            }
            webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webviewIntent.putExtras(bundle);
            mcontext.startActivity(webviewIntent);
        }else  if ("首页".equals(key)) {

            //首页
            Intent homeIntent = new Intent(mcontext, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mcontext.startActivity(homeIntent);

        }else if("夺宝首页".equals(key)){

            //商品首页。

            Intent homeIntent = new Intent(mcontext,MeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            homeIntent.putExtra("toTo","shop");
            mcontext.startActivity(homeIntent);

        }else if ("商品详情".equals(key)) {

            // Unlike the "toWhere" "shopDetail," form, the whole value is passed as rediredt_url1,
            // without splitting.
            Intent goodsInfoIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("rediredt_url1", content);
            bundle.putString("from", "ShopFragment");
            bundle.putString("isPush","y");
            if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                bundle.putString("from","DealNotice");
            }
            goodsInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goodsInfoIntent.putExtras(bundle);
            goodsInfoIntent.setClass(mcontext, ItemDetailsActivity.class);
            mcontext.startActivity(goodsInfoIntent);
        }else if ("视频播放".equals(key)) {

            Intent bofangIntent;

            // Users who are not logged in go to the login screen instead of the player.
            if((!RememberUserIdService.isMeLogin()&&!RememberUserIdService.isMeLogin())||!RememberUserIdService.isMeLogin()){

                //登录
                bofangIntent = new Intent(mcontext, MyLoginActivity.class);
                // setFlags comes first and the addFlags call below ORs in three more flags, so the
                // intent ends up with NO_HISTORY plus NEW_TASK, CLEAR_TOP and
                // RESET_TASK_IF_NEEDED. Swapping the two calls would drop the first three.
                // NO_HISTORY keeps the login screen out of the back stack once the user leaves it.
                bofangIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                    bofangIntent.putExtra("from","DealNotice");
                }
                bofangIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            }else{
                // Only on API 24 and above does a push open the player with the content id. On API
                // 23 and below, MainActivity opens with no content id.
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                    bofangIntent = new Intent(mcontext, VideoPlayActivity.class);
                    bofangIntent.putExtra("rediredt_url1", content);
                    bofangIntent.putExtra("type", "dianbo");
                }else{
                    bofangIntent = new Intent(mcontext, MainActivity.class);
                }
                if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                    bofangIntent.putExtra("from","DealNotice");
                }
                // setFlags is applied after the extras and covers whichever of the two intents was
                // built above.
                bofangIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            mcontext.startActivity(bofangIntent);

        }else if ("直播".equals(key)) {

            Intent ZBIntent;

            // Uses the same API-level split as the on-demand branch above, but with no login check
            // and with type "zhibo".
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                ZBIntent = new Intent(mcontext, VideoPlayActivity.class);
                ZBIntent.putExtra("rediredt_url1", content);
                ZBIntent.putExtra("type", "zhibo");
            }else{
                ZBIntent = new Intent(mcontext, MainActivity.class);
            }
            if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                ZBIntent.putExtra("from","DealNotice");
            }
            ZBIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mcontext.startActivity(ZBIntent);

        }else if("integralZone".equals(key)){

            // The value is ignored here. The bundle carries only the optional "from" marker and
            // may be empty.
            Intent intent = new Intent(mcontext, IntegralZoneActivity.class);
            Bundle bundle = new Bundle();
            if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                bundle.putString("from","DealNotice");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            mcontext.startActivity(intent);


        }else if("displayOrder".equals(key)){

            // As with "integralZone", the value is ignored and only the optional marker is passed.
            Intent intent = new Intent(mcontext, ShareOrderRecordActivity.class);
            Bundle bundle = new Bundle();
            if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                bundle.putString("from","DealNotice");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            mcontext.startActivity(intent);



        }else if("freeAccessPoints".equals(key)){

            // Points are shown only for a logged-in user, since the page address embeds the user
            // id; otherwise the main screen opens.
            if(RememberUserIdService.isMeLogin()){
                Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", "http://activity.promo.example/webM/newWeb/myPoints/myPoints.html?userId="+RememberUserIdService.getLocalUserId());
                if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                    bundle.putString("from","DealNotice");
                }
                webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webviewIntent.putExtras(bundle);
                mcontext.startActivity(webviewIntent);
            }else{
                //首页
                Intent homeIntent = new Intent(mcontext, MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mcontext.startActivity(homeIntent);
            }


        }else if("shopHome".equals(key)){

            // Same target and extra as the "夺宝首页" key.
            Intent homeIntent = new Intent(mcontext,MeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            homeIntent.putExtra("toTo","shop");
            mcontext.startActivity(homeIntent);


        }else if("shopDetail".equals(key)){

            Intent goodsInfoIntent = new Intent();
            Bundle bundle = new Bundle();
            // The whole value is the item id, as in the "商品详情" branch.
            bundle.putString("rediredt_url1", content);
            bundle.putString("from", "ShopFragment");
            bundle.putString("isPush","y");
            if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                bundle.putString("from","DealNotice");
            }
            goodsInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goodsInfoIntent.putExtras(bundle);
            goodsInfoIntent.setClass(mcontext, ItemDetailsActivity.class);
            mcontext.startActivity(goodsInfoIntent);

        }else if("column".equals(key)){

            Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The value is appended as-is as activityId; for example, content "57" ends the
            // address with activityId=57.
            bundle.putString("Url", "http://activity.promo.example/webM/newWeb/list/activityList.html?activityId="+content);
            if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                bundle.putString("from","DealNotice");
            }
            webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webviewIntent.putExtras(bundle);
            mcontext.startActivity(webviewIntent);

        }else if("lastNew".equals(key)){

            // Unlike the "toWhere"/"lastNew" path, this key requires a login before opening the
            // system-message page.
            if(RememberUserIdService.isMeLogin()){
                Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", "http://activity.promo.example/webM/system/systemList.html?userId="+RememberUserIdService.getLocalUserId());
                if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                    bundle.putString("from","DealNotice");
                }
                webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webviewIntent.putExtras(bundle);
                mcontext.startActivity(webviewIntent);
            }else{
                //首页
                Intent homeIntent = new Intent(mcontext, MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mcontext.startActivity(homeIntent);
            }


        }else if("redEnvelope".equals(key)){

            Intent webviewIntent = new Intent(mcontext, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // A fixed page; the value and the user id are not used.
            bundle.putString("Url", "http://activity.promo.example/webM/newWeb/redEnvelope/redEnvelope.html");
            if(!ImgoApplication.haveActivity(MainActivity.class)){//判断MainACtivity是否存在
                bundle.putString("from","DealNotice");
            }
            webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webviewIntent.putExtras(bundle);
            mcontext.startActivity(webviewIntent);

        }else if("liveVideo".equals(key)){

            // Opens the player directly with the value: no API-level check and no "type" extra,
            // unlike the "直播" branch.
            Intent ZBIntent = new Intent(mcontext, VideoPlayActivity.class);
            ZBIntent.putExtra("rediredt_url1",content);
            if(!ImgoApplication.haveActivity(MainActivity.class)){
                ZBIntent.putExtra("from","DealNotice");
            }
            ZBIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mcontext.startActivity(ZBIntent);

        } else{
            //首页
            Intent homeIntent = new Intent(mcontext, MainActivity.class);
            // Any unrecognised key, including a null key left by a failed or empty parse, opens
            // the main screen.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mcontext.startActivity(homeIntent);
        }


    }
    /**
     * 自定义处理点击事件。
     * @param context
     * @param messageString
     */
    public static void dealNoticeCustom(Context context,String messageString){

        messageString.split(";");

        // Static and independent of the instance fields. A non-empty string containing a semicolon
        // opens the main screen; anything else shows a long toast.
        if(!StringUtil.isEmpty(messageString)&&messageString.contains(";")){

             //首页
             Intent homeIntent = new Intent(context, MainActivity.class);
             homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
             context.startActivity(homeIntent);

        }else{
            Toast.makeText(context,"sss",Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 创建通知栏通知
     * @param context
     * @param title Title.
     * @param content 内容
     * @param id notification.
     */
    public static void noticeToHome(Context context,String title,String content,int id){

        // Posts a notification through the system NotificationManager taken from the given
        // Context.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Tapping the notification opens the main screen, with the same task flags that start()
        // uses for its home fallback.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and flags 0 make each call match the same PendingIntent, so every
        // notification posted here shares one tap action.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        // The small icon is always set because Android will not post a notification without one.
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent);

        Notification notification = builder.build();

        // The bitwise OR keeps whatever defaults the builder set and adds the default sound.
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Plain assignment replaces any flags from build() with AUTO_CANCEL only, so the
        // notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // A repeated id replaces the earlier notification. Calling twice with id 1 leaves one
        // entry showing the second title and text, while different ids show separate entries.
        mNotificationManager.notify(id, notification);
    }
}
