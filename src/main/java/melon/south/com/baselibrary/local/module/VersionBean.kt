package melon.south.com.baselibrary.local.module

class VersionBean {
    /**
     * version : 版本号
     * versionCode : 内部版本号
     * isForceUpdate : true 强制更新，false为非强制更新
     * installationPackageAddress : 安装包的地址
     * releaseTime : 发布时间
     * instructions : 更新说明
     */
    var isForceUpdate /*是否强制更新*/ = false
    /**
     * These fields start as 0 or an empty string and are never null.
     */
    var versionCode = 0
    var version: String = ""
    var installationPackageAddress: String  = ""
    var releaseTime: String = ""
    var instructions: String = ""

}
