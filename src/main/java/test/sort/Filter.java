/*
 * Decides which JUnit descriptions should run and passes that decision to Filterable children.
 * matchMethod keeps one exact test and any suite that contains it. ALL_TESTS accepts everything.
 * intersect combines two filters so that a description runs only if both accept it.
 */
package test.sort;

import org.junit.runner.Description;
import org.junit.runner.manipulation.NoTestsRemainException;

public abstract class Filter {
    public static Filter matchMethod(final Description method) {
        return new Filter() {
            @Override
            public String describe() {
                return String.format("Method %s", method.getDisplayName());
            }

            public boolean shouldRun(Description description) {
                // Leaf tests match by Description.equals. For suites, the recursion walks the
                // children depth-first and stops at the first match, so a suite with no matching
                // descendant gives false.
                if (description.isTest()) {
                    return method.equals(description);
                }
                // explicitly check if any children want to run
                for (Description each : description.getChildren()) {
                    if (shouldRun(each)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
    
    /**
     * ALL_TESTS overrides applyTo to do nothing, so applying it never calls filter on a child. Its
     * intersect simply returns the other filter.
     */
    public static final Filter ALL_TESTS = new Filter() {
        @Override
        public boolean shouldRun(Description description) {
            return true;
        }

        @Override
        public String describe() {
            return "all tests";
        }

        @Override
        public void applyTo(Object object) throws NoTestsRemainException {
        }

        @Override
        public Filter intersect(Filter second) {
            return second;
        }
    };

    public void applyTo(Object child) throws NoTestsRemainException {
        // A child that is not Filterable is left untouched. Otherwise the child does the filtering
        // itself and may throw NoTestsRemainException.
        if (!(child instanceof Filterable)) {
            return;
        }

        Filterable filterable = (Filterable) child;
        filterable.filter(this);
    }

    public abstract String describe();

    public abstract boolean shouldRun(Description description);

    public Filter intersect(final Filter second) {
        // Returns this when the other filter is this one or ALL_TESTS, since either adds nothing.
        // For example, f.intersect(ALL_TESTS) returns f.
        if (second == this || second == ALL_TESTS) {
            return this;
        }

        final Filter first = this;
        return new Filter() {
            @Override
            public boolean shouldRun(Description description) {
                // The && operator only calls second when first accepts the description.
                return first.shouldRun(description) && second.shouldRun(description);
            }

            @Override
            public String describe() {
                return first.describe() + " and " + second.describe();
            }
        };
    }
}
