/*
 * A runnable that rebuilds the game board when run. If the activity is continuing a game, it
 * decodes the saved GameState with Gson. It then sizes the grid to the saved or chosen difficulty,
 * fills it with fresh SingleView cells and resets the game. Last, it copies the saved cells,
 * counters and timer back in. Restoring runs after resetGame, so the saved values are the last
 * ones written.
 */
package androidx.emoji2.text

import app.swipe.ui.SingleView
import com.google.gson.Gson
import com.selnevel.minesweeper.swipe.SwipeActivity
import model.Difficulty
import model.GameState

/**
 * Posted setup of the game screen. Kind 21 builds the board of the chosen difficulty, or restores
 * the saved game when the activity continues one.
 */
class BoardSetup(
    val activity: SwipeActivity,
    val difficulty: Difficulty,
    val savedState: String?,
    val kind: Int
) : Runnable {
    override fun run() {
        // Only kind 21 does anything; any other kind returns without effect.
        when (kind) {
            21 -> {
                // A saved string is ignored whenever isNewGame is set, so a new game starts from
                // an empty board.
                val state = if (!activity.isNewGame && savedState != null) {
                    Gson().fromJson(savedState, GameState::class.java)
                } else {
                    null
                }
                val grid = activity.binding.grid
                // The saved difficulty wins over the passed one, so the grid size matches the
                // saved cells array that restore indexes.
                grid.setDifficulty(state?.difficulty ?: difficulty)
                grid.removeAllViews()
                grid.columnCount = grid.xLength
                // Adds one cell per square, for example 81 children for a 9 by 9 board.
                repeat(grid.xLength * grid.yLength) { grid.addView(SingleView(activity)) }
                activity.resetGame()
                if (state != null) {
                    restore(state)
                }
            }
        }
    }

    private fun restore(state: GameState) {
        val grid = activity.binding.grid
        for (x in 0 until grid.xLength) {
            for (y in 0 until grid.yLength) {
                val saved = state.cells[x][y]
                // Children are row-major while the saved array is [x][y]. For example, x = 2, y =
                // 1 on a 9-wide board is child 11.
                val cell = grid.getCell(y * grid.xLength + x)
                cell.logicState = saved.logicState
                cell.around = saved.around
                // Set last, since setting it redraws the cell
                cell.viewState = saved.viewState
                // Revealed cells stay disabled, so clicks on them are ignored.
                cell.setEnable(saved.viewState != 3)
                // Each restored flag is counted into grid.flags so the mine counter drawn by
                // onFlagsChanged matches the board.
                if (saved.viewState == 1) {
                    grid.flags++
                }
            }
        }
        grid.goods = state.goods
        // Marking the grid started stops the next click from laying fresh mines over the restored
        // ones.
        grid.started = true
        activity.elapsedMinutes = state.minutes
        activity.elapsedSeconds = state.seconds
        activity.updateCounters()
        grid.listener?.onFlagsChanged()
        // The timer goes on from the saved time
        grid.listener?.onGameStarted()
    }
}
