/*
 * Wraps a Comparator of JUnit descriptions so it can act as an ordering. order returns a sorted
 * copy, and apply hands this sorter to any child that implements Sorter.
 */
package test.sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.runner.Description;

public class ComparatorSorter extends SortBase implements Comparator<Description> {
    public final Comparator<Description> comparator;

    public ComparatorSorter(Comparator<Description> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(Description o1, Description o2) {
        return comparator.compare(o1, o2);
    }

    @Override
    public boolean validatesOrdering() {
        return false;
    }

    @Override
    public final List<Description> order(Collection<Description> original) {
        // Copies before sorting, so the caller's collection is never modified. Collections.sort is
        // stable, so descriptions the comparator rates equal keep their incoming order.
        ArrayList<Description> copy = new ArrayList<Description>(original);
        Collections.sort(copy, this);
        return copy;
    }

    @Override
    public void apply(Object child) {
        if (child instanceof Sorter) {
            ((Sorter) child).sort(this);
        }
    }

    /**
     * UNORDERED rates every pair equal, and the sort is stable, so order returns the input in its
     * original iteration order.
     */
    public static final ComparatorSorter UNORDERED = new ComparatorSorter(new Comparator<Description>() {
        public int compare(Description o1, Description o2) {
            return 0;
        }
    });
}
