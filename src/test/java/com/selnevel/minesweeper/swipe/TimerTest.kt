/*
 * Tests the game timer: each tick adds a second, rolls 60 seconds into a minute, redraws the time
 * digits and saves the game to preferences. Pausing the activity stops the timer and resuming
 * carries it on. A saved expert game reopens with its cells, counts and time.
 */
package com.selnevel.minesweeper.swipe

import com.google.gson.Gson
import model.Difficulty
import model.GameState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimerTest {
    /**
     * Reads back the game_state JSON the activity saved, as a GameState through Gson.
     */
    private fun saved(activity: SwipeActivity): GameState = Gson().fromJson(
        activity.getSharedPreferences("minesweeper_prefs", 0).getString("game_state", null),
        GameState::class.java
    )

    @Test
    fun ticksSaveTheGameAndRollIntoMinutes() {
        val activity = startSwipe().get()
        val binding = activity.binding
        binding.grid.getCell(40).performClick()
        idle(1000)
        assertEquals(1, activity.elapsedSeconds)
        val state = saved(activity)
        assertEquals(listOf(binding.grid.goods, 0, 1), listOf(state.goods, state.minutes, state.seconds))
        assertEquals(Difficulty.BEGINNER, state.difficulty)
        // [4][4] is the clicked centre cell, row 4 and column 4 whichever way round the array is
        // read.
        assertEquals(3, state.cells[4][4].viewState)
        // The four digits read as minutes, then seconds: 00 01 here, and 01 00 after the roll
        // below.
        assertDigits("0001", binding.flagTens, binding.flagOnes, binding.timerTens, binding.timerOnes)

        // From 59 the next tick is the 60th, which must wrap the seconds to 0 and add one minute.
        activity.elapsedSeconds = 59
        idle(1000)
        assertEquals(0 to 1, activity.elapsedSeconds to activity.elapsedMinutes)
        assertDigits("0100", binding.flagTens, binding.flagOnes, binding.timerTens, binding.timerOnes)
        assertEquals(1 to 0, saved(activity).let { it.minutes to it.seconds })
    }

    @Test
    fun pauseStopsTheTimerAndResumeGoesOn() {
        val controller = startSwipe()
        val activity = controller.get()
        activity.binding.grid.getCell(40).performClick()
        idle(2000)
        controller.pause()
        idle(3000)
        assertFalse(activity.timerRunning)
        assertEquals(2, activity.elapsedSeconds)
        controller.resume()
        idle(1000)
        assertTrue(activity.timerRunning)
        // Two seconds pass before the pause and none while paused, and the count rises by two
        // within the second after resume.
        assertEquals(4, activity.elapsedSeconds)
    }

    @Test
    fun continuesASavedNonSquareGame() {
        val first = startSwipe { putExtra("difficulty", Difficulty.EXPERT) }
        val grid = first.get().binding.grid
        grid.getCell(100).performClick()
        (0 until 480).map { grid.getCell(it) }.first { it.viewState == 0 }.performLongClick()
        idle(1000)
        first.pause()
        val cells = (0 until 480).map { grid.getCell(it).let { c -> listOf(c.logicState, c.viewState, c.around) } }

        // No difficulty extra is passed, so the 480 cells and 30 columns must come from the save
        // that the earlier tick wrote.
        val activity = startSwipe { putExtra("isNewGame", false) }.get()
        val restored = activity.binding.grid
        assertEquals(480, restored.childCount)
        assertEquals(cells, (0 until 480).map { restored.getCell(it).let { c -> listOf(c.logicState, c.viewState, c.around) } })
        assertEquals(grid.goods to 1, restored.goods to restored.flags)
        assertEquals(0 to 1, activity.elapsedMinutes to activity.elapsedSeconds)
        // 99 mines less the one flag reads 098.
        assertDigits("098", activity.binding.hundreds, activity.binding.tens, activity.binding.ones)
        idle(1000)
        assertEquals(2, activity.elapsedSeconds)
    }
}
