// Stand-in for a dependency-injection factory: get() builds a new object.
package wiring

interface Creator {
    fun get(): Any
}
