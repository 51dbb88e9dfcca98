/*
 * Tests how SwipeActivity opens: a 9 by 9 beginner board with 10 mines when no extra is given, and
 * the board of a passed Difficulty otherwise. It also checks root padding taken from the system
 * bar insets, a light status bar, and the release of the four media players on destroy.
 */
package com.selnevel.minesweeper.swipe

import android.graphics.Insets
import android.view.WindowInsets
import android.view.WindowInsetsController
import com.selnevel.minesweeper.R
import model.Difficulty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SwipeActivityTest {
    @Test
    fun opensBeginnerBoardWithNoExtras() {
        val activity = startSwipe().get()
        val binding = activity.binding
        assertEquals(81, binding.grid.childCount)
        assertEquals(9, binding.grid.columnCount)
        assertTrue((0 until 81).all { binding.grid.getCell(it).viewState == 0 })
        assertDigits("010", binding.hundreds, binding.tens, binding.ones)
        // The four time digits are all zero before the first click.
        assertDigits("0000", binding.flagTens, binding.flagOnes, binding.timerTens, binding.timerOnes)
        assertEquals(R.drawable.gi105, drawn(binding.face))
    }

    @Test
    fun opensTheBoardOfTheGivenDifficulty() {
        val binding = startSwipe { putExtra("difficulty", Difficulty.EXPERT) }.get().binding
        assertEquals(480, binding.grid.childCount)
        assertEquals(30, binding.grid.columnCount)
        // 480 cells in 30 columns make 16 rows; goods starts at the safe cells, 480 less 99 mines.
        assertEquals(480 - 99, binding.grid.goods)
        assertDigits("099", binding.hundreds, binding.tens, binding.ones)
    }

    @Test
    fun appliesInsetsAndReleasesPlayersOnDestroy() {
        val controller = startSwipe()
        val activity = controller.get()
        val root = activity.findViewById<android.view.View>(R.id.main)
        root.dispatchApplyWindowInsets(
            WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build()
        )
        // Insets.of takes left, top, right and bottom, so each side's inset became that side's
        // padding.
        assertEquals(listOf(1, 2, 3, 4), listOf(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom))
        val light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        assertEquals(light, activity.window.insetsController!!.systemBarsAppearance and light)

        val grid = activity.binding.grid
        val players = listOf(grid.tapSound, grid.revealSound, activity.winSoundPlayer, activity.loseSoundPlayer)
        // A full teardown must release every player, which the shadow reports as State.END.
        controller.pause().stop().destroy()
        assertTrue(players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
    }
}
