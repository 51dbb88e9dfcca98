// Stand-in for a remote settings fetcher, built from its dispatcher, app details and store.
package settings

import dispatch.DispatchContext
import sessions.ApplicationDetails
import store.KeyValueStore

class SettingsFetcher(
    val dispatchContext: DispatchContext,
    val applicationDetails: ApplicationDetails,
    val store: KeyValueStore
)
