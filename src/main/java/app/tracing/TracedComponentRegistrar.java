/*
 * Replaces each named component's factory with one that creates the instance inside a trace
 * section labelled with the component's name. Unnamed components pass through unchanged. The
 * output keeps the registrar's order.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registry) {
    List<Component<?>> wrapped = new ArrayList<>();
    for (Component<?> component : registry.getComponents()) {
      Component<?> current = component;
      String name = component.getName();
      // Components without a name are added as they are, with no tracing.
      if (name != null) {
        // A single concrete type lets the wrapping factory return the original factory's result.
        @SuppressWarnings("unchecked")
        final Component<Object> original = (Component<Object>) component;
        current =
            original.withFactory(
                container -> {
                  try {
                    TraceSections.beginTrace(name);
                    return original.getFactory().create(container);
                  } finally {
                    TraceSections.endTrace();
                  }
                });
      }
      wrapped.add(current);
    }

    return wrapped;
  }
}
