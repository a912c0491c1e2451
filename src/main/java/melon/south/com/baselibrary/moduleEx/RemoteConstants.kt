package melon.south.com.baselibrary.moduleEx

/**
 * Fixed values that identify this app to the server.
 */
object RemoteConstants {
    /**
     * 应用编码，云文件按应用区分
     */
    var appCode = "CP001Mobile"

    /**
     * 系统类型，1 Android
     */
    var osType = "1"
}
