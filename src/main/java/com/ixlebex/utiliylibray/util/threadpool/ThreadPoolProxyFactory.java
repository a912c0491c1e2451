/*
 * Lazily creates a single shared ThreadPoolProxy on the first call and returns that same instance
 * to every later caller.
 */
package com.ixlebex.utiliylibray.util.threadpool;

/**
 * 创建自定义属性的线程池代理对象，并返回的工厂类
 */
public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy mThreadPoolProxy;


    public static synchronized ThreadPoolProxy getThreadPoolProxy() {
        if (mThreadPoolProxy == null) {
            mThreadPoolProxy = new ThreadPoolProxy(5, 5);
        }
        return mThreadPoolProxy;
    }
}
