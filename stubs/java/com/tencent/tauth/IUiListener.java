/*
 * Stand-in for the QQ connect SDK's IUiListener (com.tencent.tauth): how sign-in and share results
 * come back.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
