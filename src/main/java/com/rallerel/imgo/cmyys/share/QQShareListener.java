/*
 * Receives the QQ SDK's share result and reports each outcome (success, error or cancel) to the
 * user as a toast.
 */
package com.rallerel.imgo.cmyys.share;

import android.app.Activity;

import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ 分享结果回调
 */
public class QQShareListener implements IUiListener {

    /**
     * Used only as the toast context for the three callbacks.
     */
    private Activity activity;

    public QQShareListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        ToastUtil.show(activity, "分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.show(activity, "分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtil.show(activity, "取消分享");
    }
}
