/*
 * Theme picker where tapping a row only marks a pending choice in local state. Apply commits it
 * with setThemeMode and closes; closing in any other way drops the choice. The dark-mode switch
 * works differently: it calls toggleTheme immediately and shows state.isDarkTheme, so it takes
 * effect without Apply.
 */
package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AppThemeMode

/**
 * AppThemeMode list (the chosen one is applied with setThemeMode) and the dark-mode switch
 * (toggleTheme), built from the lambdas in ThemeSelectorDialogContent.kt.
 */
@Composable
fun ThemeSelectorDialog(vm: PdvViewModel, state: PdvUiState) {
    // Seeded once from state.themeMode. A later change to the state does not move the check mark
    // while the dialog is open.
    val selected = remember { mutableStateOf(state.themeMode) }
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        icon = paletteIcon,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Temas do Sistema", Modifier.weight(1f))
                // Like "Fechar", this discards the pending choice.
                IconButton(onClick = { vm.closeModal() }, content = closeIcon)
            }
        },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // One row per enum value, in declaration order. The whole row is clickable, and
                // its test tag uses the enum name.
                AppThemeMode.values().forEach { mode ->
                    Row(
                        Modifier.fillMaxWidth().clickable { selected.value = mode }.padding(6.dp).testTag("theme_${mode.name}"),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(mode.iconEmoji, fontSize = 22.sp)
                        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                            Text(mode.label, fontWeight = FontWeight.Bold)
                            Text(mode.subtitle, fontSize = 12.sp)
                        }
                        // The badge marks the pending choice, which may differ from the theme
                        // currently applied.
                        if (selected.value == mode) {
                            Box(Modifier.size(22.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary), contentAlignment = Alignment.Center) { checkIcon() }
                        }
                    }
                }
                // The banner appears as soon as CONFECTIONERY is picked, before it is applied.
                if (selected.value == AppThemeMode.CONFECTIONERY) themeBanner()
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Modo escuro", Modifier.weight(1f))
                    // checked follows state, so the switch moves only once the view model updates
                    // isDarkTheme.
                    Switch(checked = state.isDarkTheme, onCheckedChange = { vm.toggleTheme(it) }, modifier = Modifier.testTag("theme_dark_switch"))
                }
            }
        },
        confirmButton = {
            Button(onClick = { vm.setThemeMode(selected.value); vm.closeModal() }, modifier = Modifier.testTag("theme_apply"), content = applyLabel)
        },
        dismissButton = { TextButton(onClick = { vm.closeModal() }, content = closeLabel) }
    )
}
