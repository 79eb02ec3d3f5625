package app.vision;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A generic class to wrap three elements of the same type.
 *
 * @param <T> the element type
 */
public class TripleList<T> {

    /**
     * Holds exactly the three elements given, in constructor order.
     */
    public final List<T> values;

    @KeepForSdk
    public TripleList(@NonNull T v1, @NonNull T v2, @NonNull T v3) {
        values = Collections.unmodifiableList(Arrays.asList(v1, v2, v3));
    }

    @NonNull
    public List<T> getValues() {
        return values;
    }
}
