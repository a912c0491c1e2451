package com.ixlebex.utiliylibray.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException

object PreferencesUtils {

    /**
     * Re-read on every access through SuperUtils.superContext, so SuperUtils.init must run before
     * any call here. After updateContext it reads through the new context but the same default
     * file.
     */
    private val sharedPreferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(SuperUtils.superContext)

    /**
     * apply() makes the value visible to later reads at once and writes it to disk in the
     * background.
     */
    private fun putString(key: String, values: String) {
        val spEdit = sharedPreferences.edit()
        spEdit.putString(key, values)
        spEdit.apply()
    }

    private fun putLong(key: String, values: Long) {
        val spEdit = sharedPreferences.edit()
        spEdit.putLong(key, values)
        spEdit.apply()
    }

    private fun putBoolean(key: String, values: Boolean){
        val spEdit = sharedPreferences.edit()
        spEdit.putBoolean(key, values)
        spEdit.apply()
    }

    private fun putFloat(key: String, values: Float){
        val spEdit = sharedPreferences.edit()
        spEdit.putFloat(key, values)
        spEdit.apply()
    }

    private fun putInt(key: String, values: Int){
        val spEdit = sharedPreferences.edit()
        spEdit.putInt(key, values)
        spEdit.apply()
    }

    /**
     * Every type not matched in put ends up here as a string, so read it back with getAny or
     * getArray, not the typed getters.
     */
    private fun putAny(key: String, any: Any?) {
        putString(key, any2Json(any))
    }

    /**
     * Dispatches on the runtime type, and each getter must match what was stored. An Int read with
     * getLong throws ClassCastException. A Double or Short is not matched, so it goes through
     * putAny as a string.
     */
    fun put(key: String, any: Any?) {
        when(any){
            is String -> putString(key,any)
            is Long -> putLong(key,any)
            is Boolean -> putBoolean(key,any)
            is Float -> putFloat(key,any)
            is Int -> putInt(key,any)
            else -> putAny(key, any)
        }
    }

    /**
     * Retrieves a boolean value from the shared preferences.
     *
     * @param key the key by which the boolean value is stored
     * @param defaultValue the default value to be returned if the key is not found
     * @return the boolean value associated with the given key, or the defaultValue if the key is not found
     */
    fun getBoolean(key: String,defaultValue:Boolean = false): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    /**
     * Retrieves a float value from the shared preferences.
     *
     * @param key the key by which the float value is stored
     * @param defaultValue the default value to be returned if the key is not found
     * @return the float value associated with the key, or the defaultValue if the key is not found
     */
    fun getFloat(key: String,defaultValue:Float = 0f): Float {
        return sharedPreferences.getFloat(key, defaultValue)
    }

    /**
     * Retrieves an integer value from the SharedPreferences with the specified key.
     *
     * @param key the name of the preference to retrieve
     * @param defaultValue the default value to return if the preference does not exist
     * @return the integer value associated with the preference key, or the default value if the preference does not exist
     */
    fun getInt(key: String,defaultValue:Int = 0): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    /**
     * Retrieves a long value from the shared preferences.
     *
     * @param key the key associated with the value to be retrieved
     * @param defaultValue the default value to be returned if the key does not exist
     * @return the long value associated with the key, or the default value if the key does not exist
     */
    fun getLong(key: String,defaultValue:Long = 0): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }



    /**
     * Retrieves a string from the SharedPreferences with a given key.
     *
     * @param key the key of the string to be retrieved
     * @param defaultValue the default value to be returned if no value is found with the given key
     * @return the string value associated with the key, or the default value if no value is found
     */
    fun getString(key: String,defaultValue:String = ""): String {
        // The platform call may return null. The elvis keeps the result non-null. A key stored as
        // Int or Long throws here instead of falling back.
        return sharedPreferences.getString(key, defaultValue) ?: defaultValue
    }



    /**
     * Retrieves a value of type [T] from the preferences store using the given [key].
     * If the stored JSON cannot be parsed, an empty string is parsed instead.
     *
     * @param key The key used to retrieve the value from the preferences store.
     * @return The value of type [T] parsed from the stored JSON.
     */
    inline fun <reified T> getAny(key: String): T {
        // Public because it is inline, so its body also calls the public getString.
        val json=getString(key)
        return try {
            JSON.parseObject(json, T::class.java)
        } catch (e: JSONException) {
            JSON.parseObject("", T::class.java)
        }
    }

    /**
     * Retrieve any object from the storage, converting it to the specified class type.
     *
     * @param key The key associated with the desired object.
     * @param tClass The Class object representing the desired type.
     * @return The retrieved object, converted to the specified type.
     */
    fun <T>getAny(key: String, tClass: Class<T>): T {
        val json=getString(key)
        return json2Any(json,tClass)
    }


    /**
     * Retrieves a list of items from the shared preferences.
     *
     * @param key The key used to retrieve the list from the shared preferences.
     * @return A list of items of type [T]; empty if nothing is stored under the key.
     */
    inline fun <reified T> getArray(key: String): MutableList<T> {
        val json=getString(key)
        // An absent key reads as "", which is replaced with "[]" so the result is an empty list,
        // e.g. a missing key gives size 0.
        val toParseJson=if (json.isEmpty()) "[]" else json
        return JSON.parseArray(toParseJson, T::class.java)
    }

    /**
     * Retrieves a list of items from a given key.
     *
     * @param key The key used to identify the list in the storage system.
     * @param tClass The class used to parse the items in the list.
     * @return A list of items of type [T].
     */
    fun <T> getArray(key: String, tClass: Class<T>): MutableList<T> {
        // Unlike the reified overload, the empty string is passed to json2Array unchanged.
        val json=getString(key)
        return json2Array(json,tClass).toMutableList()
    }

    /**
     * Remove a value from the shared preferences.
     *
     * @param key The key of the preference to be removed.
     */
    fun remove(key: String) {
        val spEdit = sharedPreferences.edit()
        spEdit.remove(key)
        spEdit.apply()
    }

    /**
     * Get the shared preferences instance by name.
     *
     * @param key The name of the shared preferences file.
     * @return The shared preferences instance.
     */
    fun getSharedPreferences(key: String): SharedPreferences {
        // Returns a separate named file. Nothing else in this object reads or writes it.
        return SuperUtils.superContext.getSharedPreferences(key, Context.MODE_PRIVATE)
    }

    /**
     * Clears all the preferences stored in the SharedPreferences.
     */
    fun clearAll() {
        // Removes every key in the default file, including keys written by other code through
        // getDefaultSharedPreferences.
        val spEdit = sharedPreferences.edit()
        spEdit.clear().apply()
        spEdit.apply()
    }
}
