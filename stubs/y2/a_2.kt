// Stand-in for an obfuscated library's JSON reading helpers.
package y2

import android.util.JsonReader
import android.util.JsonToken
import app.swipe.ui.DispatchAdapter

object a_2 {
    /** Reads a JSON array, each element through the adapter. */
    @JvmStatic
    fun d(reader: JsonReader, adapter: DispatchAdapter): List<*> {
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
    fun a(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val map = LinkedHashMap<String, Any?>()
            reader.beginObject()
            while (reader.hasNext()) {
                map[reader.nextName()] = a(reader)
            }
            reader.endObject()
            map
        }
        JsonToken.BEGIN_ARRAY -> {
            val list = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) {
                list.add(a(reader))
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
