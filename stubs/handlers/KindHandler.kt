// Stand-in for a library's kinded handler, handed to an event dispatcher.
package handlers

class KindHandler(val kind: Int)
