// Stand-in for Material's TextInputLayout (c is its end layout) and EndCompoundLayout (g is its
// end icon).
package com.google.android.material.textfield

import android.content.Context
import android.widget.ImageButton

class TextInputLayout(context: Context) {
    @JvmField
    val c = EndCompoundLayout(context)
}

class EndCompoundLayout(context: Context) {
    @JvmField
    val g = ImageButton(context)
}
