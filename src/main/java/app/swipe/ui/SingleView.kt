/*
 * A board cell that draws itself from its state and handles play. A click on a covered cell lays
 * the mines on the first move, then either loses on a mine, hands a zero to the grid, or reveals
 * one number and lowers the grid's goods count. A win is signalled when goods reaches zero. A long
 * click toggles a flag and adjusts the grid's flags count. The companion computes neighbours and
 * lays the mines, relying on the grid's row-major child order.
 */
package app.swipe.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selnevel.minesweeper.R
import com.selnevel.minesweeper.swipe.SwipeActivity
import com.selnevel.minesweeper.swipe.SwipeGridLayout

/**
 * One cell of the board. A click reveals it and a long click toggles its flag.
 */
class SingleView(context: Context) : ImageView(context), View.OnClickListener, View.OnLongClickListener {
  /** Negative for a mine. */
  var logicState = 0
  /** 0 covered, 1 flagged, 3 revealed. Each change redraws the cell. */
  var viewState = 0
    set(value) {
      field = value
      refresh()
    }
  /**
   * The number of mines among up to eight neighbours, set by layMines or restored from a save.
   */
  var around = 0

  init {
    setOnClickListener(this)
    setOnLongClickListener(this)
    // Draws the first image, since the viewState setter does not run for the initial value.
    refresh()
  }

  fun setEnable(enable: Boolean) {
    isEnabled = enable
  }

  fun refresh() {
    // The order matters: a flag shows even on a mine, and any unrevealed state shows covered
    // before logicState is read, so a mine is drawn only once revealed.
    setImageResource(
      when {
        viewState == 1 -> R.drawable.cell_flag
        viewState != 3 -> R.drawable.cell_covered
        logicState < 0 -> R.drawable.cell_mine
        around == 0 -> R.drawable.cell_open
        else -> SwipeActivity.getDigitResource(around)
      }
    )
  }

  override fun onClick(v: View?) {
    // A disabled, flagged or revealed cell ignores clicks; performClick does not check isEnabled.
    if(!isEnabled || viewState != 0) return
    // The cast assumes the cell's direct parent is a SwipeGridLayout.
    val grid = parent as SwipeGridLayout
    grid.tapSound.start()
    val position = grid.indexOfChild(this)
    // Mines are laid on the first click, so the clicked cell and its neighbours are kept
    // mine-free.
    if(!grid.started) {
      layMines(grid, position)
      grid.started = true
      grid.listener?.onGameStarted()
    }
    // Revealing the clicked mine before onLose lets it show among the mines the listener uncovers.
    if(logicState < 0) {
      viewState = 3
      grid.listener?.onLose()
      return
    }
    grid.revealSound.start()
    // A zero cell is passed to grid.revealAround with its position; a numbered cell opens only
    // itself below.
    if(around == 0) {
      grid.revealAround(this, position)
    } else {
      setEnable(false)
      viewState = 3
      --grid.goods
    }
    // The check runs after both branches, so a win reached through revealAround is caught too.
    if(grid.goods == 0) grid.listener?.onWin()
  }

  override fun onLongClick(v: View?): Boolean {
    // Returning false for disabled or revealed cells leaves the long press unconsumed.
    if(!isEnabled || viewState == 3) return false
    val grid = parent as SwipeGridLayout
    if(viewState == 0) {
      viewState = 1
      // Flags are counted but not capped at mineNum.
      grid.flags++
    } else {
      viewState = 0
      grid.flags--
    }
    grid.listener?.onFlagsChanged()
    return true
  }

  companion object {
    /** Row-major neighbours of position, as SwipeGridLayout.revealAround finds them. */
    fun neighbours(position: Int, xLength: Int, yLength: Int): List<Int> {
      // Example: position 10 on a 9 by 9 board is x = 1, y = 1, giving 0, 1, 2, 9, 11, 18, 19 and
      // 20. Corner 0 yields only 1, 9 and 10.
      val x = position % xLength
      val y = position / xLength
      val result = mutableListOf<Int>()
      for(ny in y - 1..y + 1) {
        for(nx in x - 1..x + 1) {
          if((nx != x || ny != y) && nx in 0 until xLength && ny in 0 until yLength) {
            result.add(ny * xLength + nx)
          }
        }
      }
      return result
    }

    /**
     * Lays mineNum mines at random away from the first clicked cell and its neighbours, so the
     * first click always opens an area, then counts around for every cell.
     */
    fun layMines(grid: SwipeGridLayout, first: Int) {
      val count = grid.childCount
      // The excluded set holds up to nine positions; a first click at corner 0 of a 9 by 9 board
      // excludes 0, 1, 9 and 10.
      val excluded = neighbours(first, grid.xLength, grid.yLength) + first
      // take stops at what is available, so if fewer than mineNum positions remain, fewer mines
      // are laid.
      val mines = (0 until count).filter { it !in excluded }.shuffled().take(grid.mineNum).toSet()
      for(index in 0 until count) {
        val cell = grid.getCell(index)
        cell.logicState = if(index in mines) -1 else 0
        // Counts mines among all neighbours, including for mine cells themselves.
        cell.around = neighbours(index, grid.xLength, grid.yLength).count { it in mines }
      }
    }
  }
}
