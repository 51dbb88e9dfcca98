/*
 * Runs one minesweeper screen. onCreate looks up each required view by id into a SwipeBinding and
 * throws if any is missing. It then sets up the sounds, the timer task and the grid, whose board
 * is built a short moment later from a saved state or the difficulty extra. Timer state lives in
 * elapsedMinutes, elapsedSeconds, timerRunning, wasStarted and finished, which onPause and
 * onResume use to stop and repost timerRunnable on the main-thread handler. The companion's digit
 * helpers turn numbers into digit drawables, and showResultDialog shows a random win or lose
 * picture in a dialog that cannot be cancelled. resetGame, stopTimer and updateCounters need
 * onCreate to have set binding and timerRunnable first.
 */
package com.selnevel.minesweeper.swipe

import adloader.AdLoadState
import adoptions.AdOptions
import adlistener.AdLoadListener
import ads.AdUnits
import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBindings
import androidx.emoji2.text.BoardSetup
import app.swipe.ui.DispatchAdapter
import app.swipe.ui.GridActivityListener
import app.swipe.ui.InterstitialClickListener
import app.task.ActionRunnable
import com.selnevel.minesweeper.BaseActivity
import com.selnevel.minesweeper.R
import com.google.android.material.datepicker.KindedClickListener
import com.thinkup.interstitial.api.TUInterstitial
import databinding.SwipeBinding
import java.io.Serializable
import kotlin.random.Random
import model.Difficulty

class SwipeActivity : BaseActivity() {
    /**
     * Assigned only in onCreate, and only after every required view is found; updateCounters,
     * resetGame and onDestroy all read it.
     */
    lateinit var binding: SwipeBinding
    var elapsedMinutes = 0
    var elapsedSeconds = 0
    /**
     * Cleared by stopTimer and onPause, and set again only by onResume when it reposts
     * timerRunnable.
     */
    var timerRunning = false
    private var pausedAt = 0L // timestamp when paused
    var wasStarted = false // has timer been started for this game?
    var finished = false
    /**
     * Created in onCreate and posted to handler; stopTimer and onPause remove every pending post
     * of it.
     */
    lateinit var timerRunnable: ActionRunnable
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    lateinit var winSoundPlayer: MediaPlayer
    lateinit var loseSoundPlayer: MediaPlayer
    /**
     * Read from the isNewGame intent extra in onCreate, with true when the extra is absent.
     */
    var isNewGame = true

    companion object {
        /**
         * Picks one picture at random from the array for the outcome; Random.nextInt(size) throws
         * when size is zero, so both image arrays must stay non-empty.
         */
        fun showResultDialog(activity: SwipeActivity, isWin: Boolean) {
            val dialog = Dialog(activity)
            dialog.setContentView(R.layout.result)

            val image = dialog.findViewById<ImageView>(R.id.resultImage)
            val title = dialog.findViewById<TextView>(R.id.resultTitle)
            val summary = dialog.findViewById<TextView>(R.id.resultSummary)

            if (isWin) {
                image.setImageResource(
                    activity.winImageIds[Random.nextInt(activity.winImageIds.size)]
                )
                title.text = activity.getString(R.string.win_title)
                summary.text = activity.getString(R.string.win_summary)
            } else {
                image.setImageResource(
                    activity.loseImageIds[Random.nextInt(activity.loseImageIds.size)]
                )
                title.text = activity.getString(R.string.lose_title)
                summary.text = activity.getString(R.string.lose_summary)
            }
            val restartButton = dialog.findViewById<TextView>(R.id.restartButton)
            restartButton.setOnClickListener(InterstitialClickListener(activity, dialog))
            // With cancel turned off, back presses and outside touches leave the dialog open; the
            // restart button's listener is handed the dialog itself.
            dialog.setCancelable(false)
            dialog.show()
        }

        // Get drawable resource ID for a single digit
        @DrawableRes
        fun getDigitResource(digit: Int): Int = when (digit) {
            1 -> R.drawable.one
            2 -> R.drawable.two
            3 -> R.drawable.three
            4 -> R.drawable.four
            5 -> R.drawable.five
            6 -> R.drawable.six
            7 -> R.drawable.seven
            8 -> R.drawable.eight
            9 -> R.drawable.nine
            else -> R.drawable.zero
        }

        // Set images for hundreds, tens, and ones places
        fun setNumberImages(
            number: Int,
            hundredsView: ImageView,
            tensView: ImageView,
            onesView: ImageView
        ) {
            // Values of 0, below 0 or above 999 leave all three views as they were. For 10 the
            // digits are 10/100 = 0, (10%100)/10 = 1 and 10%10 = 0.
            if (number in 1..999) {
                val hundreds = number / 100
                val tens = (number % 100) / 10
                val ones = number % 10

                val hundredsResId = getDigitResource(hundreds)
                val tensResId = getDigitResource(tens)
                val onesResId = getDigitResource(ones)

                hundredsView.setImageResource(hundredsResId)
                tensView.setImageResource(tensResId)
                onesView.setImageResource(onesResId)
            }
        }
    }

    /**
     * Pictures the win dialog chooses from; the lose list below is used the same way.
     */
    private val winImageIds: Array<Int> = arrayOf(
        R.drawable.gi168, R.drawable.gi167, R.drawable.gi187, R.drawable.gi202
    )

    private val loseImageIds: Array<Int> = arrayOf(
        R.drawable.gi038,
        R.drawable.gi039,
        R.drawable.gi037,
        R.drawable.gi041,
        R.drawable.gi047,
        R.drawable.gi040,
        R.drawable.gi042,
        R.drawable.gi054
    )

    /**
     * Only stops the ticks; elapsed values are kept, which is why resetGame zeroes them itself
     * after calling this.
     */
    fun stopTimer() {
        timerRunning = false
        handler.removeCallbacks(timerRunnable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_swipe, null, false)
        // Id of the view currently looked up, reported if it is missing
        var missingId = R.id.resetButton
        // Each lookup that finds nothing leaves run early, skipping the rest and the return, so
        // control falls to the throw below with missingId naming the view that was absent.
        run {
            val resetButton = ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@run
            missingId = R.id.grid
            val grid = ViewBindings.findChildViewById<SwipeGridLayout>(view, missingId) ?: return@run
            missingId = R.id.hundreds
            val hundreds = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            // The inflated root itself becomes the content view, so it is cast rather than looked
            // up.
            val rootLayout = view as LinearLayout
            missingId = R.id.flagOnes
            val flagOnes = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.flagTens
            val flagTens = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.ones
            val ones = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.timerOnes
            val timerOnes = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.timerTens
            val timerTens = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.face
            val face = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.tens
            val tens = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run

            val swipeBinding = SwipeBinding()
            swipeBinding.resetButton = resetButton
            swipeBinding.grid = grid
            swipeBinding.hundreds = hundreds
            swipeBinding.flagOnes = flagOnes
            swipeBinding.flagTens = flagTens
            swipeBinding.ones = ones
            swipeBinding.timerOnes = timerOnes
            swipeBinding.timerTens = timerTens
            swipeBinding.face = face
            swipeBinding.tens = tens
            binding = swipeBinding
            // Set before findViewById(R.id.main) below, which searches this content view.
            setContentView(rootLayout)
            loadAd()

            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), DispatchAdapter(0))

            WindowCompat.getInsetsController(window, window.decorView).apply {
                // Dark status bar icons
                isAppearanceLightStatusBars = true
            }

            winSoundPlayer =
                MediaPlayer.create(this, R.raw.baby_crying_sound_effecr_screaming)
            loseSoundPlayer = MediaPlayer.create(this, R.raw.boom_explosion)

            // Get difficulty from intent
            // A missing extra, or one that is not a Difficulty, falls back to BEGINNER.
            val serializableExtra: Serializable? = intent.getSerializableExtra("difficulty")
            var difficulty = serializableExtra as? Difficulty
            if (difficulty == null) {
                difficulty = Difficulty.BEGINNER
            }
            isNewGame = intent.getBooleanExtra("isNewGame", true)

// Setup timer
            timerRunnable = ActionRunnable(this, 18)
            elapsedMinutes = 0
            elapsedSeconds = 0

// Update counters UI
            updateCounters()

            // Uses the same preferences file and key that SwipeGridLayout.clearSavedGame removes;
            // null when nothing is saved.
            val savedState = getSharedPreferences("minesweeper_prefs", MODE_PRIVATE)
                .getString("game_state", null)
            // Sets up the grid from the saved state or the difficulty once it is laid out
            binding.grid.postDelayed(BoardSetup(this, difficulty, savedState, 21), 120L)
            binding.resetButton.setOnClickListener(KindedClickListener(this, 4))
            binding.grid.listener = GridActivityListener(this)
            // Returning here skips the throw that follows run.
            return
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * updateCounters needs binding, so this relies on onCreate having completed its lookups. All
     * four sound players are released and must not be played afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        elapsedMinutes = 0
        elapsedSeconds = 0
        updateCounters()
        binding.grid.tapSound.release()
        binding.grid.revealSound.release()
        winSoundPlayer.release()
        loseSoundPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // A nonzero pausedAt is what allows onResume to restart the timer later.
        pausedAt = System.currentTimeMillis()
        timerRunning = false
        handler.removeCallbacks(timerRunnable)
    }

    override fun onResume() {
        super.onResume()
        // The first resume after onCreate sees pausedAt 0 and starts nothing. The timer restarts
        // only after a pause, and only for a game that was started and not finished.
        if (wasStarted && !finished && pausedAt > 0L) {
            // Resume timer from where it left off
            handler.post(timerRunnable)
            timerRunning = true
        }
    }

    private fun loadAd() {
        // Picks one ad unit id at random and keeps it in adId; AdUnits.adIds must be non-empty or
        // nextInt throws.
        val adId = AdUnits.adIds[Random.nextInt(AdUnits.adIds.size)]
        this.adId = adId
        val adOptions = AdOptions(29)
        val adLoadState = AdLoadState(12)
        adLoadState.adId = adId
        adLoadState.options = adOptions
        // The id, options and activity reach AdLoadListener inside this state object.
        adLoadState.activity = this

        val tuInterstitial = TUInterstitial(this, adId)
        tuInterstitial.setAdListener(AdLoadListener(3, tuInterstitial, adLoadState))
        tuInterstitial.load()
    }

    fun resetGame() {
        binding.face.setImageResource(R.drawable.gi105)
        val grid = binding.grid
        // Put every cell and the grid counters back to their starting values
        for (index in 0 until grid.childCount) {
            val cell = grid.getCell(index)
            // These grid counters are set inside the loop, so a grid with no children keeps its
            // old flags, goods and started values.
            grid.flags = 0
            // For a 9 by 9 board with 10 mines, goods becomes 81 - 10 = 71.
            grid.goods = grid.xLength * grid.yLength - grid.mineNum
            grid.started = false
            cell.viewState = 0
            // A logicState of -1 fails the logicState >= 0 test in revealAround, so a flood reveal
            // skips these cells while it stays -1.
            cell.logicState = -1
            cell.around = 0
            cell.setEnable(true)
            cell.refresh()
        }
        // Shows the mine count: 10 mines give the digits 0, 1 and 0, while a count of 0 leaves the
        // old digits in place.
        setNumberImages(grid.mineNum, binding.hundreds, binding.tens, binding.ones)
        stopTimer()
        elapsedMinutes = 0
        elapsedSeconds = 0
        updateCounters()
    }

    var adId = ""

    // Shows the flag count and the elapsed seconds as two digits each
    fun updateCounters() {
        // Each value is split into tens and ones. 7 minutes and 42 seconds give 0 and 7 from
        // elapsedMinutes and 4 and 2 from elapsedSeconds. From 100 up, the tens value exceeds 9
        // and is drawn as zero.
        val flagTens = elapsedMinutes / 10
        val flagOnes = elapsedMinutes % 10
        val timerTens = elapsedSeconds / 10
        val timerOnes = elapsedSeconds % 10

        binding.flagTens.setImageResource(getDigitResource(flagTens))
        binding.flagOnes.setImageResource(getDigitResource(flagOnes))
        binding.timerTens.setImageResource(getDigitResource(timerTens))
        binding.timerOnes.setImageResource(getDigitResource(timerOnes))
    }
}
