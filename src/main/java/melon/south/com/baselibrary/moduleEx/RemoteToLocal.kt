package melon.south.com.baselibrary.moduleEx

/**
 * A server model that converts itself, or a list of its kind, into the local model.
 */
interface RemoteToLocal {
    fun remoteToLocal(t: Any?): Any?

    fun remoteToLocalList(t: List<Any?>): List<*>
}
