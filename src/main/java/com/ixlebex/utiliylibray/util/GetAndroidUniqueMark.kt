/*
 * Returns an identifier for this device, trying three sources in order: the system ANDROID_ID,
 * then an id saved earlier in PreferencesUtils, then a new random UUID, which is saved before it
 * is returned.
 */
package com.ixlebex.utiliylibray.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * An id for this device: ANDROID_ID, else a random one kept in the preferences.
 */
object GetAndroidUniqueMark {

    private const val KEY_UNIQUE_ID = "android_unique_id"

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getUniqueId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) {
            return androidId
        }
        // An empty saved string counts as no id yet, so only a device without ANDROID_ID ever
        // creates and stores a UUID.
        val saved = PreferencesUtils.getString(KEY_UNIQUE_ID)
        if (saved.isNotEmpty()) {
            return saved
        }
        val created = UUID.randomUUID().toString()
        PreferencesUtils.put(KEY_UNIQUE_ID, created)
        return created
    }
}
