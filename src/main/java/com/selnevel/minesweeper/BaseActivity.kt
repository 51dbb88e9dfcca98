package com.selnevel.minesweeper

import android.app.Activity

/**
 * Common parent of the game screens.
 */
open class BaseActivity : Activity()
