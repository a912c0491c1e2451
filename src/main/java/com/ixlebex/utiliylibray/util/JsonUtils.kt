/*
 * Wraps fastjson to turn objects into JSON text and back, first replacing null or empty input with
 * an empty string for objects or with "[]" for lists. The receiver forms at the end only forward
 * to the plain functions.
 */
package com.ixlebex.utiliylibray.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference

fun any2Json(obj:Any ?) : String{
    return JSON.toJSONString(obj)
}

/**
 * A JSONException from the given text is caught and the result of parsing an empty string is
 * returned in its place.
 */
fun <T> json2Any(jsonString: String? , tClass: Class<T>) : T{
    var json = jsonString
    if(jsonString.isNullOrEmpty()){
        json = ""
    }
    return try {
        JSON.parseObject(json, tClass)
    }catch (e: JSONException){
        JSON.parseObject("", tClass)
    }
}

/**
 * Unlike the Class forms, a parse error here is not caught and reaches the caller.
 */
fun <T> json2Any(jsonString: String? , typeReference: TypeReference<T>) : T{
    var json = jsonString
    if(jsonString.isNullOrEmpty()){
        json = ""
    }
    return JSON.parseObject(json, typeReference)
}

inline fun <reified T> json2Any(jsonString: String?  ) : T{
    var json = jsonString
    if(jsonString.isNullOrEmpty()){
        json = ""
    }
    return try {
        JSON.parseObject(json, T::class.java)
    }catch (e: JSONException){
        JSON.parseObject("", T::class.java)
    }
}

/**
 * Null or empty input becomes "[]", so it is read as an empty array.
 */
inline fun <reified T> json2Array(jsonString: String? ) : List<T>{
    var json = jsonString
    if(jsonString.isNullOrEmpty()){
        json = "[]"
    }
    return JSON.parseArray(json, T::class.java)
}

fun <T> json2Array(jsonString: String? , tClass: Class<T>) : List<T>{
    var json = jsonString
    if(jsonString.isNullOrEmpty()){
        json = "[]"
    }
    return JSON.parseArray(json, tClass)
}

/**
 * Receiver forms of the functions above, for callers that write `x.any2Json()`.
 */
@JvmName("any2JsonOf")
fun Any?.any2Json(): String = any2Json(this)

/**
 * JvmName is needed because this receiver form compiles to the same JVM signature as
 * json2Any(String?, Class<T>).
 */
@JvmName("json2AnyOf")
fun <T> String?.json2Any(tClass: Class<T>): T = json2Any(this, tClass)

@JvmName("json2ArrayOf")
fun <T> String?.json2Array(tClass: Class<T>): List<T> = json2Array(this, tClass)
