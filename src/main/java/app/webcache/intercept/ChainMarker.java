/*
 * Empty marker type whose only use here is as an ignored InterceptorChain constructor parameter.
 */
package app.webcache.intercept;

public final class ChainMarker {
}
