// Stand-in for a library's update event.
package updates

class UpdateEvent
