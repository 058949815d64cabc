/*
 * Stores one license token, with the time it was last saved, in a private SharedPreferences file.
 * Saving writes both values in one edit, clearing removes both, and reads treat a blank token as
 * absent.
 */
package com.example.util

import android.content.Context
import android.content.SharedPreferences

class LicenseStorageManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "avtech_secure_license_prefs"
        private const val KEY_LICENSE_TOKEN = "license_token"
        private const val KEY_LAST_CHECKED = "last_checked_timestamp"
    }

    fun saveLicenseToken(token: String) {
        prefs.edit()
            .putString(KEY_LICENSE_TOKEN, token.trim())
            .putLong(KEY_LAST_CHECKED, System.currentTimeMillis())
            .apply()
    }

    fun getLicenseToken(): String? {
        val saved = prefs.getString(KEY_LICENSE_TOKEN, null)
        // Because the token is trimmed when saved, a token made only of spaces is stored as empty
        // and read back as null.
        return if (saved.isNullOrBlank()) null else saved
    }

    fun clearLicense() {
        prefs.edit()
            .remove(KEY_LICENSE_TOKEN)
            .remove(KEY_LAST_CHECKED)
            .apply()
    }

    fun getLastCheckedTimestamp(): Long {
        return prefs.getLong(KEY_LAST_CHECKED, 0L)
    }
}
