/*
 * Implements GridEventListener for SwipeActivity. A game start sets the activity's state flags and
 * schedules the first timer tick one second later. A flag change redraws the three-digit mine
 * counter. A loss or a win first stops the timer, marks the game finished and clears the saved
 * game, then plays a sound and shows the result dialog.
 */
package app.swipe.ui

import com.selnevel.minesweeper.swipe.SwipeActivity

/**
 * Carries the grid's events to the timer, counters, sounds and result dialog of SwipeActivity.
 */
class GridActivityListener(val activity: SwipeActivity) : GridEventListener {
  override fun onGameStarted() {
    activity.wasStarted = true
    activity.finished = false
    activity.timerRunning = true
    activity.handler.postDelayed(activity.timerRunnable, 1000)
  }

  // The mine counter shows the mines not yet flagged
  override fun onFlagsChanged() {
    val binding = activity.binding
    val grid = binding.grid
    // For example, 10 mines with 3 flags shows 7; more flags than mines passes a negative value.
    SwipeActivity.setNumberImages(grid.mineNum - grid.flags, binding.hundreds, binding.tens, binding.ones)
  }

  override fun onLose() {
    endGame()
    val grid = activity.binding.grid
    // Every mine is revealed so the player sees the whole field, and every cell is disabled so no
    // later click counts.
    for(index in 0 until grid.childCount) {
      val cell = grid.getCell(index)
      if(cell.logicState < 0) cell.viewState = 3
      cell.setEnable(false)
    }
    activity.loseSoundPlayer.start()
    SwipeActivity.showResultDialog(activity, false)
  }

  override fun onWin() {
    endGame()
    activity.winSoundPlayer.start()
    SwipeActivity.showResultDialog(activity, true)
  }

  // A finished game is not continued, so its save is dropped
  private fun endGame() {
    activity.stopTimer()
    activity.finished = true
    activity.binding.grid.clearSavedGame()
  }
}
