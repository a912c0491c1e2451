package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Aliyun's one-key login SDK (com.mobile.auth.gatewayauth): the results of
 * getLoginToken, as TokenRet JSON strings.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
