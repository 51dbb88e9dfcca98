// Stand-in for a library's kinded action, handed to a result dispatcher.
package actions

class KindAction(val kind: Int)
