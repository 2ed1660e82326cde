/*
 * Shows the logged-in user's profile from the shared ObjectConstants.userInfo and routes taps to
 * the nickname, phone number and address screens hosted by PersonalCenterActivity. Changing the
 * avatar runs a chain of activity results: a gallery pick or a camera capture (after a runtime
 * CAMERA permission request) leads to a crop request. The cropped bitmap is then saved to a file
 * named with the current time and uploaded under a progress dialog. Each request is started with
 * getActivity().startActivityForResult, so its result reaches this fragment's onActivityResult
 * only if the host activity forwards it. onResume refreshes the phone number and nickname, so
 * edits made in child fragments show up on return.
 */
package com.rallerel.imgo.cmyys.fragment.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.BimpChangePersonPhoto;
import com.rallerel.imgo.cmyys.util.DateFormatUtil;
import com.rallerel.imgo.cmyys.util.PermissionsUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.WriteFileUtils;
import com.rallerel.imgo.cmyys.util.net.UploadUtil;
import com.rallerel.imgo.cmyys.view.CircleImageView;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 个人中心
 */

public class PersonalCenterMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Registered with the host through setCurrentFragment.
     */
    public final static String TAG = "PersonalCenterMainFragment";

    // 头像选取的请求码
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    /**
     * onActivityResult sends gallery and camera results to the crop step, and only the result
     * under this code reaches setPicToView.
     */
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * The camera writes its photo to this name at the external storage root, and the camera result
     * branch reads the same path back.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    // 图片裁剪后输出的长宽
    private static int output_X = 200;
    /**
     * Together with the 1:1 aspect extras, these request a 200x200 cropped bitmap.
     */
    private static int output_Y = 200;

    private PersonalCenterActivity activity;
    private Context context;

    private CircleImageView portraitImg = null;
    private TextView userIdTv = null;
    private TextView userNameTv = null;
    private TextView phoneNumberTv = null;
    private TextView vipStateTv = null;

    private RelativeLayout phoneNumberRl = null;
    private RelativeLayout modifyNicknameRl = null;
    private RelativeLayout modifyPictureRl = null;
    private RelativeLayout addressManagementRl = null;

    /**
     * onRequestPermissionsResult compares the first granted permission against this entry.
     */
    private final String[] permissions = {Manifest.permission.CAMERA};

    /**
     * On grant the camera opens; a denial does nothing here.
     */
    PermissionsUtil.PermissionCallbacks permissionCallbacks = new PermissionsUtil.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted() {
            PersonalCenterMainFragment.this.choseHeadImageFromCameraCapture();
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center_main, container, false);

        // The host must be a PersonalCenterActivity, otherwise this cast throws.
        activity = (PersonalCenterActivity) getActivity();
        activity.setCurrentFragment(TAG);
        activity.setTitle("个人中心");
        context = activity;


        /**
         * 初始化控件
         */
        init(view);

        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void init(View view) {
        portraitImg = (CircleImageView) view.findViewById(R.id.personal_center_modify_picture_portrait);
        userIdTv = (TextView) view.findViewById(R.id.personal_center_id_id);
        userNameTv = (TextView) view.findViewById(R.id.personal_center_modify_nickname_nickname);
        phoneNumberTv = (TextView) view.findViewById(R.id.personal_center_phone_number_phone_number);
        vipStateTv = (TextView) view.findViewById(R.id.personal_center_vip_state);

        phoneNumberRl = (RelativeLayout) view.findViewById(R.id.personal_center_phone_number_rl);
        modifyNicknameRl = (RelativeLayout) view.findViewById(R.id.personal_center_modify_nickname_rl);
        modifyPictureRl = (RelativeLayout) view.findViewById(R.id.personal_center_modify_picture_rl);
        addressManagementRl = (RelativeLayout) view.findViewById(R.id.personal_center_address_management);

        // Without cached user info the text views keep their layout defaults and a toast is shown,
        // but the row listeners are still attached below.
        if (null != ObjectConstants.userInfo) {
            portraitImg.setImageUrl(ObjectConstants.userInfo.getPersonImgUrlMin());
            String userId = String.valueOf(ObjectConstants.userInfo.getId());
            if (StringUtil.isEmpty(userId)) {
                userIdTv.setText("");
            } else {
                userIdTv.setText(userId);
            }
            String nickName = String.valueOf(ObjectConstants.userInfo.getNickName());
            if (StringUtil.isEmpty(nickName)) {
                userNameTv.setText("");
            } else {
                userNameTv.setText(nickName);
            }
            String phoneNum = String.valueOf(ObjectConstants.userInfo.getPhoneNumPerson());
            if (StringUtil.isEmpty(phoneNum)) {
                phoneNumberTv.setText("");
            } else {
                // A phone value of "0" counts as having no number, so a user whose phone field
                // converts to "0" sees a blank row.
                if ("0".equals(phoneNum)) {
                    phoneNumberTv.setText("");
                } else {
                    phoneNumberTv.setText(phoneNum);
                }
            }
            // VIP shows as open only when the flag is exactly "y"; any other value, including
            // null, shows not open.
            if ("y".equals(ObjectConstants.userInfo.getIsVip())) {
                vipStateTv.setText("已开通");
            } else {
                vipStateTv.setText("未开通");
            }
        } else {
            ToastUtil.show(context);
        }

        phoneNumberRl.setOnClickListener(this);
        modifyNicknameRl.setOnClickListener(this);
        modifyPictureRl.setOnClickListener(this);
        addressManagementRl.setOnClickListener(this);
    }


    /**
     * 从相册选取
     */
    private void choseHeadImageFromGallery() {
        // The picked image comes back under CODE_GALLERY_REQUEST and is passed on to the crop
        // step.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        getActivity().startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    /**
     * 拍照
     */
    private void choseHeadImageFromCameraCapture() {
        // 判断是否有相机权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
        }

        // Reached only through permissionCallbacks; the full photo goes to the temp file named by
        // EXTRA_OUTPUT, not into the result intent.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 存储照片文件
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                .fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        getActivity().startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    private void showReplacePictureDialog() {
        View view = activity.getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // With x at 0, full width and y set to the display height, the dialog sits at the bottom
        // of the screen.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited position and size to the dialog window.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button galleryBtn = (Button) view.findViewById(R.id.replace_picture_gallery);
        Button takingPicturesBtn = (Button) view.findViewById(R.id.replace_picture_taking_pictures);
        Button cancelBtn = (Button) view.findViewById(R.id.replace_picture_cancel);

        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterMainFragment.this.choseHeadImageFromGallery();
                dialog.dismiss();
            }
        });
        takingPicturesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and the camera opens only from the permission callback
                // once CAMERA is granted.
                dialog.dismiss();
                // 动态申请权限
                PermissionsUtil.checkAndRequestPermissions(null, PersonalCenterMainFragment.this, permissionCallbacks, permissions);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without cached user info, nothing is refreshed.
        if (ObjectConstants.userInfo == null) {
            return;
        }
        // Repeats init's rules, including the "0" rule, so a number or nickname changed in a child
        // fragment shows after returning.
        String phoneNum = String.valueOf(ObjectConstants.userInfo.getPhoneNumPerson());
        if (StringUtil.isEmpty(phoneNum)) {
            phoneNumberTv.setText("");
        } else {
            if ("0".equals(phoneNum)) {
                phoneNumberTv.setText("");
            } else {
                phoneNumberTv.setText(phoneNum);
            }
        }
        String nickName = String.valueOf(ObjectConstants.userInfo.getNickName());
        if (StringUtil.isEmpty(nickName)) {
            userNameTv.setText("");
        } else {
            userNameTv.setText(nickName);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_center_modify_picture_rl:
                showReplacePictureDialog();
                break;
            case R.id.personal_center_modify_nickname_rl:
                activity.switchFragment(new ModifyNicknameFragment(), "ModifyNicknameFragment");
                break;
            case R.id.personal_center_phone_number_rl:
                // isH5 is false, so a successful phone change sends the host back to its default
                // fragment rather than finishing it.
                activity.switchFragment(ModifyPhoneNumberFragment.getInstance(false), "PersonalCenterModifyPhoneNumberFragment");
                break;
            case R.id.personal_center_address_management:
                activity.switchFragment(new AddressManageFragment(), "AddressManagementFragment");
                break;
            default:
                break;
        }

    }

    /**
     * return-data asks the crop activity to put the bitmap in the result extras under "data",
     * which setPicToView reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpg");
        intent.putExtra("crop", "true");
        // 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("return-data", true);
        getActivity().startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The bitmap comes from the result extras, not from a file.
            final Bitmap photo = bundle.getParcelable("data");

            // Creates the target directory if it is missing, before the bitmap is written into it.
            File file = new File(WriteFileUtils.SDPATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The path is SDPATH followed by the formatted current time and "_2.jpg".
            final String filenameDir = WriteFileUtils.SDPATH + DateFormatUtil.formatToStringTimeDetail(new Date()) + "_2" + ".jpg";
            BimpChangePersonPhoto.saveBitmap2file(photo, filenameDir);

            // The progress dialog opens before the upload and is closed in the callback on both
            // outcomes.
            showDialog();

            // 头像上传
            UploadUtil.uploadFile(context, new File(filenameDir), "https://activity.media.example/uploadService", 0, "personPhoto", "img", RememberUserIdService.getLocalUserId(), new UploadUtil.UploadFileResults() {
                @Override
                public void onResults(String resultString) {
                    Log.d("头像上传结果！", resultString);
                    // Any result string other than the literal "fail" counts as success.
                    if (!"fail".equals(resultString)) {
                        // Reloads the user data through MyFragment and shows the local bitmap at
                        // once, without fetching the uploaded image.
                        MyFragment.getMessUserData(context, activity);
                        ToastUtil.show(context, "头像上传成功!");
                        portraitImg.setImageBitmap(photo);
                    } else {
                        ToastUtil.show(context, "头像上传失败!");
                    }
                    closeDialog();
                }
            });

        }
    }

    /**
     * Created once on first use and reused for later uploads.
     */
    private LoadingProgressDialog dialog;

    private void showDialog() {
        if (dialog == null) {
            dialog = new LoadingProgressDialog(activity, "头像上传中", R.drawable.frame);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to request code 1 whose first permission is CAMERA; a grant re-runs the
        // check with the same callbacks instead of opening the camera directly.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(this.permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionsUtil.checkAndRequestPermissions(null, PersonalCenterMainFragment.this, permissionCallbacks, permissions);
            } else {
                // A refusal shows PermissionsUtil's alert for the camera permission.
                PermissionsUtil.createLoadedAlertDialog("相机", PersonalCenterMainFragment.this.getActivity(), null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 re-runs the camera permission check whatever the result code is.
        if (2 == requestCode) {
            PermissionsUtil.checkAndRequestPermissions(null, PersonalCenterMainFragment.this, permissionCallbacks, permissions);
        }

        // Activity.RESULT_CANCELED is 0, so a cancelled pick, capture or crop ends the chain here.
        if (resultCode != 0) { // 如果返回码是可以用的
            switch (requestCode) {
                case CODE_GALLERY_REQUEST: // 调用sd卡
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                    break;
                case CODE_CAMERA_REQUEST: // 调用照相机
                    // The camera branch ignores data and crops the photo from the same temp file
                    // named in choseHeadImageFromCameraCapture.
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(tempFile));
                    break;
                case CODE_RESULT_REQUEST: // 处理裁剪后的结果
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
                default:
                    break;
            }
            // The superclass handler runs only for results that were not cancelled.
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    default:
                        break;
                }
            }
        }
    }

}
