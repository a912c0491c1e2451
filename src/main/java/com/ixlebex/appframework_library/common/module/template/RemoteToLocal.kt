/*
 * Declares the mapping from a remote type P to a local type T, for a single value or a list.
 */
package com.ixlebex.appframework_library.common.module.template

interface RemoteToLocal<P, T> {
    fun remoteToLocal(t: P): T
    fun remoteToLocalList(t: List<P>): List<T>
}
