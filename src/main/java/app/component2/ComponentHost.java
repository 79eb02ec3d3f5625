/*
 * Looks up components by name and is told of each new registration; ComponentManager forwards both
 * calls to the application context when it implements this.
 */
package app.component2;

public interface ComponentHost {
    Component getComponent(String name);

    void onComponentRegistered(Component component);
}
