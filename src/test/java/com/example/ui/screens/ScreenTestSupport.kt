package com.example.ui.screens

import android.os.Looper.getMainLooper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.ui.PdvViewModel
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rule that createAndroidComposeRule<MainActivity>() gives. */
typealias MainRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Statics outlive a test under Robolectric: androidx keeps the first Application (so its files and
 * database) and AppDatabase its instance. Dropping both gives each test a fresh database; use it as
 * @get:Rule(order = 0), before the compose rule.
 */
fun freshDatabaseRule() = object : ExternalResource() {
    override fun before() = forgetStatics()
}

fun forgetStatics() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    val db = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (db.get(null) as AppDatabase?)?.close()
    db.set(null, null)
}

/** The PdvViewModel that MainActivity created. */
val MainRule.vm: PdvViewModel get() = activity.viewModel

/** Moves the main looper (viewModelScope) on until cond holds; Room answers from background threads. */
fun MainRule.waitFor(timeoutMillis: Long = 10_000, cond: () -> Boolean) = waitUntil(timeoutMillis) {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
    cond()
}

/** Through the Login modal, as a user: picks the operator, types the PIN, presses Entrar. */
fun MainRule.typeLogin(operator: String, pin: String) {
    waitFor { vm.uiState.value.operators.any { it.name == operator } }
    onNodeWithTag("operator_$operator").performClick()
    onNodeWithTag("login_pin").performTextReplacement(pin)
    onNodeWithTag("login_btn").performClick()
}

/** Logs in (Admin/1234 unless told otherwise) and waits until the session is open. */
fun MainRule.login(operator: String = "Admin", pin: String = "1234") {
    typeLogin(operator, pin)
    waitFor { vm.uiState.value.activeOperator?.name == operator }
}
