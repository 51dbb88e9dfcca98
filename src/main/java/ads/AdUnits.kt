/*
 * Holds the interstitial ad unit names as a constant array.
 */
package ads

/**
 * Interstitial ad units of the swipe screen; one is picked at random per screen.
 */
object AdUnits {
    val adIds = arrayOf("swipe_interstitial_1", "swipe_interstitial_2", "swipe_interstitial_3")
}
