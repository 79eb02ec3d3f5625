/*
 * Sorts JUnit descriptions by display name through ComparatorSorter. String.compareTo makes the
 * order case-sensitive and based on UTF-16 code units. create ignores the request and returns this
 * same instance.
 */
package test.sort;

import java.util.Comparator;

import org.junit.runner.Description;

public final class AlphabeticalSorter extends ComparatorSorter implements SortBase.Configurable {
    public static final Comparator<Description> DISPLAY_NAME_ORDER = new Comparator<Description>() {
        public int compare(Description o1, Description o2) {
            return o1.getDisplayName().compareTo(o2.getDisplayName());
        }
    };

    public AlphabeticalSorter() {
        super(DISPLAY_NAME_ORDER);
    }

    @Override
    public SortBase create(SortBase.SortRequest request) {
        return this;
    }
}
