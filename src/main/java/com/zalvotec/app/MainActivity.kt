package com.zalvotec.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import com.zalvotec.app.data.AppSettings
import com.zalvotec.app.data.ThemeMode
import com.zalvotec.app.ui.AppRoot
import com.zalvotec.app.ui.theme.ZalvoTecTheme
import java.io.File
import org.osmdroid.config.Configuration

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Configuration.getInstance().apply {
            userAgentValue = packageName
            osmdroidBasePath = File(cacheDir, "osmdroid")
            osmdroidTileCache = File(cacheDir, "osmdroid/tiles")
        }
        AppSettings.load(this)
        setContent {
            val dark = when (AppSettings.themeMode) {
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
            }
            ZalvoTecTheme(darkTheme = dark) { AppRoot() }
        }
    }
}
