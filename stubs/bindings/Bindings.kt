// Stand-in for dependency-injection bindings: a factory that is itself a source, and a source
// bound to one value.
package bindings

import provision.Source

interface BindingFactory : Source

class SourceBinding(private val value: Any?) : Source {
    override fun get(): Any? = value
}
