// Stand-in for a context that carries its clocks.
package contexts

import android.content.Context
import timing.TimeSource

class TimedContext(val context: Context, val wallTime: TimeSource, val uptime: TimeSource)
