/*
 * Rewrites a registrar's component list so each named component builds its instance inside a trace
 * section. processRegistrar keeps the order and wraps every component whose name is non-null;
 * traceComponent pushes the name, runs the factory and pops.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        List list = new ArrayList();
        for (Component original : registrar.getComponents()) {
            Component component = original;
            // Components that carry a name get their factory wrapped in a trace section.
            String name = component.getName();
            if (name != null) {
                // The lambda passes original, whose getFactory returns the unwrapped factory, and
                // original is captured because component is reassigned; passing the wrapped
                // component would make its factory call itself.
                component = component.withFactory(container -> traceComponent(name, original, container));
            }
            list.add(component);
        }
        return list;
    }

    private static Object traceComponent(String name, Component component, ComponentContainer container) {
        try {
            FirebaseTrace.pushTrace(name);
            return component.getFactory().create(container);
        } finally {
            FirebaseTrace.popTrace();
        }
    }
}
