/*
 * Stored as JSON by UserInfoManager, which sets only access_token; the rest keep defaults.
 */
package com.melbebex.print.draw.manager.user.bean

class TokenBean {

    var expires_in:Long = 0L
    var access_token: String = ""
    var client_id: String = ""
    var scope: String = ""
    var token_type: String = "bearer"
    var shopToken: String = ""
}
