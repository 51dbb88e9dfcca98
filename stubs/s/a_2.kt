// Stand-in for an obfuscated library's string helper.
package s

object a_2 {
    // Puts prefix before the built text, e.g. "Missing required properties:" and " arch".
    @JvmStatic
    fun g(sb: StringBuilder, prefix: String): String = prefix + sb
}
