// Stand-in for a sessions library: its serializer, app details, the producer of its store's file,
// and the store's factory.
package sessions

import android.content.Context
import general.KindedWrapper
import jobs.JobScope
import store.KeyValueStore

class SessionDataSerializer

class ApplicationDetails

class StoreFileProducer(val context: Context, val kind: Int)

object StoreFactory {
    @JvmStatic
    fun create(
        serializer: SessionDataSerializer,
        corruptionHandler: KindedWrapper,
        scope: JobScope,
        fileProducer: StoreFileProducer
    ): KeyValueStore = KeyValueStore(serializer, corruptionHandler, scope, fileProducer)
}
