package model

/**
 * One cell as saved: logicState is negative for a mine, viewState is 0 covered, 1 flagged or 3
 * revealed, and around counts the mines next to it.
 */
data class CellState(val logicState: Int, val viewState: Int, val around: Int)

/**
 * The saved game. cells is indexed [x][y]; minutes and seconds are the timer.
 */
class GameState(
    val cells: Array<Array<CellState>>,
    val goods: Int,
    val difficulty: Difficulty,
    val minutes: Int,
    val seconds: Int
)
