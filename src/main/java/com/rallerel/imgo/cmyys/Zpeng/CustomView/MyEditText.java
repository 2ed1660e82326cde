package com.rallerel.imgo.cmyys.Zpeng.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.rallerel.imgo.cmyys.util.ToastUtil;

/**
 * 带校验的输入框. Each isTrue check looks at the trimmed text; when it fails, the given message is
 * shown as a toast, the field takes the focus and false is returned.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String value() {
        return getText() == null ? "" : getText().toString().trim();
    }

    private boolean fail(String msg) {
        ToastUtil.show(getContext(), msg);
        requestFocus();
        return false;
    }

    /**
     * 手机号码: length digits starting with 1.
     */
    public boolean isTrue1(String msg, int length) {
        String s = value();
        if (s.length() != length || !s.matches("1\\d*")) {
            return fail(msg);
        }
        return true;
    }

    /**
     * 不能为空
     */
    public boolean isTrue2(String msg) {
        if (value().length() == 0) {
            return fail(msg);
        }
        return true;
    }

    /**
     * 至少 minLength 个字
     */
    public boolean isTrue3(String msg, int minLength) {
        if (value().length() < minLength) {
            return fail(msg);
        }
        return true;
    }

    /**
     * 最多 maxLength 个字
     */
    public boolean isTrue4(String msg, int maxLength) {
        if (value().length() > maxLength) {
            return fail(msg);
        }
        return true;
    }
}
