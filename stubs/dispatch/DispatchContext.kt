// Stand-in for a coroutine dispatcher: the executor that work is dispatched on.
package dispatch

import java.util.concurrent.Executor

class DispatchContext(val executor: Executor)
