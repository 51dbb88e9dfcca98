/*
 * A plain holder of views. Each field is lateinit, so reading one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import com.selnevel.minesweeper.swipe.SwipeGridLayout

/**
 * Holds the views of activity_swipe that SwipeActivity looks up in onCreate.
 */
class SwipeBinding {
    lateinit var resetButton: RelativeLayout
    lateinit var grid: SwipeGridLayout
    /**
     * hundreds, tens and ones make up the mines-left counter that GridActivityListener passes to
     * setNumberImages.
     */
    lateinit var hundreds: ImageView
    lateinit var tens: ImageView
    lateinit var ones: ImageView
    lateinit var flagTens: ImageView
    lateinit var flagOnes: ImageView
    lateinit var timerTens: ImageView
    lateinit var timerOnes: ImageView
    lateinit var face: ImageView
}
