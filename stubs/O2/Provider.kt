// Stand-in for an obfuscated library's provider (b_2) and the callback that takes one (a_2).
package O2

fun interface b_2 {
    fun get(): Any?
}

interface a_2 {
    fun c(provider: b_2)
}
