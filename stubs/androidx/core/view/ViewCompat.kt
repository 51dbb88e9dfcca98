// Stand-in for androidx.core's ViewCompat and WindowCompat, handing on to the platform View and
// Window.
package androidx.core.view

import O.C0
import O.v_2
import android.view.View
import android.view.Window
import android.view.WindowInsetsController

object ViewCompat {
    @JvmStatic
    fun setOnApplyWindowInsetsListener(view: View, listener: v_2?) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null)
        } else {
            view.setOnApplyWindowInsetsListener { v, insets -> listener.m(v, C0(insets)).insets }
        }
    }
}

object WindowCompat {
    @JvmStatic
    fun getInsetsController(window: Window, view: View): WindowInsetsControllerCompat =
        WindowInsetsControllerCompat(window)
}

class WindowInsetsControllerCompat(private val window: Window) {
    /** Light status bars draw dark icons. */
    var isAppearanceLightStatusBars: Boolean
        get() = (window.insetsController?.systemBarsAppearance ?: 0) and LIGHT != 0
        set(value) {
            window.insetsController?.setSystemBarsAppearance(if (value) LIGHT else 0, LIGHT)
        }

    private companion object {
        const val LIGHT = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
    }
}
