package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's listener (not served): receives each fix.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
