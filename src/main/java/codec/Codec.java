package codec;

/**
 * Turns objects into bytes (protostuff) and JSON text and back; ProtostuffCodec is the one codec.
 */
public interface Codec {
    <T> T fromJson(String json, Class<T> cls);

    <T> String toJson(T t);

    <T> T deserialize(byte[] bytes, Class<T> cls, T t);

    <T> byte[] serialize(T t);
}
