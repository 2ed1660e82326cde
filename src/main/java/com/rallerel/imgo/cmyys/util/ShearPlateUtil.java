/*
 * Copies text to the system clipboard and reads it back. copy shows a toast on success. paste
 * returns the clipboard text trimmed, or "" when there is none.
 */
package com.rallerel.imgo.cmyys.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ShearPlateUtil {
    public static void copy(String content, Context context) {
        // An empty string or a null context does nothing, and no toast is shown.
        if (!StringUtil.isEmpty(content) && context != null) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clipData = ClipData.newPlainText(content, content);
            cmb.setPrimaryClip(clipData);
            ToastUtil.show(context, "复制成功!");
        }
    }
    public static String paste(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 读取系统剪贴板里的文本内容。
        CharSequence text = cmb.getText();
        // getText returns null when the clipboard holds no text. That case becomes "", so callers
        // never receive null.
        return text == null ? "" : text.toString().trim();
    }
}
