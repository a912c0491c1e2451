/*
 * Builds the backend endpoint addresses the app calls by joining JCHttpConfig.ROOT_URL, or
 * JCHttpConfig.SHOP_ROOT for the store pages, to fixed paths with String.format. Callers read the
 * finished strings instead of building URLs themselves. The host-based values are Kotlin vals,
 * computed once when the object initializes, so a later change to ROOT_URL, SHOP_ROOT or
 * RemoteConstants.appCode does not reach them. The H5 routes near the top have no host and stay
 * relative. Some names resolve to the same string, such as CHECK_SOCIAL_BIND_STATUS and
 * SOCIAL_BIND, or COMMENT_REPORT and REPORT_COMMENT.
 */
package melon.south.com.baselibrary

import melon.south.com.baselibrary.base.JCHttpConfig
import melon.south.com.baselibrary.moduleEx.RemoteConstants

/**
 * As a Kotlin object, this is initialized on first access to any member. At that point every
 * String.format initializer runs in declaration order, so JCHttpConfig and RemoteConstants must
 * already hold their final values by then.
 */
object JCApi {
    /**
     * The upload policy (UploadAuthentication) of the image storage.
     */
    val UPLOAD_IMAGE_AUTHENTICATION = String.format("%s/image-upload/aliyun/oss/policy", JCHttpConfig.ROOT_URL)

    /**
     * These H5 routes are relative paths with a hash fragment, so a host has to be put in front of
     * them before loading. The private setter means only code inside this object can reassign
     * them, while outside code can only read them.
     */
    var ABOUT_US = "/h5#/about?version=3.2.0"
        private set
    var HELP_CENTER = "/h5#/help"
        private set
    /**
     * USER_AGREEMENT and PRIVACY_POLICY share the /agree route and differ only in the type query
     * value, 1 or 2.
     */
    var USER_AGREEMENT = "/h5#/agree?type=1"
        private set
    var PRIVACY_POLICY = "/h5#/agree?type=2"
        private set
    var IMPORT_HELP = "/h5#/goodsTutorial"
        private set

    /**
     * 获取引导页数据
     */
    val GUIDE_PAGE = String.format("%s/content/guidePage/list", JCHttpConfig.ROOT_URL)


    /**
     * Device hardware list under the kraken prefix, which also serves the machine cascade detail,
     * the scan-code template lookup, the font library list and the print-record check and report
     * paths.
     */
    val MACHINE_LIST = String.format("%s/kraken/system/device/hardware", JCHttpConfig.ROOT_URL)

    /**
     * The app code is appended as the final path segment when the object initializes, giving
     * "<root>/user/cloudFile/create/<appCode>". Different app codes therefore produce different
     * upload paths from the same root.
     */
    val UPLOAD_CLOUD_FILE = String.format(
        "%s/user/cloudFile/create/%s",
        JCHttpConfig.ROOT_URL,
        RemoteConstants.appCode
    )
    /**
     * Delete, list-own and detail requests for cloud files share the /user/cloudFile prefix, and
     * only the create path above carries the app code.
     */
    val DELETE_CLOUD_FILE = String.format("%s/user/cloudFile/delete", JCHttpConfig.ROOT_URL)
    val GET_CLOUD_FILE = String.format("%s/user/cloudFile/my", JCHttpConfig.ROOT_URL)
    val GET_CLOUD_FILE_DETAIL = String.format("%s/user/cloudFile/data", JCHttpConfig.ROOT_URL)

    /**
     * Folder listing, creation and deletion sit under /user/cloudFolder. FOLDER_TEMPLATE_MOVE uses
     * the same prefix.
     */
    val FOLDER_LIST = String.format("%s/user/cloudFolder/lists", JCHttpConfig.ROOT_URL)
    val FOLDER_ADD = String.format("%s/user/cloudFolder/create", JCHttpConfig.ROOT_URL)
    val FOLDER_DEL = String.format("%s/user/cloudFolder/delete", JCHttpConfig.ROOT_URL)

    //存货 start
    /**
     * 获取用户存货数量
     */
    val USER_GOODS_COUNT = String.format("%s/product/customStorage/goodsCount", JCHttpConfig.ROOT_URL)

    /**
     * 用户存货上传
     */
    val USER_UPLOAD_GOODS =
        String.format("%s/product/customStorage/userUploadGoods", JCHttpConfig.ROOT_URL)

    /**
     * 用户存货上传确认
     */
    val USER_UPLOAD_GOODS_CONFIRM =
        String.format("%s/product/customStorage/userUploadGoodsConfirm", JCHttpConfig.ROOT_URL)

    /**
     * 用户存货查询列表
     */
    val USER_GOODS_LIST = String.format("%s/product/customStorage/applist", JCHttpConfig.ROOT_URL)

    /**
     * 清空用户存货
     */
    val USER_CLEAR_GOODS = String.format("%s/product/customStorage", JCHttpConfig.ROOT_URL)


    //存货 end

    /**
     * 全部模板分类接口
     */
    val ALL_CAT_FROM_MACHINE =
        String.format("%s/industry/listIndustryCategoryMachineAdaptInfo", JCHttpConfig.ROOT_URL)

    /**
     * 模板归属夹位移
     */
    val FOLDER_TEMPLATE_MOVE = String.format("%s/user/cloudFolder/moveTemplete", JCHttpConfig.ROOT_URL)

    /**
     * 获取轮播图数据
     */
    val BANNER = String.format("%s/content/carousel/list", JCHttpConfig.ROOT_URL)
    /**
     * LANGUAGE_LIST lists the app languages and LANGUAGE_GET fetches a translation pack. Both are
     * under /system.
     */
    val LANGUAGE_LIST = String.format("%s/system/language/listAllAppLanguages", JCHttpConfig.ROOT_URL)
    val LANGUAGE_GET = String.format("%s/system/translationConfiguration/getTranslationConfigurationPack", JCHttpConfig.ROOT_URL)

    /**
     * Despite the name, the path points at the font library list under the kraken operation
     * prefix.
     */
    val GET_FILE_LIST_URL = String.format("%s/kraken/operation/fontlib/list", JCHttpConfig.ROOT_URL)

    /**
     * 评论/举报
     */
    val COMMENT_REPORT = String.format("%s/suggestion", JCHttpConfig.ROOT_URL)

    /**
     * 启动页
     */
    val START_PAGE = String.format("%s/content/bootPage/list", JCHttpConfig.ROOT_URL)

    /**
     * 活动主题
     */
    val J_shop_campaign_theme = String.format("%s/content/propaganda/listEnablePropagandas", JCHttpConfig.ROOT_URL)

    /**
     * 版本检验
     */
    val VALIDATE_APP_VERSION = String.format("%s/content/version/validateAppVersion", JCHttpConfig.ROOT_URL)

    // 回滚版本
    /**
     * 获取回滚原因
     */
    val GET_ROLLBACK_REASON = String.format("%s/content/version/backNotify", JCHttpConfig.ROOT_URL)

    /**
     * This pairs with GET_ROLLBACK_REASON. Both sit under /content/version, next to
     * VALIDATE_APP_VERSION.
     */
    val POST_ROLLBACK_INFO = String.format("%s/content/version/back2OldVersion", JCHttpConfig.ROOT_URL)

    /**
     * 埋点统计
     */
    val BURIED_DATA_UPLOAD = String.format("%s/system/buriedData/upload", JCHttpConfig.ROOT_URL)

    /**
     * Country and region list under /system, beside the language and buried-data upload paths.
     */
    val COUNTRY_LIST = String.format("%s/system/countryRegion/list", JCHttpConfig.ROOT_URL)

    /**
     * 发送验证码
     */
    val SEND_CODE = String.format("%s/user/sendVerifyCodeForPrints", JCHttpConfig.ROOT_URL)


    /**
     * 注册
     */
    val REGISTER = String.format("%s/user/register", JCHttpConfig.ROOT_URL)

    /**
     * 密码登录
     */
    val PASSWORD_LOGIN = String.format("%s/user/account/login", JCHttpConfig.ROOT_URL)

    /**
     * 验证码登录
     */
    val CODE_LOGIN = String.format("%s/user/code/login", JCHttpConfig.ROOT_URL)

    /**
     * 检查第三方绑定状态
     */
    val CHECK_SOCIAL_BIND_STATUS = String.format("%s/user/social/bind", JCHttpConfig.ROOT_URL)


    /**
     * 第三方绑定
     */
    val SOCIAL_BIND = String.format("%s/user/social/bind", JCHttpConfig.ROOT_URL)


    /**
     * 第三方登录
     */
    val SOCIAL_LOGIN = String.format("%s/user/social/login", JCHttpConfig.ROOT_URL)


    /**
     * 获取用户信息
     */
    val GET_USERINFO = String.format("%s/user/logged", JCHttpConfig.ROOT_URL)

    /**
     * 第三方第一次注册会员
     */
    val ACCOUNT_BIND_SOCIAL = String.format("%s/user/social/register", JCHttpConfig.ROOT_URL)

    /**
     * 第三方解绑
     */
    val ACCOUNT_UNBIND_SOCIAL = String.format("%s/user/social/unbind", JCHttpConfig.ROOT_URL)

    /**
     * 重置密码
     */
    val RESET_PASSWORD = String.format("%s/user/resetPwd", JCHttpConfig.ROOT_URL)


    /**
     * 登出
     */
    val LOGOUT = String.format("%s/user/logout", JCHttpConfig.ROOT_URL)

    /**
     * 注销
     */
    val LOGOFF = String.format("%s/user/account/logoff", JCHttpConfig.ROOT_URL)

    /**
     * 新建个人模板
     */
    val CREATE_PERSONAL_TEMPLATE = String.format("%s/template/create", JCHttpConfig.ROOT_URL)


    /**
     * 删除个人模板
     */
    val DELETE_PERSONAL_TEMPLATE = String.format("%s/template/delete", JCHttpConfig.ROOT_URL)


    /**
     * 修改个人模板
     */
    val UPDATE_PERSONAL_TEMPLATE = String.format("%s/template/update", JCHttpConfig.ROOT_URL)


    /**
     * 获取个人模板列表
     */
    val GET_PERSONAL_TEMPLATE_LIST = String.format("%s/template/myList", JCHttpConfig.ROOT_URL)


    /**
     * 获取个人模板
     */
    val GET_PERSONAL_TEMPLATE_BY_ID = String.format("%s/template/getCustomTemplate/", JCHttpConfig.ROOT_URL)


    /**
     * 获取云端模板市场列表
     */
    val GET_CLOUD_TEMPLATE_LIST = String.format("%s/template/cloudTemplatePage", JCHttpConfig.ROOT_URL)


    /**
     * 获取云端模板市场
     */
    val GET_CLOUD_TEMPLATE_BY_ID = String.format("%s/template/getCloudTemplate/", JCHttpConfig.ROOT_URL)


    /**
     * 通过条码获取云端模板市场
     */
    val GET_CLOUD_TEMPLATE_BY_SCAN_CODE =
        String.format("%s/kraken/imprint/scancode", JCHttpConfig.ROOT_URL)


    /**
     * 扫码获取商品信息
     */
    val GET_GOODS_IFNO_BY_SCAN_CODE =
            String.format("%s/product/customStorage/scanCode", JCHttpConfig.ROOT_URL)


    /**
     * 获取rfid信息
     */
    val GET_RFID_LABEL_INFO =
        String.format("%s/rfid/getRfid", JCHttpConfig.ROOT_URL)


    /**
     * 通过RFID获取云端模板
     */
    val GET_RFID_CLOUD_TEMPLATE =
        String.format("%s/template/getCloudTemplateByOneCode", JCHttpConfig.ROOT_URL)


    /**
     * 通过RFID获取个人模板
     */
    val GET_RFID_PERSONAL_TEMPLATE_LIST =
        String.format("%s/template/getRecentList", JCHttpConfig.ROOT_URL)


    /**
     * 通过型号获取级联属性
     */
    val GET_MACHINE_CASCADE_DETAIL =
        String.format("%s/kraken/system/device/machinedetail", JCHttpConfig.ROOT_URL)


    /**
     * 获取分享短链
     */
    val SHARE_ENCODE =
        String.format("%s/template/share/shareEncode", JCHttpConfig.ROOT_URL)


    /**
     * 短链解析
     */
    val SHARE_DECODE =
        String.format("%s/template/share/shareDecode", JCHttpConfig.ROOT_URL)


    /**
     * 举报评论
     */
    val REPORT_COMMENT = String.format("%s/suggestion", JCHttpConfig.ROOT_URL)


    /**
     * 打印前校验唯一性
     */
    val CHECK_RECORD_UNIQUE = String.format("%s/kraken/print/board/record/checkRecordUnique", JCHttpConfig.ROOT_URL)


    /**
     * 上传打印结果
     */
    val UPLOAD_PRINT_RECORD = String.format("%s/kraken/print/board/record/report", JCHttpConfig.ROOT_URL)

     /**
     * 获得商城token
     */
    val GET_SHOP_TOKEN = String.format("%s/shop/getToken", JCHttpConfig.ROOT_URL)

    /**
     * 商城首单
     */
    val SHOP_FIRST_PURCHASE = String.format("%s/shop/getDataForIcon", JCHttpConfig.ROOT_URL)


    /**
     * 获取商城首页类型
     */
    val GET_SHOP_HOME_TYPE = String.format("%s/shop/getHomeType", JCHttpConfig.ROOT_URL)

    /**
     * 判断商城是否开启
     */
    val IS_SHOP_SWITCH = String.format("%s/shop/isShopSwitch", JCHttpConfig.ROOT_URL)

    /**
     * This path, /data/printRecord, is distinct from UPLOAD_PRINT_RECORD, which posts to
     * /kraken/print/board/record/report. The two names differ only by an underscore, so check
     * which one a caller needs.
     */
    val UPLOAD_PRINTRECORD = String.format("%s/data/printRecord", JCHttpConfig.ROOT_URL)

    /**
     * The RFID print strategy lives under its own /service/v1000 segment, separate from the
     * /rfid/getRfid label lookup above.
     */
    val RFID_GET_STRATEGY = String.format("%s/service/v1000/rfid/getRfidPrintStrategy", JCHttpConfig.ROOT_URL)
    /**
     * 商城耗材购买
     */
    val SHOP_PURCHASE = String.format("%s/h5_project/#/purchase", JCHttpConfig.SHOP_ROOT)

    /**
     * WIFI绑定
     */
    val WIFI_BIND = String.format("%s/mobile/v33/wifi/bind", JCHttpConfig.ROOT_URL)

    /**
     * The sample template list shares the /template prefix with the personal and cloud template
     * paths.
     */
    val USER_SAMPLE_LIST = String.format("%s/template/sample_list", JCHttpConfig.ROOT_URL)

    /**
     * Unlike GET_PERSONAL_TEMPLATE_BY_ID and GET_CLOUD_TEMPLATE_BY_ID, which end in a slash so an
     * id can be appended, this path has no trailing slash. Anything added to it needs its own
     * separator.
     */
    val TEMPLETE_DETAIL = String.format("%s/template/get", JCHttpConfig.ROOT_URL)

    /**
     * 商城订单列表
     */
    val SHOP_ORDER = String.format("%s/h5_project/#/orderlist", JCHttpConfig.SHOP_ROOT)

    /**
     * This store page uses SHOP_ROOT rather than ROOT_URL and opens the root hash route of
     * index.html. SHOP_PURCHASE and SHOP_ORDER instead reach routes without index.html in the
     * path.
     */
    val SHOP_CONSUMABLES = String.format("%s/h5_project/index.html#/", JCHttpConfig.SHOP_ROOT)

    /**
     * This is the same index.html page as SHOP_CONSUMABLES but without a fragment, so the
     * SHOP_CONSUMABLES string begins with this one.
     */
    val WX_PAY = String.format("%s/h5_project/index.html", JCHttpConfig.SHOP_ROOT)

    /**
     * This store switch check goes to /index/is_shop_switch on ROOT_URL, a different path from
     * IS_SHOP_SWITCH at /shop/isShopSwitch, so the two can be called independently.
     */
    val SHOP_SWITCH = String.format("%s/index/is_shop_switch", JCHttpConfig.ROOT_URL)
}
