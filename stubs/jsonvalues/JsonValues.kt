// Stand-in for a library's JSON reading helpers.
package jsonvalues

import android.util.JsonReader
import android.util.JsonToken
import app.swipe.ui.DispatchAdapter

object JsonValues {
    /** Reads a JSON array, each element through the adapter. */
    @JvmStatic
    fun readArray(reader: JsonReader, adapter: DispatchAdapter): List<*> {
        val items = ArrayList<Any?>()
        reader.beginArray()
        while (reader.hasNext()) {
            items.add(adapter.parse(reader))
        }
        reader.endArray()
        return items
    }

    /** Reads any JSON value into maps, lists, strings, numbers, booleans and null. */
    @JvmStatic
    fun readValue(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val map = LinkedHashMap<String, Any?>()
            reader.beginObject()
            while (reader.hasNext()) {
                map[reader.nextName()] = readValue(reader)
            }
            reader.endObject()
            map
        }
        JsonToken.BEGIN_ARRAY -> {
            val list = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) {
                list.add(readValue(reader))
            }
            reader.endArray()
            list
        }
        JsonToken.NUMBER -> {
            val text = reader.nextString()
            text.toLongOrNull() ?: text.toDouble()
        }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> reader.nextString()
    }
}
