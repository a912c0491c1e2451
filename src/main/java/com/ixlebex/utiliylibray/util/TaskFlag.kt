/*
 * Holds one mutable cancellation flag, which stays false until something sets it to true.
 */
package com.ixlebex.utiliylibray.util

class TaskFlag{
    var isCanceled=false
}
