/*
 * Converts Date values to and from JSON numbers holding epoch milliseconds. For example, Date(0)
 * serializes as 0 and 0 reads back as Date(0).
 */
package app.support

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

class DateJsonAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): Date {
        return Date(json.asLong)
    }

    override fun serialize(src: Date, type: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src.time)
    }
}
