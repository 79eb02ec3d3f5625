/*
 * Converts objects to and from bytes with protostuff, using per-class schemas from SchemaRegistry,
 * and also offers JSON conversion through a Gson created on first use. The JSON helpers log and
 * return null or an empty string on failure, while the binary paths wrap any failure in
 * IllegalStateException. deserialize reads the bytes as JSON text only when both the static
 * nonFinalPojosEnabled flag and DebugFlags.useJson are set. The constructor may also switch on the
 * protostuff runtime's MORPH_NON_FINAL_POJOS field when a system property asks for it.
 */
package serialization;

import common.DebugFlags;
import app.util6.Logger;
import codec.Codec;
import codec.SchemaRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;

import io.protostuff.ProtostuffIOUtil;
import io.protostuff.LinkedBuffer;
import io.protostuff.runtime.RuntimeEnv;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public class ProtostuffCodec implements Codec {
  public static final String PROPERTY_KEY = "MORPH_NON_FINAL_POJOS_ANDROID";
  /**
   * Not assigned in this class and false by default, so the JSON branch of deserialize stays off
   * until something else sets it.
   */
  public static boolean nonFinalPojosEnabled;
  public Gson gson;

  @Override // codec.Codec
  public <T> T fromJson(String json, Class<T> cls) {
    try {
      return getGson().fromJson(json, cls);
    } catch (Exception e) {
      Logger.log("network", "json2Proto err:" + e.getMessage());
      return null;
    }
  }

  @Override // codec.Codec
  public <T> String toJson(T t) {
    try {
      return getGson().toJson(t);
    } catch (Exception e) {
      Logger.log("network", "proto2Json err:" + e.getMessage());
      return "";
    }
  }

  public ProtostuffCodec() {
    // Turns on the runtime's static MORPH_NON_FINAL_POJOS switch when the system property asks for it.
    try {
      if (Boolean.parseBoolean(System.getProperty(PROPERTY_KEY, "false"))) {
        Field field = RuntimeEnv.class.getField("MORPH_NON_FINAL_POJOS");
        field.setAccessible(true);
        field.set(null, Boolean.TRUE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override // codec.Codec
  public <T> T deserialize(byte[] bytes, Class<T> cls, T t) {
    // With both flags on, the bytes are read as JSON text (gson first, then fastjson).
    if (nonFinalPojosEnabled && DebugFlags.useJson) {
      try {
        try {
          // Gson is tried first. If it is missing, fastjson is tried; if both are missing, the
          // caller's t is returned unchanged.
          Class.forName("com.google.gson.Gson");
          t =
              getGson()
                  .fromJson(new String(bytes, StandardCharsets.UTF_8), cls);
        } catch (ClassNotFoundException gsonMissing) {
          Logger.log("network", "not found gson addon");
          try {
            Class.forName("com.alibaba.fastjson.JSON");
            t = JSON.parseObject(bytes, cls, new Feature[0]);
          } catch (ClassNotFoundException fastjsonMissing) {
            Logger.log("network", "not found fastjson addon,try gson");
          }
        }
        return t;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    try {
      // Merges into the caller-supplied instance rather than creating one, so fields absent from
      // the bytes keep their existing values in t.
      ProtostuffIOUtil.mergeFrom(bytes, t, SchemaRegistry.getSchema(cls));
      return t;
    } catch (Throwable th) {
      throw new IllegalStateException(th);
    }
  }

  @Override // codec.Codec
  public <T> byte[] serialize(T t) {
    Class cls = t.getClass();
    // A 512-byte buffer is allocated per call and cleared in finally, so it is reset whether or
    // not serialization throws.
    LinkedBuffer buffer = LinkedBuffer.allocate(512);
    try {
      return ProtostuffIOUtil.toByteArray(t, SchemaRegistry.getSchema(cls), buffer);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    } finally {
      buffer.clear();
    }
  }

  public final Gson getGson() {
    // Created on first use by either JSON helper or the JSON branch of deserialize, then reused.
    if (this.gson == null) {
      this.gson = new Gson();
    }
    return this.gson;
  }
}
