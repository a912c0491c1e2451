package melon.south.com.baselibrary.moduleEx

import java.io.Serializable

/**
 * A template folder on the server.
 */
class JCFolderR : Serializable {
    var id: Long = 0
    var userId: Long = 0
    var name: String = ""
    var status: Int = 0
}
