/*
 * Groups helpers for the auth2 flow: a password length check, token and user storage in shared
 * preferences, parsing of a language JSON into LanguageResult, and a two-button alert. The token
 * is kept in the default preferences under jccloud_token_data and read back by getTokenString. The
 * user string is kept in the private ixlebex_auth2user file, and clearToken empties that file.
 */
package com.ixlebex.auth2.library.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.preference.PreferenceManager

import com.pelvalor.languagelibrary.LanguageResult

import org.json.JSONObject

object Auth2Util {

    /**
     * 判断密码
     */
    fun isPassword(str: String): Boolean {
        // Accepts lengths 6 to 10 inclusive; lengths 5 and 11 both fail.
        return str.length > 5 && str.length < 11
    }

    /**
     * token is the full response JSON, and only its data field is stored. An empty token stores an
     * empty string, which overwrites any saved value. Text that is not valid JSON throws
     * JSONException.
     */
    fun saveTokens(cxt: Context, token: String) {
        var data = ""
        if (token.length > 0){
            val jsonObject = JSONObject(token)
            data = jsonObject.optString("data")
        }
        val preference = PreferenceManager.getDefaultSharedPreferences(cxt)
        val editor = preference.edit()
        editor.putString("jccloud_token_data", data)
        editor.apply()
    }

    fun getTokenString(cxt: Context) : String? {
        val preference = PreferenceManager.getDefaultSharedPreferences(cxt)
        // Returns an empty string when nothing has been saved; otherwise it returns the data text
        // stored by saveTokens.
        return preference.getString("jccloud_token_data", "")
    }

    /**
     * Stores s unchanged under the auth2user key.
     */
    fun saveUsers(context: Context, s: String) {
        val preference = context.getSharedPreferences("ixlebex_auth2user", Context.MODE_PRIVATE)
        val editor = preference.edit()
        editor.putString("auth2user", s)
        editor.apply()
    }

    /**
     * Clears every key in ixlebex_auth2user, but the token in the default preferences is left as
     * it is.
     */
    fun clearToken(context: Context) {
        val preference = context.getSharedPreferences("ixlebex_auth2user", Context.MODE_PRIVATE)
        val editor = preference.edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Expects a top-level lang object that maps each key to an object with value and desc.
     * Example: {"lang":{"a":{"value":"x"}},"version":"2"} gives key a with value x and an empty
     * desc, and version 2.
     */
    fun languageJSONToObject(languageJSON : String) : LanguageResult {
        val languageResult = LanguageResult()
        val jsonObject = JSONObject(languageJSON)
        val json = jsonObject.optJSONObject("lang");
        val iterator = json.keys();
        val langItems = mutableMapOf<String,LanguageResult.Item>()
        while (iterator.hasNext()){
            val key  = iterator.next()
            // Empty keys are skipped.
            if (!key.isNullOrEmpty() && json.get(key) != null){
                val item = LanguageResult.Item()
                val itemJson = json.optJSONObject(key)
                item.value = itemJson.optString("value")
                item.desc = itemJson.optString("desc")
                langItems[key] = item
            }
        }
        languageResult.lang = langItems
        // version is read from the top level, not the lang object.
        languageResult.version = jsonObject.optString("version")
        return languageResult
    }

    /**
     * Shows the dialog immediately. The positive button calls alertClickListener.onOk and the
     * negative button calls onCancel.
     */
    fun showAlertDialog(activity: Activity, message:String, title:String, ok:String, cancel:String,alertClickListener: AlertClickListener) {
        val aletdialog = AlertDialog.Builder(activity)
        aletdialog.setMessage(message)
        aletdialog.setTitle(title)
        aletdialog.setPositiveButton(ok,
                DialogInterface.OnClickListener { dialog, which -> alertClickListener.onOk() })
        aletdialog.setNegativeButton(cancel, DialogInterface.OnClickListener { dialog, which -> alertClickListener.onCancel() });
        aletdialog.create().show()
    }
}
