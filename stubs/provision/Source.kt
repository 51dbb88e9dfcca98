// Stand-in for a dependency-injection provider: something that gives a value on get().
package provision

interface Source {
    fun get(): Any?
}
