/*
 * Holds one social account entry for UserModel; each field is a nullable string that starts empty.
 */
package com.ixlebex.auth2.library.model

class SocialInfos {
    var unionId: String? = ""
    var socialType: String? = ""
    var profileUrl: String? = ""
    var nickname: String? = ""
}
