/*
 * Helpers for the swipe screen tests: launching SwipeActivity, advancing the main looper's clock,
 * and reading which drawable resource an image view shows, chiefly for the digit counters.
 */
package com.selnevel.minesweeper.swipe

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import com.selnevel.minesweeper.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

/** Starts SwipeActivity as Android does and runs its posted setup. */
fun startSwipe(extras: Intent.() -> Unit = {}): ActivityController<SwipeActivity> {
    // Gives every media source a 10 ms length and no preparation delay, so the activity's players
    // can be prepared.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10, 0) }
    val intent = Intent(RuntimeEnvironment.getApplication(), SwipeActivity::class.java).apply(extras)
    val controller = Robolectric.buildActivity(SwipeActivity::class.java, intent).setup()
    idle(200)
    return controller
}

/**
 * Advances the main looper's clock, running the posts that fall due within that time.
 */
fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun drawn(view: ImageView): Int = shadowOf(view.drawable).createdFromResId

fun digits(vararg views: ImageView): List<Int> = views.map { drawn(it) }

val DIGITS = listOf(
    R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four,
    R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine
)

/**
 * Maps "010" to the DIGITS drawables at 0, 1 and 0 ('1' - '0' is 1) and compares them with the
 * views in order.
 */
fun assertDigits(expected: String, vararg views: ImageView) =
    assertEquals(expected.map { DIGITS[it - '0'] }, digits(*views))
