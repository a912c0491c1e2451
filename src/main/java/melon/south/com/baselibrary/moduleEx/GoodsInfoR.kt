package melon.south.com.baselibrary.moduleEx

import java.io.Serializable

/**
 * Goods found by a scanned barcode (the csDto of the scan-code answer).
 */
class GoodsInfoR : Serializable {
    var id: Int = 0
    var barcode: String? = ""//条码
    var name: String? = ""//品名
    var originPlace: String? = ""//产地
    var norm: String? = ""//规格
    var unit: String? = ""//单位
    var retailPrice: String? = ""//零售价
    var rushPrice: String? = ""//促销价
    var level: String? = ""//等级
    var priceOfficer: String? = ""//物价员
    var categoryId: Int = 0
    var industryId: Int = 0
}
