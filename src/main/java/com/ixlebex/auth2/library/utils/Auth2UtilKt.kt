/*
 * Provides a View extension that ignores rapid repeat clicks, and a recursive conversion of
 * org.json objects and arrays into plain Maps and Lists.
 */
package com.ixlebex.auth2.library.utils

import android.view.View

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Replaces any existing click listener. A click within outTime milliseconds of the last accepted
 * click is dropped.
 */
fun View.setOnNotDoubleClickListener(outTime: Int = 1000, onNoDoubleClickListener: (View) -> Unit) {
    this.setOnClickListener(object : OnNoDoubleClickListener(outTime) {
        override fun onNoDoubleClick(v: View) {
            onNoDoubleClickListener.invoke(v)
        }
    })
}

/**
 * Converts nested objects and arrays recursively through toMap and toList, so {"a":[1,{"b":2}]}
 * becomes a -> [1, {b -> 2}]. Other values, including JSONObject.NULL, are kept as they are.
 */
@Throws(JSONException::class)
fun toMap(jsonobj:JSONObject) : Map<String,Any>{
    val map = HashMap<String, Any>()
    val iterator = jsonobj.keys()
    while (iterator.hasNext()){
        val key = iterator.next()
        var value : Any = jsonobj.get(key)
        if (value is JSONArray) {
            value = toList(value)
        } else if (value is JSONObject) {
            value = toMap(value)
        }
        map[key] = value
    }
    return map
}

/**
 * Applies the same recursion as toMap to an array and keeps the element order.
 */
@Throws(JSONException::class)
fun toList(array:JSONArray):List<Any> {
    val list = java.util.ArrayList<Any>()
    for (i in 0 until array.length()) {
        var value = array[i]
        if (value is JSONArray) {
            value = toList(value) // 递归转换
        } else if (value is JSONObject) {
            value = toMap(value)
        }
        list.add(value)
    }
    return list
}
