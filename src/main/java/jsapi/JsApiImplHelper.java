package jsapi;

/**
 * Implementation behind one JS bridge key, kept by JsApiImplProxy.
 */
public interface JsApiImplHelper {
}
