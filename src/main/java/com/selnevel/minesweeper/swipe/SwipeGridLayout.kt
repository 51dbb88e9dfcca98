/*
 * Holds the minefield as a GridLayout of SingleView cells, places each child itself as a square of
 * 98 pixels times scale, and draws dark grid lines over the cells. setDifficulty supplies the
 * board size and mine count. goods, flags and started are counters that the activity resets and
 * that revealAround lowers as it opens cells. A drag of more than 10 pixels is taken from the
 * cells and pans the grid with scrollBy. Every event also goes to a ScaleGestureDetector built
 * with a PinchZoomListener for this view, while locked stops panning. The tap and reveal sounds
 * are created here and released by the activity's onDestroy.
 */
package com.selnevel.minesweeper.swipe

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.GridLayout
import app.swipe.ui.GridEventListener
import app.swipe.ui.PinchZoomListener
import app.swipe.ui.SingleView
import com.selnevel.minesweeper.R
import kotlin.math.abs
import model.Difficulty

class SwipeGridLayout(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs, 0) {
    companion object {
        private const val DEFAULT_VALUE = 0
    }

    var listener: GridEventListener? = null
    /**
     * These defaults describe a 9 by 9 board with 10 mines until setDifficulty replaces them.
     */
    var xLength = 9
    var yLength = 9
    var mineNum = 10

    /**
     * This is the same file the activity reads game_state from.
     */
    internal val prefs: SharedPreferences =
        context.getSharedPreferences("minesweeper_prefs", Context.MODE_PRIVATE)
    internal var difficulty = Difficulty.BEGINNER
    private val baseCellSize = 98
    val tapSound: MediaPlayer = MediaPlayer.create(context, R.raw.se_btn1)
    val revealSound: MediaPlayer = MediaPlayer.create(context, R.raw.se_get1)

    /**
     * Multiplies baseCellSize in onLayout; for example, 1.5 makes cells 147 pixels wide.
     */
    var scale = 1f
    private val scaleDetector = ScaleGestureDetector(
        /* context  = */ context,
        /* listener = */ PinchZoomListener(this)
    )

    var started = false
    /**
     * Counts cells still to open. init sets it to 81 - 10 = 71 for the defaults, and each cell
     * revealAround opens lowers it by one.
     */
    var goods = 0
    var flags = 0
    // Minutes and seconds of the last timer tick, as saved
    var savedMinutes = 0
    var savedSeconds = 0
    private var lastX = 0f
    private var lastY = 0f
    /**
     * When true, onTouchEvent consumes events without panning, although pinch scaling still
     * receives them.
     */
    var locked = false

    init {
        goods = xLength * yLength - mineNum
    }

    override fun requestLayout() {
        super.requestLayout()
        // Make sure child views are redrawn at new size
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Positions use columnCount, not xLength. With 9 columns at scale 1, child 10 sits at left
        // 98 and top 98.
        val scaledCellSize = (baseCellSize * scale).toInt()
        val childCount = this.childCount
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            val childLeft = (i % columnCount) * scaledCellSize
            val childTop = (i / columnCount) * scaledCellSize
            // Replaces the positions GridLayout just set, so equal scaled squares sit edge to edge
            // in rows.
            child.layout(
                /* l = */ childLeft,
                /* t = */ childTop,
                /* r = */ childLeft + scaledCellSize,
                /* b = */ childTop + scaledCellSize
            )
        }
    }

    /**
     * Each cell adds its right and bottom edges. Only first-row cells add a top edge and only
     * first-column cells a left edge, so each interior line is drawn once.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val count = childCount
        if (count <= 0) {
            return
        }

        // 获得列数
        val columns = columnCount
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            color = Color.parseColor("#303030")
            isAntiAlias = true
            strokeWidth = 1f
        }
        // 针对现有的，默认有item的情况
        // 绘制列线
        for (index in 0 until count) {
            val cell = getChildAt(index)
            // 绘制最顶部的横线
            if (index < columnCount) {
                canvas.drawLine(
                    /* startX = */ cell.left.toFloat(),
                    /* startY = */ cell.top.toFloat(),
                    /* stopX  = */ cell.right.toFloat(),
                    /* stopY  = */ cell.top.toFloat(),
                    /* paint  = */ paint
                )
            }
            // 绘制最左侧的列线
            if (index % columnCount == DEFAULT_VALUE) {
                canvas.drawLine(
                    /* startX = */ cell.left.toFloat(),
                    /* startY = */ cell.top.toFloat(),
                    /* stopX  = */ cell.left.toFloat(),
                    /* stopY  = */ cell.bottom.toFloat(),
                    /* paint  = */ paint
                )
            }
            // 绘制每一个cell的右边的列线
            canvas.drawLine(
                /* startX = */ cell.right.toFloat(),
                /* startY = */ cell.top.toFloat(),
                /* stopX  = */ cell.right.toFloat(),
                /* stopY  = */ cell.bottom.toFloat(),
                /* paint  = */ paint
            )
            // 绘制每一个cell下方的横线
            canvas.drawLine(
                /* startX = */ cell.left.toFloat(),
                /* startY = */ cell.bottom.toFloat(),
                /* stopX  = */ cell.right.toFloat(),
                /* stopY  = */ cell.bottom.toFloat(),
                /* paint  = */ paint
            )
        }
        // 针对非满行，后续无控件的情况，单独绘制最后一行剩余控件空白区域的列线
        if (count % columns != DEFAULT_VALUE) {
            // 非满行，无控件的个数
            val surplus = columns - count % columns
            // With 10 cells in 9 columns, 10 % 9 = 1, so surplus is 8. Lines are then drawn 1 to 8
            // cell widths right of the last cell, marking the empty part of the last row.
            for (index in 1..surplus) {
                // 获得最后一个控件
                val cell = getChildAt(count - 1)
                // 单独绘制最后一行剩余控件空白区域的列线
                canvas.drawLine(
                    /* startX = */ (cell.right + cell.width * index).toFloat(),
                    /* startY = */ cell.top.toFloat(),
                    /* stopX  = */ (cell.right + cell.width * index).toFloat(),
                    /* stopY  = */ cell.bottom.toFloat(),
                    /* paint  = */ paint
                )
            }
        }
    }

    /**
     * Only stores the size, mine count and level without recomputing goods; resetGame later
     * derives goods from these values.
     */
    fun setDifficulty(level: Difficulty) {
        xLength = level.xLength
        yLength = level.yLength
        mineNum = level.mineNum
        this.difficulty = level
    }

    /**
     * A position out of range gives null from getChildAt, and the cast rejects it with an
     * exception, as it does any child that is not a SingleView.
     */
    fun getCell(position: Int): SingleView = getChildAt(position) as SingleView

    /**
     * Opens the given cell and flood-fills around it. Unopened neighbours with logicState at least
     * 0 are opened, and those whose around is 0 recurse. Each cell is set to viewState 3 before
     * its neighbours are checked, so no cell is opened twice and the recursion ends.
     */
    fun revealAround(cell: SingleView, position: Int) {
        cell.setEnable(false)
        cell.viewState = 3
        --goods
        val neighbours = mutableListOf<Int>().apply {
            // Positions are row-major: with xLength 9, position 10 is x 1, y 1, and position 0
            // yields neighbours 1, 9 and 10 after the bounds check.
            val x = position % xLength
            val y = position / xLength
            for (i in -1..1) {
                for (j in -1..1) {
                    if (i == 0 && j == 0) {
                        continue
                    }

                    val nx = x + i
                    val ny = y + j
                    if (nx >= 0 && nx < xLength && ny >= 0 && ny < yLength) {
                        add(ny * xLength + nx)
                    }
                }
            }
        }

        for (pos in neighbours) {
            val neighbor = getCell(pos)
            if (neighbor.viewState == 0 && neighbor.logicState >= 0) {
                if (neighbor.around == 0) {
                    revealAround(getCell(pos), pos)
                } else {
                    neighbor.setEnable(false)
                    neighbor.viewState = 3
                    --goods
                }
            }
        }
    }

    // 清除保存的游戏状态
    fun clearSavedGame() {
        // apply writes in the background; the removed key is the one the activity's onCreate reads
        // to restore a game.
        val editor = prefs.edit()
        editor.remove("game_state")
        editor.apply()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                Log.d("ocean", "onInterceptTouchEvent ACTION_DOWN")
                Log.d("ocean", "onInterceptTouchEvent ACTION_DOWN width->$width height->$height")
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastX
                val dy = y - lastY
                // Movement is measured from the down point, since lastX is not updated here. A
                // down at (100,100) and a move to (105,112) give dy 12, and returning true hands
                // the rest of the gesture to onTouchEvent instead of the cells.
                if (abs(dx) > 10 || abs(dy) > 10) {
                    Log.d("ocean", "onInterceptTouchEvent ACTION_MOVE")
                    return true
                }
            }

            MotionEvent.ACTION_POINTER_UP -> followRemainingPointer(ev)
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * After a finger lifts, the events that follow give the first remaining pointer at index 0,
     * so drags go on from where that pointer is.
     */
    private fun followRemainingPointer(ev: MotionEvent) {
        // With two fingers down and the one at index 0 lifting, index 1 is read; lifting any other
        // index reads index 0.
        val remaining = if (ev.actionIndex == 0) 1 else 0
        lastX = ev.getX(remaining)
        lastY = ev.getY(remaining)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every event before the locked check, so pinches work even while
        // locked.
        scaleDetector.onTouchEvent(ev)
        if (locked) {
            return true
        }
        val x = ev.x
        val y = ev.y
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Log.d("ocean", "onTouchEvent ACTION_DOWN")
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_MOVE -> {
                Log.d("ocean", "onTouchEvent ACTION_MOVE x->${ev.x} y->${ev.y}")
                Log.d("ocean", "onTouchEvent ACTION_MOVE lastX->$lastX lastY->$lastY")
                val deltaX = x - lastX
                val deltaY = y - lastY
                // Scrolling by the negative delta moves the content with the finger: a 20 pixel
                // drag to the right gives scrollBy(-20, 0).
                scrollBy(-deltaX.toInt(), -deltaY.toInt())
                // Updating the last point makes each delta relative to the previous move, not to
                // the down point.
                lastX = x
                lastY = y
                Log.d("ocean", "onTouchEvent ACTION_MOVE dx->$deltaX dy->$deltaY")
                // Returning true keeps the following move events coming to this view.
                return true
            }

            // Without this, the next move would jump by the distance between the lifted finger and
            // the one that stays.
            MotionEvent.ACTION_POINTER_UP -> followRemainingPointer(ev)

            MotionEvent.ACTION_UP -> {
                Log.d("ocean", "onTouchEvent ACTION_UP")
            }

            MotionEvent.ACTION_CANCEL -> {
                Log.d("ocean", "onTouchEvent ACTION_CANCEL")
            }
        }
        return super.onTouchEvent(ev)
    }
}
