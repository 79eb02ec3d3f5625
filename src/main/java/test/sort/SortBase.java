package test.sort;

import java.util.Collection;
import java.util.List;

import org.junit.runner.Description;

/**
 * An order for the children of a test runner: order() arranges their descriptions, apply() hands
 * the order to a child that can take it. A Configurable makes one from a SortRequest.
 */
public abstract class SortBase {

    /** Whether order() may return something other than a permutation of its input, to be checked. */
    public abstract boolean validatesOrdering();

    public abstract List<Description> order(Collection<Description> descriptions);

    public abstract void apply(Object child);

    /** What an ordering is asked for: the description of the runner whose children it orders. */
    public static class SortRequest {
        private final Description target;

        public SortRequest(Description target) {
            this.target = target;
        }

        public Description getTarget() {
            return target;
        }
    }

    /** Makes the SortBase for a request. */
    public interface Configurable {
        SortBase create(SortRequest request);
    }
}
