// Stand-in for an obfuscated library's failure listener.
package s1

interface f_2 {
    fun a(exc: Exception)
}
