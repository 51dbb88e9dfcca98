// Stand-in for androidx.arch's SafeIterableMap: a map whose iterator gives its entries.
package iteration

class EntryIterator(private val entries: Iterator<Map.Entry<Any, Any>>) : Iterator<Map.Entry<Any, Any>> {
    override fun hasNext(): Boolean = entries.hasNext()

    override fun next(): Map.Entry<Any, Any> = entries.next()
}

class EntryMap : LinkedHashMap<Any, Any>() {
    /**
     * Unlike SafeIterableMap's iterator, this one throws if the map changes mid-iteration.
     */
    fun iterator(): Iterator<Map.Entry<Any, Any>> = EntryIterator(entries.iterator())
}
