/*
 * A singleton JsonElement for JSON null: its content is the text "null", it reports isString as
 * false, and it serializes through JsonNullValueSerializer.
 */
package json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = JsonNullValueSerializer::class)
object JsonNullValue : JsonElement() {
	const val NULL_TEXT = "null"
	override val content: String get() = NULL_TEXT
	override val isString: Boolean get() = false
	fun serializer(): KSerializer<JsonNullValue> = JsonNullValueSerializer
}
