// Stand-in for a data store, built from its serializer, corruption handler, scope and file.
package store

import general.KindedWrapper
import jobs.JobScope
import sessions.SessionDataSerializer
import sessions.StoreFileProducer

class KeyValueStore(
    val serializer: SessionDataSerializer,
    val corruptionHandler: KindedWrapper,
    val scope: JobScope,
    val fileProducer: StoreFileProducer
)
