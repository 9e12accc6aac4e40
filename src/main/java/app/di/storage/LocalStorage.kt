package app.di.storage

import android.content.SharedPreferences

/**
 * The app's stored values (country code DCC, environment ENV) in its default preferences file.
 */
class LocalStorage(@JvmField val preferences: SharedPreferences)
