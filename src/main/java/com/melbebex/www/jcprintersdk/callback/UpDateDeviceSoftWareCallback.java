package com.melbebex.www.jcprintersdk.callback;

/**
 * 固件升级回调
 */
public interface UpDateDeviceSoftWareCallback {

    /**
     * 升级进度
     *
     * @param progress 百分比
     */
    void onUpgradeProgress(String progress);

    /**
     * 升级成功
     */
    void onUpgradeSuccess();

    /**
     * 升级异常：1断开，2不支持，3电量低，4校验失败，5拒绝或忙碌，6通讯异常
     */
    void onUpdateAbnormal(int code);
}
