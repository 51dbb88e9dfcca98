// Stand-in for a library's kinded wrapper of a function.
package general

class KindedWrapper(val wrapped: Any, val kind: Int)
