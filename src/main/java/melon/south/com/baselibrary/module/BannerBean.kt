package melon.south.com.baselibrary.module

/**
 * One banner of the carousel list (JCApi.BANNER); BannerLocalUtils stores it as a BannerModule.
 */
class BannerBean {
    var id: Int = 0
    var name: String = ""
    var image: String = ""//图片地址
    var link: String = ""//跳转链接
    var createTime: String = ""
    var status: Boolean = false//是否启用
    var sort: Int = 0//排序
    var typeId: Int = 0
    var typeCode: String = ""
    var typeName: String = ""
}
