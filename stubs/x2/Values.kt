// Stand-in for an obfuscated library's report values and the builder of the rollout value.
package x2

class F_2(val arch: String, val libraryName: String, val buildId: String)

class I_2(val filename: String, val contents: ByteArray)

data class h0_2(val rolloutId: String, val variantId: String)

class g0_2(val rolloutVariant: h0_2, val parameterKey: String, val parameterValue: String, val templateVersion: Long)

class X(val name: String, val importance: Int, val frames: List<*>)

class U_2(val name: String, val uuid: String?, val baseAddress: Long, val size: Long)

/** Builder of g0_2; bit 1 of e records that d (templateVersion) was set. */
class f0_2 {
    var a: h0_2? = null
    var b: String? = null
    var c: String? = null
    var d = 0L
    var e: Byte = 0

    fun a(): g0_2 {
        val rolloutVariant = a
        val parameterKey = b
        val parameterValue = c
        if ((e.toInt() and 1) == 0 || rolloutVariant == null || parameterKey == null || parameterValue == null) {
            val sb = StringBuilder()
            if (rolloutVariant == null) sb.append(" rolloutVariant")
            if (parameterKey == null) sb.append(" parameterKey")
            if (parameterValue == null) sb.append(" parameterValue")
            if ((e.toInt() and 1) == 0) sb.append(" templateVersion")
            throw IllegalStateException("Missing required properties:$sb")
        }
        return g0_2(rolloutVariant, parameterKey, parameterValue, d)
    }
}
