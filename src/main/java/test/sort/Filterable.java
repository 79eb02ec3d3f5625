/*
 * Lets an object accept a Filter that prunes its tests; Filter.applyTo calls it.
 */
package test.sort;

import org.junit.runner.manipulation.NoTestsRemainException;

public interface Filterable {
    void filter(Filter filter) throws NoTestsRemainException;
}
