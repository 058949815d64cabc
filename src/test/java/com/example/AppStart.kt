package com.example

import android.os.Looper.getMainLooper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The start command's host (not a test: Surefire runs only *Test classes). Builds MainActivity under
 * Robolectric, then keeps the main looper moving in real time so coroutines, timers and the web
 * server go on, until Ctrl+C or until the Maven process that launched it is gone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun run() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        println("PDV started: MainActivity running under Robolectric (web server http://127.0.0.1:8888). Ctrl+C stops it.")
        val parent = ProcessHandle.current().parent()
        var last = System.nanoTime()
        while (parent.map { it.isAlive }.orElse(false)) {
            Thread.sleep(20)
            val now = System.nanoTime()
            shadowOf(getMainLooper()).idleFor(Duration.ofNanos(now - last))
            last = now
        }
    }
}
