package com.melbebex.www.jcprintersdk.callback;

/**
 * 打印任务回调，回调都在主线程
 */
public interface PrintCallback {

    /**
     * 碳带使用长度
     *
     * @param usedRibbon 使用长度(mm)
     */
    void onRibbonUsed(double usedRibbon);

    /**
     * 打印进度
     *
     * @param pageIndex 已打印的份数
     */
    void onPrintProgress(int pageIndex);

    /**
     * 当前页打印完成
     */
    void onPrintPageCompleted();

    /**
     * 等待页码超时
     */
    void onPageNumberReceivingTimeout();

    /**
     * 打印异常，错误码为SDK错误码的高字节
     */
    void onError(int errorCode);
}
