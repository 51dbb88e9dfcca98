// Stand-in for a library's kinded function class: `kind` names what it does with its target.
package functions

class KindedFunction(val target: Any, val kind: Int)
