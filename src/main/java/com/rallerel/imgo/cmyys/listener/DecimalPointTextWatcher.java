/*
 * Normalises a decimal number typed into one EditText after every edit, acting only in
 * afterTextChanged; the other two callbacks are empty.
 */
package com.rallerel.imgo.cmyys.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalPointTextWatcher implements TextWatcher {
    private EditText et;
    public DecimalPointTextWatcher(EditText et){
        this.et = et;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A lone "." becomes "0."; this check reads the field itself, while the rest reads s.
        if(".".equals(et.getText().toString())){
            s.delete(0,s.length());
            s.append("0.");
            return;
        }
        String temp = s == null ? null : s.toString();
        if(s == null || s.length() == 0){
            return;
        }
        int size = temp.length();
        // A two-character entry with a leading zero loses it, so "05" becomes "5"; entries that do
        // not end in "." stop here.
        if(size == 2 && temp.startsWith("0") && !temp.endsWith(".")) {
            s.delete(0, 1);
        }else if(!temp.endsWith(".")){
            return;
        }
        // drop a second decimal point typed at the end
        if(temp.substring(0,size - 1).contains(".")){
            s.delete(size - 1, size);
        }
    }
}
