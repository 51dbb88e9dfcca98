// Stand-in for Material's BottomSheetBehavior: its drag helper (M), state (L) and setStateInternal (C).
package com.google.android.material.bottomsheet

import android.view.View
import dragging.DragHelper

class BottomSheetBehavior<V : View> {
    @JvmField
    var M: DragHelper? = null

    /** 2 is settling, 3 expanded, 4 collapsed. */
    @JvmField
    var L = 4

    fun C(state: Int) {
        L = state
    }
}
