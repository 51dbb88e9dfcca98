/*
 * Board sizes as columns by rows with a mine count; EXPERT is 30 wide and 16 tall, 480 cells
 * holding 99 mines.
 */
package model

/**
 * Board size and mine count. Enums are Serializable, so a Difficulty travels as an intent extra.
 */
enum class Difficulty(val xLength: Int, val yLength: Int, val mineNum: Int) {
    BEGINNER(9, 9, 10),
    INTERMEDIATE(16, 16, 40),
    EXPERT(30, 16, 99)
}
