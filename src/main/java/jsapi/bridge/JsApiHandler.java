package jsapi.bridge;

/**
 * Marks a class that fills JsApiRegistry with the app's JS methods.
 */
public interface JsApiHandler {
}
