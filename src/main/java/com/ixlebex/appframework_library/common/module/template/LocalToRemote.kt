/*
 * Declares the mapping from a local type P to a remote type T, for a single value or a list.
 */
package com.ixlebex.appframework_library.common.module.template

interface LocalToRemote<P, T> {
    fun localToRemote(t: P): T
    fun localToRemoteList(t: List<P>): List<T>
}
