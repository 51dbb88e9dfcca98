// Stand-in for the ThinkUp ad SDK's obfuscated entry that takes a provided value; it keeps it.
package com.thinkup.basead.m

object a_2 {
    @JvmStatic
    var last: Any? = null

    @JvmStatic
    fun x(value: Any?) {
        last = value
    }
}
