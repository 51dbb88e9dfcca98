// Stand-in for the obfuscated androidx.core insets classes: WindowInsetsCompat (C0), its impl (A0),
// Insets (c_2) and the insets listener (v_2), handing on to the platform WindowInsets.
package O

import android.view.View
import android.view.WindowInsets

fun interface v_2 {
    fun m(v: View, insets: C0): C0
}

class C0(val insets: WindowInsets) {
    @JvmField
    val a = A0(insets)
}

class A0(private val insets: WindowInsets) {
    // typeMask uses the platform's WindowInsets.Type bits
    fun f(typeMask: Int): c_2 {
        val bars = insets.getInsets(typeMask)
        return c_2(bars.left, bars.top, bars.right, bars.bottom)
    }
}

class c_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int, @JvmField val d: Int)
