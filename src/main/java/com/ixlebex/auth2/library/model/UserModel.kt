/*
 * Holds a user profile with contact fields and a list of social accounts, filled from JSON text by
 * the companion's jsonToObject.
 */
package com.ixlebex.auth2.library.model

import org.json.JSONObject

class UserModel {
    var nickname: String? = ""
    var profileUrl: String? = ""
    var unionId: String? = ""
    var phone: String? = ""
    var email: String? = ""
    var socialInfos : MutableList<SocialInfos>? = mutableListOf()

    companion object {
        // Throws JSONException if json is not a JSON object. optString turns a missing key into an
        // empty string, so the parsed fields hold text rather than null.
        fun jsonToObject(json: String): UserModel {
            val jsonObject = JSONObject(json)
            val um = UserModel()
            um.nickname = jsonObject.optString("nickname")
            um.profileUrl = jsonObject.optString("profileUrl")
            um.unionId = jsonObject.optString("unionId")
            um.phone = jsonObject.optString("phone")
            um.email = jsonObject.optString("email")
            val socialArray = jsonObject.optJSONArray("socialInfos")
            val arr: MutableList<SocialInfos> = mutableListOf()
            // A missing or non-array socialInfos yields null, so the loop runs zero times and
            // socialInfos ends up as an empty list, not null.
            for (index in 0 until (socialArray?.length() ?: 0)) {
                // The cast throws ClassCastException for any element that is not a JSON object.
                val item = socialArray[index] as JSONObject
                val socialInfo = SocialInfos()
                socialInfo.unionId = item.optString("unionId")
                socialInfo.socialType = item.optString("socialType")
                socialInfo.profileUrl = item.optString("profileUrl")
                socialInfo.nickname = item.optString("nickname")
                arr.add(socialInfo)
            }
            um.socialInfos = arr
            return um
        }
    }
}
