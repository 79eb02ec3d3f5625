package app.coroutines.util

import kotlin.SinceKotlin

/**
 * Marker interface.
 */
@SinceKotlin("1.3")
public interface CoroutineMarker
