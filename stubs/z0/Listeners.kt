// Stand-in for an obfuscated library's listener registry (p_2), its items (r_2) and the callback
// that drives it (q_2). The registry keeps what it was last told.
package z0

class r_2(val value: Any?)

open class p_2 {
    var last: String? = null
    var item: r_2? = null

    fun a(item: r_2?) = record("a", item)

    fun f(item: r_2?) = record("f", item)

    fun c(item: r_2?) = record("c", item)

    fun b() = record("b", null)

    fun d() = record("d", null)

    private fun record(method: String, item: r_2?) {
        last = method
        this.item = item
    }
}

interface q_2 {
    fun b(target: p_2, item: r_2?)
}
