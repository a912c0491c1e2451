package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSONObject
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

/**
 * The login library's endpoints (their URLs go to the plug-in's init in reqUrlParameters, see
 * [LOGIN_PATHS]): a sign-in stand-in that checks what it holds. Users are the rows of
 * data/users.json (phone, password) and those registered by binding; SMS codes are the ones it
 * issued (table "smsCodes", read there as the phone would get them), each good once; a social
 * account is known once bound (table "socials"); a one-key token names the SIM's number. A login
 * answers the token JSON (access_token, token_type, …) with the user's nickname and phone; the
 * calls of a logged-in user send it back as "Authorization: bearer <access_token>".
 */
fun StubServer.loginRoutes() {
    route(LOGIN_PATHS.getValue("getVerifyCodeIfPhone")) { call ->
        val account = call.require("account")
        if (!account.all { it.isDigit() }) throw StubError(4002, "手机号格式不正确")
        val code = String.format("%06d", Random.nextInt(1_000_000))
        synchronized(store) {
            store.add("smsCodes", JSONObject(true).fluentPut("account", account)
                .fluentPut("iddCode", call.param("iddCode") ?: "86").fluentPut("code", code)
                .fluentPut("expires", System.currentTimeMillis() + 5 * 60_000))
        }
        JSONObject(true).fluentPut("account", account).fluentPut("expireSeconds", 300)
    }
    route(LOGIN_PATHS.getValue("getTokenIfPassword")) { call ->
        val user = user(call.require("username")) ?: throw StubError(4001, "账号或密码错误")
        if (user.getString("password") != call.require("password")) throw StubError(4001, "账号或密码错误")
        login(call, user)
    }
    route(LOGIN_PATHS.getValue("getTokenIfVerifyCode")) { call ->
        val phone = call.require("username")
        useCode(phone, call.require("code"))
        login(call, user(phone) ?: throw StubError(4004, "账号不存在"))
    }
    route(LOGIN_PATHS.getValue("getTokenIfOneKey")) { call ->
        val phone = try {
            String(Base64.getDecoder().decode(call.require("token")))
        } catch (e: IllegalArgumentException) {
            throw StubError(4005, "一键登录token无效")
        }
        login(call, user(phone) ?: throw StubError(4004, "账号不存在"))
    }
    route(LOGIN_PATHS.getValue("getTokenIfSocial")) { call ->
        val authType = call.require("authType")
        val token = call.require("token")
        val social = synchronized(store) {
            store.table("socials").firstOrNull { it.getString("authType") == authType && it.getString("token") == token }
        } ?: throw StubError(2006, "第三方账号未绑定",
            data = JSONObject(true).fluentPut("authType", authType).fluentPut("appId", call.param("appId")).fluentPut("token", token))
        login(call, userById(social.getLongValue("userId")))
    }
    route(LOGIN_PATHS.getValue("getTokenIfSocialUA")) { call ->
        val account = call.require("account")
        val password = call.require("password")
        useCode(account, call.require("verifyCode"))
        val user = synchronized(store) {
            user(account)?.also {
                if (it.getString("password") != password) throw StubError(4001, "账号或密码错误")
            } ?: store.add("users", JSONObject(true).fluentPut("phone", account).fluentPut("password", password)
                .fluentPut("nickname", account))
        }
        bind(user, call.require("authType"), call.require("token"), call.param("appId"))
        login(call, user)
    }
    route(LOGIN_PATHS.getValue("getTokenIfSOCBinding")) { call ->
        val user = loggedIn(call)
        bind(user, call.require("provider"), call.require("code"), call.param("appId"))
        userInfo(user)
    }
    route(LOGIN_PATHS.getValue("getTokenIfSOCUNBinding")) { call ->
        val user = loggedIn(call)
        val provider = call.require("provider")
        synchronized(store) {
            val removed = store.table("socials").removeAll {
                it.getLongValue("userId") == user.getLongValue("id") && it.getString("authType") == provider
            }
            if (!removed) throw StubError(4007, "未绑定$provider")
        }
        userInfo(user)
    }
    route(LOGIN_PATHS.getValue("getUserinfo")) { call -> userInfo(loggedIn(call)) }
    route(LOGIN_PATHS.getValue("getCountryList")) { store.table("countries") }
}

/** Each login call's path on the server, under the reqUrlParameters name the login library reads. */
val LOGIN_PATHS = mapOf(
    "getVerifyCodeIfPhone" to "/auth2/sms/send",
    "getTokenIfPassword" to "/auth2/login/password",
    "getTokenIfVerifyCode" to "/auth2/login/code",
    "getTokenIfOneKey" to "/auth2/login/onekey",
    "getTokenIfSocial" to "/auth2/login/social",
    "getTokenIfSocialUA" to "/auth2/login/social/bindPhone",
    "getTokenIfSOCBinding" to "/auth2/social/bind",
    "getTokenIfSOCUNBinding" to "/auth2/social/unbind",
    "getUserinfo" to "/auth2/user/info",
    "getCountryList" to "/auth2/country/list",
)

private fun StubCall.require(name: String): String =
    param(name)?.takeIf { it.isNotEmpty() } ?: throw StubError(4000, "缺少参数$name")

private fun StubServer.user(phone: String): JSONObject? = synchronized(store) {
    store.table("users").firstOrNull { it.getString("phone") == phone }
}

private fun StubServer.userById(id: Long): JSONObject = synchronized(store) {
    store.table("users").first { it.getLongValue("id") == id }
}

/** The SMS code issued last to [phone], if unused and in time; it is used up. */
private fun StubServer.useCode(phone: String, code: String) = synchronized(store) {
    val issued = store.table("smsCodes").lastOrNull { it.getString("account") == phone }
    if (issued == null || issued.getString("code") != code || issued.getLongValue("expires") < System.currentTimeMillis()) {
        throw StubError(4003, "验证码错误")
    }
    store.table("smsCodes").remove(issued)
}

private fun StubServer.login(call: StubCall, user: JSONObject): JSONObject {
    val token = UUID.randomUUID().toString().replace("-", "")
    synchronized(store) {
        store.add("tokens", JSONObject(true).fluentPut("access_token", token).fluentPut("userId", user.getLongValue("id")))
    }
    return JSONObject(true).fluentPut("access_token", token).fluentPut("token_type", "bearer")
        .fluentPut("expires_in", 7200).fluentPut("client_id", call.header("clientId") ?: "")
        .fluentPut("nickname", user.getString("nickname")).fluentPut("phone", user.getString("phone"))
}

private fun StubServer.loggedIn(call: StubCall): JSONObject {
    val token = call.header("Authorization")?.substringAfterLast(' ') ?: ""
    val row = synchronized(store) { store.table("tokens").firstOrNull { it.getString("access_token") == token } }
        ?: throw StubError(401, "未登录", 401)
    return userById(row.getLongValue("userId"))
}

private fun StubServer.bind(user: JSONObject, authType: String, token: String, appId: String?) = synchronized(store) {
    val socials = store.table("socials")
    val bound = socials.firstOrNull { it.getString("authType") == authType && it.getString("token") == token }
    if (bound != null && bound.getLongValue("userId") != user.getLongValue("id")) {
        throw StubError(4006, "该${authType}账号已绑定其他账号")
    }
    if (bound == null) {
        store.add("socials", JSONObject(true).fluentPut("authType", authType).fluentPut("appId", appId)
            .fluentPut("token", token).fluentPut("userId", user.getLongValue("id")))
    }
}

private fun StubServer.userInfo(user: JSONObject): JSONObject {
    val socials = synchronized(store) {
        store.table("socials").filter { it.getLongValue("userId") == user.getLongValue("id") }
            .map { JSONObject(true).fluentPut("socialType", it.getString("authType")).fluentPut("unionId", it.getString("token")) }
    }
    return JSONObject(true).fluentPut("nickname", user.getString("nickname")).fluentPut("phone", user.getString("phone"))
        .fluentPut("email", user.getString("email") ?: "").fluentPut("socialInfos", socials)
}
