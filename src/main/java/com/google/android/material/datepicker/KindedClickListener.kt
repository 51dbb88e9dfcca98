/*
 * Dispatches a click by kind. Any kind other than 4 does nothing. Kind 4 needs target to be a
 * SwipeActivity, or the cast throws.
 */
package com.google.android.material.datepicker

import android.view.View
import com.selnevel.minesweeper.swipe.SwipeActivity

/**
 * Click listener whose `kind` picks what a click does. Kind 4 is the face button of SwipeActivity,
 * which starts a new board.
 */
class KindedClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            4 -> (target as SwipeActivity).resetGame()
        }
    }
}
