package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import com.example.data.CompanyConfig
import com.example.ui.PdvHeader
import com.example.ui.WatermarkBackground
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.MyApplicationTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val config = CompanyConfig()
            val isDark = isSystemInDarkTheme()
            MyApplicationTheme(darkTheme = isDark, themeMode = AppThemeMode.BLUE) {
                Box {
                    WatermarkBackground(watermarkText = config.watermark, isDark = isDark)
                    Column {
                        PdvHeader(
                            companyName = config.name,
                            themeMode = AppThemeMode.BLUE,
                            onOpenCompany = {},
                            onOpenOperators = {},
                            onOpenHistory = {},
                            onOpenLosses = {},
                            onOpenSupport = {},
                            onLockScreen = {},
                            onCycleTheme = {}
                        )
                    }
                }
            }
        }
    }
}
