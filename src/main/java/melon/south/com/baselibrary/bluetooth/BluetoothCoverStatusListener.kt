/*
 * Callbacks for cover open or close, battery level and disconnection; each defaults to a no-op, so
 * implementers override only what they need.
 */
package melon.south.com.baselibrary.bluetooth

interface BluetoothCoverStatusListener {
    /**
     * 盖子开启
     */
    fun onCoverOpen() {}

    /**
     * 盖子关闭
     */
    fun onCoverClose() {}

    /**
     * 电量变化
     */
    fun onElectricityChange(electricity: Int) {}

    /**
     * 未连接设备
     */
    fun onDisConnected() {}
}
