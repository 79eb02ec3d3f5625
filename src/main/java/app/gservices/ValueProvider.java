/*
 * Declares one getter for each boxed type a setting may hold: Float, Integer, Boolean, String and
 * Long.
 */
package app.gservices;

/**
 * value的获取配置provider接口类
 */
public interface ValueProvider {
    Float getFloat();

    Integer getInteger();

    Boolean getBoolean();

    String getString();

    Long getLong();

}
