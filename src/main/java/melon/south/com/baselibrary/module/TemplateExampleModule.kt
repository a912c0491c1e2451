/*
 * Holds one goods record as a serializable set of mutable fields, each defaulting to 0 or an empty
 * string, and turns its text fields into an ordered map keyed by Text entries; toString gives a
 * one-line debug summary.
 */
package melon.south.com.baselibrary.module

import java.io.Serializable

import melon.south.com.baselibrary.util.Text

class TemplateExampleModule : Serializable {

    var add_time : Int = 0
    var id : Int = 0
    var industry_id : Int = 0
    var is_delete : Int = 0
    var one_code : String? = ""
    var origin : String? = ""
    var price_officer : String? = ""
    var retail_price : String? = ""
    var rush_price : String? = ""
    var status : Int = 0
    var unit : String? = ""
    var update_time : String? = ""
    var people_num : Int = 0
    var norm : String? = ""
    var goods_name : String? = ""
    var level : String? = ""
    var cat_id : Int = 0


    override fun toString() : String
    {
        // Only some fields are printed; add_time, industry_id, is_delete, update_time, people_num
        // and cat_id are left out.
        return "id =" + id + "  ,one_code=" + one_code + " , goods_name=" + goods_name + " ,level= " + level + " ,norm=" + norm + " ," + "origin=" + origin + " , price_officer=" + price_officer + "retail_price= " + retail_price + " ,rush_price= " + rush_price + " ,status=" + status + " ,unit= " + unit
    }


    /**
     * Entries come out in insertion order: one_code, goods_name, origin, norm, unit, retail_price,
     * rush_price, level, price_officer. A null field is written as an empty string, so every value
     * is non-null. If two keys were equal, the later value would replace the earlier one but keep
     * the earlier position.
     */
    fun getTextMap(): LinkedHashMap<String, String>
    {
        val textMap = LinkedHashMap<String, String>()
        textMap[Text.ONE_CODE.fledName] = if (one_code == null) "" else one_code!!
        textMap[Text.GOODS_NAME.fledName] = if (goods_name == null) "" else goods_name!!
        textMap[Text.ORIGIN.fledName] = if (origin == null) "" else origin!!
        textMap[Text.NORM.fledName] = if (norm == null) "" else norm!!
        textMap[Text.UNIT.fledName] = if (unit == null) "" else unit!!
        textMap[Text.RETAIL_PRICE.fledName] = if (retail_price == null) "" else retail_price!!
        textMap[Text.RUSH_PRICE.fledName] = if (rush_price == null) "" else rush_price!!
        textMap[Text.LEVEL.fledName] = if (level == null) "" else level!!
        textMap[Text.PRICE_OFFICER.fledName] = if (price_officer == null) "" else price_officer!!
        return textMap
    }

}
