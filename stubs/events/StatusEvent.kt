// Stand-in for a library's status event.
package events

class StatusEvent
