// Stand-in for Material's TextInputLayout and the EndCompoundLayout that holds its end icon.
package com.google.android.material.textfield

import android.content.Context
import android.widget.ImageButton

class TextInputLayout(context: Context) {
    @JvmField
    val endLayout = EndCompoundLayout(context)
}

class EndCompoundLayout(context: Context) {
    @JvmField
    val endIconView = ImageButton(context)
}
