/*
 * Plays the beginner board through its cells: the first click, numbered reveals, flags, a loss, a
 * win and the face reset, then the grid's drag and pinch handling. Cells come from getCell by
 * index, row after row of nine, which neighbours() assumes. A logicState below zero marks a mine,
 * and viewState 0, 1 and 3 are read as hidden, flagged and revealed.
 */
package com.selnevel.minesweeper.swipe

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.widget.TextView
import app.swipe.ui.SingleView
import com.selnevel.minesweeper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GameplayTest {
    private val activity = startSwipe().get()
    private val grid = activity.binding.grid
    /**
     * A getter, so each use reads the grid's children as they are at that moment, not as they were
     * when the test began.
     */
    private val cells get() = (0 until grid.childCount).map { grid.getCell(it) }

    /**
     * Indices within one row (index / 9) and one column (index % 9) of the given cell: for 40 that
     * is 30 to 32, 39, 41 and 48 to 50; for 0 only 1, 9 and 10.
     */
    private fun neighbours(index: Int) = cells.indices.filter { it != index && Math.abs(it % 9 - index % 9) <= 1 && Math.abs(it / 9 - index / 9) <= 1 }

    private fun savedGame() = activity.getSharedPreferences("minesweeper_prefs", 0).getString("game_state", null)

    private fun dialogTitle() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.resultTitle).text.toString()

    @Test
    fun firstClickLaysMinesAwayAndOpensAnArea() {
        cells[40].performClick()
        val mines = cells.indices.filter { cells[it].logicState < 0 }
        assertEquals(10, mines.size)
        // With no mine on 40 or around it, 40 is a zero, so the click opens an area.
        assertTrue(mines.none { it == 40 || it in neighbours(40) })
        assertTrue(cells.indices.all { i -> cells[i].around == neighbours(i).count { it in mines } })
        val revealed = cells.count { it.viewState == 3 }
        assertTrue(revealed > 1)
        // goods counts hidden safe cells: 81 less 10 mines is 71, so 20 cells revealed would leave
        // 51.
        assertEquals(71 - revealed, grid.goods)
        assertTrue(grid.started && activity.wasStarted && activity.timerRunning && !activity.finished)
        assertTrue(activity.handler.hasCallbacks(activity.timerRunnable))
        assertTrue(grid.tapSound.isPlaying && grid.revealSound.isPlaying)

        // A numbered cell opens alone, and a revealed cell takes no more clicks
        val numbered = cells.first { it.viewState == 0 && it.logicState >= 0 && it.around > 0 }
        numbered.performClick()
        assertEquals(revealed + 1, cells.count { it.viewState == 3 })
        assertEquals(SwipeActivity.getDigitResource(numbered.around), drawn(numbered))
        numbered.performClick()
        cells[40].performClick()
        // Only the numbered cell lowered goods, to 71 - revealed - 1.
        assertEquals(70 - revealed, grid.goods)
    }

    @Test
    fun flagBlocksClicksAndCountsDown() {
        val cell = cells[0]
        assertTrue(cell.performLongClick())
        assertEquals(1, cell.viewState)
        assertEquals(1, grid.flags)
        assertEquals(R.drawable.cell_flag, drawn(cell))
        // The mine counter shows 10 less the one flag as 009 on its three digits.
        assertDigits("009", activity.binding.hundreds, activity.binding.tens, activity.binding.ones)
        cell.performClick()
        assertEquals(1, cell.viewState)
        assertFalse(grid.started)
        cell.performLongClick()
        assertEquals(0, cell.viewState)
        assertEquals(0, grid.flags)
    }

    @Test
    fun clickingAMineLoses() {
        cells[40].performClick()
        // Seeded so that the null check below proves the loss deleted the saved game.
        activity.getSharedPreferences("minesweeper_prefs", 0).edit().putString("game_state", "{}").commit()
        cells.first { it.logicState < 0 }.performClick()
        assertTrue(activity.finished)
        assertFalse(activity.timerRunning || activity.handler.hasCallbacks(activity.timerRunnable))
        assertTrue(cells.filter { it.logicState < 0 }.all { it.viewState == 3 && drawn(it) == R.drawable.cell_mine })
        assertTrue(cells.none { it.isEnabled })
        assertTrue(activity.loseSoundPlayer.isPlaying)
        assertNull(savedGame())
        assertEquals(activity.getString(R.string.lose_title), dialogTitle())
    }

    @Test
    fun revealingTheLastSafeCellWins() {
        cells[40].performClick()
        activity.getSharedPreferences("minesweeper_prefs", 0).edit().putString("game_state", "{}").commit()
        // The list is fixed before the clicks start, so a cell that an earlier click's flood
        // opened is clicked again, which changes nothing because revealed cells ignore clicks.
        cells.filter { it.logicState >= 0 && it.viewState == 0 }.forEach(SingleView::performClick)
        assertEquals(0, grid.goods)
        assertTrue(activity.finished && !activity.timerRunning)
        assertTrue(activity.winSoundPlayer.isPlaying)
        assertNull(savedGame())
        assertEquals(activity.getString(R.string.win_title), dialogTitle())
    }

    @Test
    fun faceButtonStartsANewBoard() {
        cells[40].performClick()
        cells.first { it.viewState == 0 }.performLongClick()
        activity.binding.resetButton.performClick()
        assertTrue(cells.all { it.viewState == 0 && it.isEnabled })
        assertFalse(grid.started || activity.timerRunning)
        assertEquals(71, grid.goods)
        assertEquals(0, grid.flags)
        assertDigits("010", activity.binding.hundreds, activity.binding.tens, activity.binding.ones)
        assertEquals(81, grid.childCount)
    }

    /**
     * Makes one pointer per x, y pair in points, with ids 0, 1 and on; an action such as
     * ACTION_POINTER_DOWN or (1 shl 8) names the second pointer through bits 8 and up.
     */
    private fun touch(action: Int, vararg points: Float): MotionEvent {
        val count = points.size / 2
        val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1] } }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun dragScrollsAndPinchZoomIsHeld() {
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 100f))
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 105f, 105f))
        assertEquals(0, grid.scrollX)
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150f, 130f))
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160f, 140f))
        // Once dragging, the whole way from the down point counts: 100,100 to 160,140 is 60 and
        // 40, scrolled as -60 and -40.
        assertEquals(-60 to -40, grid.scrollX to grid.scrollY)
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160f, 140f))

        // Sends a finger at 0,0 and one at x = from to onTouchEvent, then moves the second finger
        // to each value, so each value is the span between the fingers.
        fun pinch(from: Float, vararg spans: Float) {
            grid.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0f, 0f))
            grid.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl 8), 0f, 0f, from, 0f))
            spans.forEach { grid.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0f, 0f, it, 0f)) }
            grid.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP or (1 shl 8), 0f, 0f, spans.last(), 0f))
        }
        val canvas = Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        grid.draw(canvas)
        // A top and left line for the first row and column, a right and bottom one for each cell
        assertEquals(9 + 9 + 2 * 81, shadowOf(canvas).linePaintHistoryCount)
        pinch(200f, 400f, 1600f)
        // 200 to 1600 would zoom eight times, yet the scale holds at 1.5.
        assertEquals(1.5f, grid.scale)
        idle(100)
        // Cell 10 is one row down and one column in, so a left and top of 147 equal one cell's
        // width at this scale.
        assertEquals(listOf(147, 147, 147), listOf(cells[10].left, cells[10].top, cells[10].width))
        pinch(1600f, 800f, 200f)
        // 1600 to 200 would take 1.5 to an eighth of itself, yet the scale holds at 0.5.
        assertEquals(0.5f, grid.scale)

        // The first finger lifts after a pinch and the second drags on
        val scrolled = grid.scrollX
        grid.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 0f))
        grid.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl 8), 100f, 0f, 300f, 0f))
        grid.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50f, 0f, 400f, 0f))
        grid.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 50f, 0f, 400f, 0f))
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 410f, 0f, 0))
        // The second finger went from 300 to 400 while the first lifted; its single move to 410
        // scrolls 10 the other way, so the drag goes on from that finger's last point.
        assertEquals(scrolled - 10, grid.scrollX)
    }
}
