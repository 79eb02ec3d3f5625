/*
 * Declares an empty marker interface restricted by RestrictTo to use within its own library.
 */
package app.paint;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryOnly {
}
