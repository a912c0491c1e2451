package com.ixlebex.auth2.library

/**
 * 登录方式。The constant's name is what the server receives as authType / provider for the social
 * logins, and what the Flutter side sends as jclogin_Type.
 */
enum class JCLOGIN_TYPE {
    WEIXIN,
    QQ,
    SINA,
    ONE_KEY_DEF_UI,
    ONE_KEY_CUSTOM_UI,
    PASSWORD,
    VERIFY_CODE,
    BINDING
}
