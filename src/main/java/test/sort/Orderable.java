/*
 * Extends Sorter with orderBy, which may reject a SortBase with InvalidOrderingException.
 */
package test.sort;

import org.junit.runner.manipulation.InvalidOrderingException;

public interface Orderable extends Sorter {
    void orderBy(SortBase ordering) throws InvalidOrderingException;
}
