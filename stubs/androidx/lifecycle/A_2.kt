// Stand-in for androidx.lifecycle's LiveData: a is the lock, f the pending posted value, k the
// "not set" marker and e() setValue.
package androidx.lifecycle

open class A_2 {
    @JvmField
    val a = Any()

    @Volatile
    @JvmField
    var f: Any? = k

    var value: Any? = null
        private set
    var version = 0
        private set

    fun e(value: Any?) {
        this.value = value
        version++
    }

    companion object {
        @JvmField
        val k = Any()
    }
}
