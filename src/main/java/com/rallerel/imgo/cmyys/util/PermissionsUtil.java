/*
 * Drives runtime permission requests one permission at a time, and shows a prompt that sends the
 * user to this app's system settings page. checkAndRequestPermissions walks the given array,
 * requests the first missing permission with request code 1 and returns. The caller's
 * permission-result handler is expected to call it again, so each round advances one permission
 * until all are granted and onPermissionsGranted fires. createLoadedAlertDialog serves the denial
 * case: its confirm button starts settings with request code 2, so the returning onActivityResult
 * can run the check again.
 */
package com.rallerel.imgo.cmyys.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * 动态权限申请
 */
public class PermissionsUtil {

    /** 申请权限的请求码，结果在 onRequestPermissionsResult 中处理 */
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    /** 从设置页返回的请求码，返回后再次检查权限 */
    private static final int REQUEST_CODE_SETTINGS = 2;

    /**
     * Implemented by the screen that asks for permissions; this class calls only
     * onPermissionsGranted, and the denial method is left to the caller's own result handling.
     */
    public interface PermissionCallbacks {
        /** 所有权限都已授予 */
        void onPermissionsGranted();

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public interface LoadedAlertDialogCallbacks {
        /** 去设置 */
        void confirm();

        /** 取消 */
        void cancel();
    }

    /**
     * 依次检查权限：全部已授予时回调 onPermissionsGranted；否则申请第一个未授予的权限
     * （由 activity 或 fragment 发起，二者传其一），调用方在结果回调中再次调用本方法。
     */
    public static void checkAndRequestPermissions(Activity activity, Fragment fragment,
                                                  PermissionCallbacks callbacks, String[] permissions) {
        // Either activity or fragment must be non-null; with a fragment, its host activity is used
        // only for the granted check.
        Activity context = activity != null ? activity : fragment.getActivity();
        for (String permission : permissions) {
            // Order matters: for {CAMERA, RECORD_AUDIO} with CAMERA granted and RECORD_AUDIO not,
            // only RECORD_AUDIO is requested now; an empty array skips the loop and reports
            // success at once.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (activity != null) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSIONS);
                } else {
                    // Requesting through the fragment delivers the result to the fragment's own
                    // onRequestPermissionsResult rather than the activity's.
                    fragment.requestPermissions(new String[]{permission}, REQUEST_CODE_PERMISSIONS);
                }
                // Returns without any callback, because the result arrives asynchronously and the
                // caller re-enters this method.
                return;
            }
        }
        if (callbacks != null) {
            callbacks.onPermissionsGranted();
        }
    }

    /**
     * 权限被拒绝时的提示框：确定打开本应用的设置页（请求码 REQUEST_CODE_SETTINGS），取消关闭提示。
     *
     * @param name 权限名称，如 "相机"
     */
    public static AlertDialog createLoadedAlertDialog(String name, final Activity activity,
                                                      final LoadedAlertDialogCallbacks callbacks) {
        // Not cancelable, so back or an outside tap cannot close it; only one of the two buttons
        // does.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("需要" + name + "权限才能正常使用，请在设置中打开该权限。")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Targets this app's details page in system settings, identified by a
                        // package: URI built from the activity's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // Started for result with code 2 so the activity's onActivityResult can
                        // check permissions again when the user returns; confirm runs right after
                        // launching, not after the return.
                        activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                        if (callbacks != null) {
                            callbacks.confirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callbacks != null) {
                            callbacks.cancel();
                        }
                    }
                })
                .create();
        // Shown before returning, so the caller receives a visible dialog it can dismiss later,
        // for example when the activity is destroyed.
        dialog.show();
        return dialog;
    }
}
