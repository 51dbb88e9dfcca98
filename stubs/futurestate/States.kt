// Stand-in for a futures library's settled states other than a plain value.
package futurestate

class CancelledState(val cause: Throwable?)

class FailedState(val cause: Throwable)
