package melon.south.com.baselibrary.module

/**
 * The signed-in user, kept by LoginDataEnum as JSON under the preference "loginData".
 */
class UserModule {
    var id: Int = 0
    var token: String? = ""
    var phone: String? = ""
}
