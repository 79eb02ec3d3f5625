/*
 * Wraps Gson so that conversion failures never throw. fromJson2 yields null and toJson2 yields an
 * empty string after printing the stack trace. A new Gson is built on every call.
 */
package app.json

import com.google.gson.Gson

interface JsonModel {
    object JsonCodec {
        fun <T : JsonModel> fromJson2(detail: String, clazz: Class<T>): T? {
            return try {
                Gson().fromJson<T>(detail, clazz)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun <T : JsonModel> toJson2(detail: T): String {
            return try {
                Gson().toJson(detail) ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }

    companion object {
        val codec: JsonCodec = JsonCodec
    }
}
