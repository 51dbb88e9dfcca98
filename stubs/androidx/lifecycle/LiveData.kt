// Stand-in for androidx.lifecycle's LiveData: the lock, the pending posted value and setValue.
package androidx.lifecycle

open class LiveData {
    @JvmField
    val dataLock = Any()

    @Volatile
    @JvmField
    var pendingData: Any? = NOT_SET

    var value: Any? = null
        private set
    var version = 0
        private set

    /**
     * Skips LiveData's main-thread check and observer dispatch.
     */
    fun setValue(value: Any?) {
        this.value = value
        version++
    }

    companion object {
        @JvmField
        val NOT_SET = Any()
    }
}
