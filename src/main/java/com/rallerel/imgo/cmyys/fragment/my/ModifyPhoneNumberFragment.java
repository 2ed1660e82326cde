/*
 * Lets a logged-in user change the account phone number in two server round trips: first request a
 * code for an 11-digit number, then submit that number with a 4-digit code. A successful code
 * request starts a two-minute countdown that keeps the button unclickable and shows the seconds
 * left. The remaining time is held in static fields, so it outlives this fragment instance:
 * onDestroyView cancels the timer but keeps the remainder, and the next onCreateView restarts the
 * countdown from there. After a successful change, the cached user info takes the new number, and
 * the host activity either finishes (H5 entry) or returns to its default fragment.
 */
package com.rallerel.imgo.cmyys.fragment.my;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.TimerCount;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号
 */

public class ModifyPhoneNumberFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to setCurrentFragment and used as the request tag for both posts;
     * PersonalCenterMainFragment opens this screen under the same string.
     */
    public final static String TAG = "PersonalCenterModifyPhoneNumberFragment";

    private EditText phoneNumberEt;
    private Button getVerificationCodeBtn;
    private EditText verificationCodeEt;
    private TextView titleConfirm;

    /**
     * Host activity, cast in onCreateView; the header confirm button, the title and fragment
     * switching all come from it.
     */
    private PersonalCenterActivity activity;

    private Context context;

    // 秒计时工具
    private static TimerCount timer = null;
    /**
     * Milliseconds left on the countdown, written on each tick and zeroed on finish; being static,
     * it lets a recreated fragment resume, e.g. leaving with 45 s left makes the next view start a
     * 45000 ms timer.
     */
    private static long overplusTimer = 0;

    /**
     * Set only through getInstance; true makes a successful change set WebViewActivity.isRefresh
     * and finish the activity instead of going back to the default fragment.
     */
    private boolean isH5 = false ;

    /**
     * Creating the fragment through this factory is the only way isH5 gets set; a plain
     * constructor leaves it false.
     */
    public static ModifyPhoneNumberFragment getInstance(boolean isH5) {
        ModifyPhoneNumberFragment modifyPhoneNumberFragment = new ModifyPhoneNumberFragment();
        modifyPhoneNumberFragment.isH5 = isH5 ;
        return modifyPhoneNumberFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_phone_number, container, false);

        // The host must be a PersonalCenterActivity, otherwise this cast throws.
        activity = (PersonalCenterActivity) getActivity();
        activity.setCurrentFragment(TAG);
        activity.setTitle("修改手机号");
        context = activity;


        // Must run before the countdown restart below, because the timer callbacks write to
        // getVerificationCodeBtn, which init looks up.
        init(view);

        // 恢复未结束的倒计时
        if (overplusTimer > 0) {
            // Cancels any timer still held in the static field so two countdowns never update the
            // button at once.
            if (timer != null) {
                timer.cancel();
            }
            timer = getTimer(overplusTimer);
            timer.start();
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 暂停倒计时, 剩余时间保留在 overplusTimer 中, 重新创建视图时恢复
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Builds a countdown of the given length with a 1000 ms interval; its callbacks update the
     * static remainder and this instance's button, and it is started by the caller.
     */
    private TimerCount getTimer(long time) {
        TimerCount timerCount = new TimerCount(time, 1000, new TimerCount.TimerCountListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                overplusTimer = millisUntilFinished;
                getVerificationCodeBtn.setClickable(false);
                // Integer division truncates, so 59500 ms left shows "59秒".
                getVerificationCodeBtn.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                overplusTimer = 0;
                getVerificationCodeBtn.setClickable(true);
                getVerificationCodeBtn.setText("获取验证码");
                timer.cancel();
            }
        });

        return timerCount;
    }


    /**
     * The confirm button is a shared header view owned by the activity; this fragment makes it
     * visible and takes over its click listener, which is why onClick handles
     * R.id.title_right_confirm.
     */
    private void init(View view) {
        titleConfirm = activity.getTitleConfirm();
        phoneNumberEt = (EditText) view.findViewById(R.id.modify_phone_number_num);
        getVerificationCodeBtn = (Button) view.findViewById(R.id.modify_phone_number_get_verification_code);
        verificationCodeEt = (EditText) view.findViewById(R.id.modify_phone_number_verification_code);

        titleConfirm.setVisibility(View.VISIBLE);
        titleConfirm.setText("确定");

        titleConfirm.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_confirm:

                String phoneNumber = phoneNumberEt.getText().toString().trim();
                String verificationCode = verificationCodeEt.getText().toString().trim();
                // Only length is checked after trimming, so "138 0000 0000" with inner spaces is
                // 13 characters and is rejected.
                if (StringUtil.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    ToastUtil.show(context, "请输入正确的手机号!");
                    break;
                }
                if (StringUtil.isEmpty(verificationCode) || verificationCode.length() != 4) {
                    ToastUtil.show(context, "请输入正确的四位验证码!");
                    break;
                }
                // 修改手机号
                modifyPhoneNum(phoneNumber, verificationCode);
                // The keyboard closes as soon as the request is queued, without waiting for the
                // response.
                LayoutUtil.closeKeybord(phoneNumberEt, context);

                break;
            case R.id.modify_phone_number_get_verification_code:
                phoneNumber = phoneNumberEt.getText().toString().trim();
                // The code request validates only the number; the login check happens inside
                // getVerificationCode.
                if (StringUtil.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    ToastUtil.show(context, "请输入正确的手机号!");
                    break;
                }

                // 发送验证码的网络请求
                getVerificationCode(phoneNumber);
                break;
            default:
                break;
        }
    }


    /**
     * 修改手机号操作
     *
     * @param phoneNum
     * @param verificationCode
     */
    private void modifyPhoneNum(final String phoneNum, String verificationCode) {
        // No request is sent unless a user is logged in; otherwise a toast is shown and the method
        // returns.
        String userId;
        Map<String, String> params = new HashMap<String, String>();
        if (RememberUserIdService.isMeLogin()) {
            userId = RememberUserIdService.getLocalUserId();
            params.put("userId", userId);
        } else {
            ToastUtil.show(context, "请先登录!");
            return;
        }

        params.put("phoneNumber", phoneNum.trim());
        // The verification code travels under the key confimNumberForget.
        params.put("confimNumberForget", verificationCode.trim());

        VolleyUtil.post("https://activity.media.example/commonM/CommonUserInfo_updatePhoneNumberByUserId.do", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        if (!StringUtil.isEmpty(response)) {
                            // The parsed success flag picks the branch; on failure the DTO's data
                            // field is shown as the error text.
                            MyBaseDto myBaseDto = JSON.parseObject(response, MyBaseDto.class);
                            if (myBaseDto.getSuccess()) {
                                // Updating the shared cached user lets
                                // PersonalCenterMainFragment.onResume show the new number when it
                                // is visible again.
                                ObjectConstants.userInfo.setPhoneNumPerson(phoneNum);
                                if (isH5) {
                                    WebViewActivity.isRefresh = true ;
                                    activity.finish();
                                } else {
                                    activity.setDefaultFragment();
                                }
                                ToastUtil.show(context, "修改成功!");
                            } else {
                                ToastUtil.show(context, myBaseDto.getData());
                            }
                        } else {
                            ToastUtil.show(context, "修改失败!");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error message is logged only when there is one; every network error
                        // ends with the generic toast.
                        if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                            Log.e(TAG, error.getMessage());
                        }
                        ToastUtil.show(context);
                    }
                }, TAG);
    }

    /**
     * 获取验证码
     *
     * @param phoneNum
     */
    private void getVerificationCode(String phoneNum) {
        // Uses the same login gate as modifyPhoneNum; the request carries userId and the trimmed
        // number.
        String userId;
        Map<String, String> params = new HashMap<String, String>();
        if (RememberUserIdService.isMeLogin()) {
            userId = RememberUserIdService.getLocalUserId();
            params.put("userId", userId);
        } else {
            ToastUtil.show(context, "请先登录!");
            return;
        }

        params.put("phoneNumber", phoneNum.trim());

        VolleyUtil.post("https://activity.media.example/commonM/CommonUserInfo_getPhoneNumChangedConfirmNum.do", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        if (!StringUtil.isEmpty(response)) {
                            MyBaseDto myBaseDto = JSON.parseObject(response, MyBaseDto.class);
                            if (myBaseDto.getSuccess()) {
                                ToastUtil.show(context, "验证码发送成功!");
                                // Starts a 2 * 60 * 1000 = 120000 ms countdown and stores it in
                                // the static field so onDestroyView can cancel it.
                                timer = getTimer(2 * 60 * 1000);
                                timer.start();
                            } else {
                                ToastUtil.show(context, myBaseDto.getData());
                            }
                        } else {
                            ToastUtil.show(context, "验证码发送失败!");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                            Log.e(TAG, error.getMessage());
                        }
                        ToastUtil.show(context);
                    }
                }, TAG);
    }


}
