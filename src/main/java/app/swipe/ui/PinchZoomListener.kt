/*
 * Zooms the grid with a pinch. Each scale step multiplies grid.scale by the detector's factor,
 * clamps the result and requests a new layout. grid.locked stays true from the start of the
 * gesture until its end.
 */
package app.swipe.ui

import android.view.ScaleGestureDetector
import com.selnevel.minesweeper.swipe.SwipeGridLayout

class PinchZoomListener(grid: SwipeGridLayout) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
  val grid: SwipeGridLayout

  override fun onScale(detector: ScaleGestureDetector): Boolean {
    // For example, a scale of 1.2 times a factor of 1.5 gives 1.8, which the clamp below cuts to
    // 1.5.
    grid.scale = detector.getScaleFactor() * grid.scale
    // Keep the zoom level between 0.5 and 1.5
    grid.scale =
      if(grid.scale < 0.5f)
        0.5f
      else
        if(grid.scale > 1.5f)
          1.5f
        else
          grid.scale
    grid.requestLayout()
    return true
  }

  override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
    grid.locked = true
    return super.onScaleBegin(detector)
  }

  override fun onScaleEnd(detector: ScaleGestureDetector) {
    grid.locked = false
    super.onScaleEnd(detector)
  }

  init {
    this.grid = grid
  }
}
