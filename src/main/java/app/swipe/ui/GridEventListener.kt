/*
 * The callbacks through which the board reports a game start, flag count changes, a loss and a win
 * to its screen.
 */
package app.swipe.ui

/**
 * What a SwipeGridLayout reports from its cells.
 */
interface GridEventListener {
  /** The first reveal of a board, or a restored game. */
  fun onGameStarted()

  fun onFlagsChanged()

  fun onLose()

  fun onWin()
}
