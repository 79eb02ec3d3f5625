/*
 * Holds a method name and its parameter type names for MethodResolver to look up through
 * reflection.
 */
package app.reflect;

public class MethodSpec {

    private String name;
    private String[] paramTypes;

    public MethodSpec(String name, String[] paramTypes) {
        this.name = name;
        this.paramTypes = paramTypes;
    }

    public String getName() {
        return this.name;
    }

    public String[] getParamTypes() {
        return this.paramTypes;
    }
}
