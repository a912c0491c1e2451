/*
 * Converts between objects and JSON text with fastjson, treating null input as an empty string for
 * objects and as an empty array for lists.
 */
package com.obvavo.watermelon.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference

fun any2Json(obj: Any?): String {
    //使用FastJson
    return if (obj == null) {
        ""
    } else {
        JSON.toJSONString(obj)
    }
}

fun <T> json2Any(jsonString: String?, tClass: Class<T>): T {
    return try {
        JSON.parseObject(jsonString ?: "", tClass);
    } catch (e: JSONException) {
        // On a JSONException the class is parsed again from an empty string instead of rethrowing;
        // the TypeReference overload has no such catch.
        JSON.parseObject("", tClass);
    }
}
fun <T> json2Any(jsonString: String?, typeReference: TypeReference<T>): T {
    return JSON.parseObject(jsonString ?: "", typeReference)
}
inline fun <reified T : Any> json2Any(jsonString: String?): T {
    return try {
        JSON.parseObject(if (jsonString.isNullOrEmpty()) "" else jsonString, T::class.java)
    } catch (e: JSONException) {
        JSON.parseObject("", T::class.java)
    }
}

inline fun <reified T : Any> json2Array(jsonString: String?): List<T> {
    // Null or empty text becomes "[]", so the parser sees an empty array rather than empty input.
    val value = if (jsonString.isNullOrEmpty()) "[]" else jsonString
    return JSON.parseArray(value, T::class.java)
}


fun <T> json2Array(jsonString: String?, tClass: Class<T>): List<T> {
    val value = if (jsonString.isNullOrEmpty()) "[]" else jsonString
    return JSON.parseArray(value, tClass)
}

/**
 * Receiver forms of the functions above, for callers that write `x.any2Json()`.
 */
@JvmName("any2JsonOf")
fun Any?.any2Json(): String = any2Json(this)

/**
 * JvmName stops this extension, which compiles to a static method taking String and Class, from
 * clashing with json2Any(String?, Class).
 */
@JvmName("json2AnyOf")
fun <T> String?.json2Any(tClass: Class<T>): T = json2Any(this, tClass)

@JvmName("json2ArrayOf")
fun <T> String?.json2Array(tClass: Class<T>): List<T> = json2Array(this, tClass)
