/*
 * Asks the server for the latest Android version and shows an update dialog. checkUpdate posts a
 * query and parses the response in two steps: first the MyBaseDto envelope, then its data string
 * into a SystemVersionInfo. It reports the outcome through the CheckUpdate callback. showUpdate
 * takes a SystemVersionInfo, such as the one that callback delivers. It shows the version's remark
 * with a cancel button and a confirm button that opens UpdateActivity. The class keeps no state of
 * its own.
 */
package com.rallerel.imgo.cmyys.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.UpdateActivity;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.SystemVersionInfo;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdateUtil {
    /**
     * The callback may never fire. It gets a non-null value only when a version with a non-zero
     * serial number parses. It gets null for an empty response, an unsuccessful or empty envelope,
     * or any parse exception. A missing or zero serial number, or a network error, only shows a
     * toast.
     */
    public static void checkUpdate(final Context context,final CheckUpdate checkUpdate,final String TAG){
        Map<String,String> params=new HashMap<>();
        params.put("appType","android");
        params.put("appName","mangguohudong");
        VolleyUtil.post("http://activity.app.example/systemM/SystemVersionInfo_querySystemVersionInfo.do", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                if(!StringUtil.isEmpty(response)){
                    try {
                        MyBaseDto baseDto = JSON.parseObject(response,MyBaseDto.class);
                        if(baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())){
                            SystemVersionInfo systemVersionInfo = JSON.parseObject(baseDto.getData(),SystemVersionInfo.class);
                            // A null serial number or a value of 0 means no usable version. That
                            // case falls through to the toast rather than calling succeed(null).
                            if (systemVersionInfo != null && systemVersionInfo.getSerialNumber() != null && systemVersionInfo.getSerialNumber().intValue() != 0) {
                                checkUpdate.succeed(systemVersionInfo);
                            }else{
                                ToastUtil.show(context);
                            }
                        }else{
                            checkUpdate.succeed(null);
                        }
                    }catch (Exception e){
                        checkUpdate.succeed(null);
                    }
                }else{
                    checkUpdate.succeed(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error message is logged only when it is non-empty. The toast is shown either
                // way, and the callback is not invoked.
                if(error != null && !StringUtil.isEmpty(error.getMessage())){
                    Log.e(TAG,error.getMessage());
                }
                ToastUtil.show(context);
            }
        });
    }

    /**
     * When forces is true, setCancelable(false) blocks both the back key and outside touches, even
     * though outside-touch cancelling was enabled just before. The two buttons are then the only
     * way out.
     */
    public static void showUpdate(final Activity context, final SystemVersionInfo versionInfo, final boolean forces) {
        View v = context.getLayoutInflater().inflate(R.layout.dialog_checkupdate, null);
        TextView shopNumTxv = (TextView) v.findViewById(R.id.dialog_content);
        Button cancelBtn = (Button) v.findViewById(R.id.dialog_cancel);
        Button confirmBtn = (Button) v.findViewById(R.id.dialog_confirm);
        shopNumTxv.setText(versionInfo.getRemark());
        shopNumTxv.setMovementMethod(ScrollingMovementMethod.getInstance());
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 1;
        wl.y = 16;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited window attributes onto the dialog's window so the full-width size
        // takes effect.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        if (forces) {
            dialog.setCancelable(false);
        }
        dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In forced mode, cancel goes through ImgoApplication.finishActivity instead of
                // dismissing. The user cannot stay on the old version.
                if (forces) {
                    ImgoApplication.finishActivity();
                } else {
                    dialog.dismiss();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the app name and the version's download URL to UpdateActivity. The dialog
                // itself stays open.
                Intent i = new Intent(context, UpdateActivity.class);
                i.putExtra("app_name", context.getResources().getString(R.string.app_name));
                i.putExtra("app_url", versionInfo.getUrl());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }
    /**
     * Single-method callback for checkUpdate. Its argument is either a version with a non-zero
     * serial number or null.
     */
    public interface CheckUpdate{
        void succeed(SystemVersionInfo systemVersionInfo);
    }
}
