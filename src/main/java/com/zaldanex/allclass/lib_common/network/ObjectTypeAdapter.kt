/*
 * Reads JSON of any shape recursively: arrays become ArrayLists and objects become LinkedTreeMaps
 * that keep key order. Each element is read by calling read again.
 */
package com.zaldanex.allclass.lib_common.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads JSON into maps and lists as Gson does, but keeps whole numbers as Long (or Int when they
 * fit) rather than Double. Writes as plain Gson does.
 */
class ObjectTypeAdapter : TypeAdapter<Any?>() {

    override fun read(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_ARRAY -> ArrayList<Any?>().apply {
            reader.beginArray()
            while (reader.hasNext()) add(read(reader))
            reader.endArray()
        }
        JsonToken.BEGIN_OBJECT -> LinkedTreeMap<String, Any?>().apply {
            reader.beginObject()
            while (reader.hasNext()) put(reader.nextName(), read(reader))
            reader.endObject()
        }
        JsonToken.STRING -> reader.nextString()
        JsonToken.NUMBER -> {
            // Taking the number as text lets its form choose the type: 12 becomes Int, 3000000000
            // Long, and 1.5 or 1e3 Double.
            val number = reader.nextString()
            if (number.contains('.') || number.contains('e') || number.contains('E')) number.toDouble()
            else number.toLong().let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
        }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> throw IllegalStateException("Unexpected JSON token " + reader.peek())
    }

    override fun write(writer: JsonWriter, value: Any?) {
        // A fresh Gson serialises by the value's runtime class.
        if (value == null) writer.nullValue() else Gson().toJson(value, value.javaClass, writer)
    }
}
