/*
 * Mutable pair of a name and a float weight, with plain getters and setters; neither field is
 * checked.
 */
package app.compat;

public class NamedWeight {

    public String name;
    public float weight;

    public NamedWeight(String name, float weight) {
        this.name = name;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public float getWeight() {
        return weight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
