/*
 * Abstract source of candidate JUnit theory assignments for one method parameter.
 */
package app.reflect2;

import java.util.List;

import org.junit.experimental.theories.PotentialAssignment;

public abstract class ParameterAssignmentSource {
    public abstract List<PotentialAssignment> generateAssignments(MethodParameter method) throws Throwable;
}
