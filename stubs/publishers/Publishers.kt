// Stand-in for a library's publishers, which ActionRunnable's relay kinds hand their events to.
package publishers

import events.StatusEvent
import updates.UpdateEvent

interface StatusPublisher {
    fun publishStatus(event: StatusEvent)
}

interface UpdatePublisher {
    fun publishUpdate(event: UpdateEvent)
}

interface ResetPublisher {
    fun publishReset(reset: Any?)
}
