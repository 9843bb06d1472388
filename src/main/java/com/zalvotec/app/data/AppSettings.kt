package com.zalvotec.app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf

/** The user's settings, kept in SharedPreferences. They are Compose state, so a change shows at once. */
object AppSettings {
    private var prefs: SharedPreferences? = null
    private val theme = mutableStateOf(ThemeMode.SYSTEM)
    private val clock24 = mutableStateOf(false)

    var themeMode: ThemeMode
        get() = theme.value
        set(value) {
            theme.value = value
            prefs?.edit()?.putString("themeMode", value.name)?.apply()
        }

    var use24h: Boolean
        get() = clock24.value
        set(value) {
            clock24.value = value
            prefs?.edit()?.putBoolean("use24h", value)?.apply()
        }

    fun load(context: Context) {
        val p = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        prefs = p
        theme.value = ThemeMode.valueOf(p.getString("themeMode", null) ?: ThemeMode.SYSTEM.name)
        clock24.value = p.getBoolean("use24h", false)
    }
}
