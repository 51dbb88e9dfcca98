// Stand-in for a library's kinded SQL query.
package queries

class KindedQuery(val sql: String, val kind: Int)
