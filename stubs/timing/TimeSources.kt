// Stand-in for a clock library: wall time and uptime, each given by a source.
package timing

import android.os.SystemClock
import provision.Source

fun interface TimeSource {
    fun millis(): Long
}

object TimeSources {
    @JvmField
    val wallTimeSource: Source = object : Source {
        override fun get(): Any = TimeSource { System.currentTimeMillis() }
    }

    @JvmField
    val uptimeSource: Source = object : Source {
        override fun get(): Any = TimeSource { SystemClock.elapsedRealtime() }
    }
}
