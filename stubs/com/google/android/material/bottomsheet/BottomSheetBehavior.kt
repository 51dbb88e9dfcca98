// Stand-in for Material's BottomSheetBehavior: its drag helper, state and setStateInternal.
package com.google.android.material.bottomsheet

import android.view.View
import dragging.DragHelper

class BottomSheetBehavior<V : View> {
    @JvmField
    var viewDragHelper: DragHelper? = null

    /** 2 is settling, 3 expanded, 4 collapsed. */
    @JvmField
    var state = 4

    /**
     * Stores only; Material's also notifies its callbacks.
     */
    fun setStateInternal(state: Int) {
        this.state = state
    }
}
