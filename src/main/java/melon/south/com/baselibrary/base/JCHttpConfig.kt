package melon.south.com.baselibrary.base

/**
 * 服务器相关配置. App sets ROOT_URL from the server setting before JCApi is first used.
 */
object JCHttpConfig {
    var ROOT_URL = "http://api.example"

    /**
     * 商城H5的根地址
     */
    var SHOP_ROOT = "http://shop.example"

    /**
     * 隐私政策、用户协议 (H5)
     */
    val PRIVACY_URL: String
        get() = "$ROOT_URL/h5#/agree?type=2"
    val USER_PRIVACY_URL: String
        get() = "$ROOT_URL/h5#/agree?type=1"
}
