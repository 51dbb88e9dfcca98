// Stand-in for a library's dispatchers, which ActionRunnable's relay kinds hand their events to.
package listeners

import actions.KindAction
import handlers.KindHandler

interface ResultDispatcher {
    fun dispatchResult(action: KindAction)
}

interface EventDispatcher {
    fun dispatchEvent(handler: KindHandler)
}

interface SignalDispatcher {
    fun dispatchSignal(signal: Any?)
}
