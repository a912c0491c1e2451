/*
 * A process-wide registry that passes printer status events to every registered listener, in
 * registration order. Callers register with addWatcher and unregister with removeWatcher. Each
 * send method walks the same shared list synchronously on the calling thread.
 */
package melon.south.com.baselibrary.bluetooth

object BluetoothStatusManager {

    /**
     * Kept free of duplicates by addWatcher, so each listener is notified once per event.
     */
    private val mStatusWatcher = arrayListOf<BluetoothCoverStatusListener>()

    /**
     * 添加监听
     */
    fun addWatcher(listenerCover: BluetoothCoverStatusListener) {
        if (mStatusWatcher.contains(listenerCover)) return
        mStatusWatcher.add(listenerCover)
    }

    /**
     * 删除监听
     */
    fun removeWatcher(listenerCover: BluetoothCoverStatusListener) {
        mStatusWatcher.remove(listenerCover)
    }

    fun sendMsg(code: Int) {
        // Only code 0 means open; any other value, including negatives, is reported as closed.
        if (code == 0) {
            sendOpenMsg()
        } else {
            sendCloseMsg()
        }
    }

    private fun sendOpenMsg() {
        for (listener in mStatusWatcher) {
            listener.onCoverOpen()
        }
    }

    private fun sendCloseMsg() {
        for (listener in mStatusWatcher) {
            listener.onCoverClose()
        }
    }

    /**
     * Passes the value through unchanged; no range check happens here.
     */
    fun sendElectricity(electricity: Int) {
        for (listener in mStatusWatcher) {
            listener.onElectricityChange(electricity)
        }
    }

    /**
     * 通知未连接设备
     */
    fun sendDisConnected(){
        for (listener in mStatusWatcher){
            listener.onDisConnected()
        }
    }

}
