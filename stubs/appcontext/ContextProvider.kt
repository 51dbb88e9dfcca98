// Stand-in for a dependency-injection source of the application context.
package appcontext

import android.content.Context
import provision.Source

class ContextProvider(private val context: Context) : Source {
    override fun get(): Any = context.applicationContext ?: context
}
