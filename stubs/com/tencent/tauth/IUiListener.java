package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK (com.tencent.tauth): the outcome of a QQ login.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
