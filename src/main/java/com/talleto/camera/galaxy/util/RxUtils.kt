/*
 * Each doubleClick call keeps its own last-tap time, so separate views never block each other.
 */
package com.talleto.camera.galaxy.util

import android.os.SystemClock
import android.view.View

/**
 * Clicks that ignore a repeat tap within a second.
 */
object RxUtils {
    private const val WINDOW_MS = 1000L

    fun doubleClick(view: View, onEvent: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Taps at 0, 400 and 1000 ms fire twice, because the tap at 400 falls inside the
            // window.
            if (last == 0L || now - last >= WINDOW_MS) {
                last = now
                onEvent.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
