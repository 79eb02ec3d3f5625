/*
 * JUnit Suite runner that runs the public member classes of the annotated class and skips any
 * abstract ones.
 */
package test.suite;

import org.junit.runners.model.RunnerBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.runners.Suite;

public class NonAbstractSuite extends Suite {
    public NonAbstractSuite(Class<?> klass, RunnerBuilder builder)
            throws Throwable {
        super(builder, klass, filterConcrete(klass.getClasses()));
    }

    public static Class<?>[] filterConcrete(Class<?>[] input) {

        List<Class<?>> filtered = new ArrayList<>(input.length);
        for (Class<?> cls : input) {
            // Interfaces carry the abstract modifier too, so they are filtered out along with
            // abstract classes.
            if (!Modifier.isAbstract(cls.getModifiers()))
                filtered.add(cls);
        }
        return filtered.toArray(new Class[filtered.size()]);
    }
}
