/*
 * Two-button callback for Auth2Util.showAlertDialog: onOk runs for the positive button, onCancel
 * for the negative one.
 */
package com.ixlebex.auth2.library.utils

interface AlertClickListener {
    fun onOk()
    fun onCancel()
}
