/*
 * Serializable holder for a single string id, empty by default.
 */
package melon.south.com.baselibrary.module

import java.io.Serializable

data class SaveModule(
    var id: String = ""
) : Serializable
