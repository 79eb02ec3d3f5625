package core.instance;

import app.network5.ClientConfig;
import serialization.ProtostuffCodec;

/**
 * The serializer ComponentManager hands to the network client: protostuff bytes and JSON text
 * through ProtostuffCodec.
 */
public class SerializerHolder {
    private static final ProtostuffCodec CODEC = new ProtostuffCodec();

    private static final ClientConfig.Serializer INSTANCE = new ClientConfig.Serializer() {
        @Override
        public <T> byte[] serialize(T data) {
            return CODEC.serialize(data);
        }

        @Override
        public <T> String stringify(T data) {
            return CODEC.toJson(data);
        }

        @Override
        public <T> T fromString(String data, Class<T> classOfT) {
            return CODEC.fromJson(data, classOfT);
        }

        @Override
        public <T> T deserialize(byte[] data, Class<T> clazz, T def) {
            return CODEC.deserialize(data, clazz, def);
        }
    };

    public static ClientConfig.Serializer getInstance() {
        return INSTANCE;
    }
}
