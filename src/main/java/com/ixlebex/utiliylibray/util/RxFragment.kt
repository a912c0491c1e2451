package com.ixlebex.utiliylibray.util

import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Headless fragment that starts activities for a result and asks for permissions on behalf of
 * [IntentRequest] and [PermissionRequest], handing each answer to the listener of its request code.
 */
class RxFragment : Fragment() {

    private val intentListeners = HashMap<Int, (Int, Intent?) -> Unit>()
    private val permissionListeners = HashMap<Int, (ArrayList<PermissionModule>) -> Unit>()

    companion object {
        private const val TAG = "RxFragment"

        /**
         * The fragment already added to the activity, else a new one added now.
         */
        fun getFragment(activity: FragmentActivity): RxFragment {
            val manager = activity.supportFragmentManager
            var fragment = manager.findFragmentByTag(TAG) as RxFragment?
            if (fragment == null) {
                fragment = RxFragment()
                manager.beginTransaction().add(fragment, TAG).commitNow()
            }
            return fragment
        }
    }

    fun requestIntent(code: Int, intent: Intent, listener: (Int, Intent?) -> Unit) {
        intentListeners[code] = listener
        startActivityForResult(intent, code)
    }

    fun requestPermission(code: Int, permissions: ArrayList<String>, listener: (ArrayList<PermissionModule>) -> Unit) {
        // A cancelled request gives empty results: each asked permission then counts as denied.
        permissionListeners[code] = { result -> listener(if (result.isEmpty()) permissions.mapTo(ArrayList()) { PermissionModule(it, false) } else result) }
        requestPermissions(permissions.toTypedArray(), code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        intentListeners.remove(requestCode)?.invoke(resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val listener = permissionListeners.remove(requestCode) ?: return
        val result = ArrayList<PermissionModule>()
        permissions.forEachIndexed { index, name ->
            result.add(PermissionModule(name, grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED,
                shouldShowRequestPermissionRationale(name)))
        }
        listener(result)
    }
}
