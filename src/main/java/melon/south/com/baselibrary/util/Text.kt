package melon.south.com.baselibrary.util

/**
 * Pairs each field key (fledName) with its Chinese label (realName).
 */
enum class Text constructor(val fledName:String, val realName:String){
    /*条码*/
    ONE_CODE("barcode", "商品条码"),
    /*商品名称*/
    GOODS_NAME("name","商品名称"),
    /*产地*/
    ORIGIN("originPlace","产地"),
    /*规格*/
    NORM("norm","规格"),
    /*单位*/
    UNIT("unit","单位"),
    /*零售价*/
    RETAIL_PRICE("retailPrice","零售价"),
    /*促销价*/
    RUSH_PRICE("rushPrice","促销价"),
    /*等级*/
    LEVEL("level","等级"),
    /*物价员*/
    PRICE_OFFICER("priceOfficer","物价员")
}
