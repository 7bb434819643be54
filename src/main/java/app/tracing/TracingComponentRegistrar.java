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
    public List processRegistrar(ComponentRegistrar boi) {
        List list = new ArrayList();
        for (Component original : (List<Component>) (List) boi.getComponents()) {
            Component component = original;
            // Components that carry a name get their factory wrapped in a trace section.
            String st = component.getName();
            if (st != null) {
                // Captures original, not component: component is reassigned here so it is not
                // effectively final, and the wrapper must reach the unwrapped instance.
                component = component.withFactory(container -> traceComponent(st, original, container));
            }
            list.add(component);
        }
        return list;
    }

    private static Object traceComponent(String name, Component component, ComponentContainer obj) {
        try {
            FirebaseTrace.pushTrace(name);
            return component.getFactory().create(obj);
        } finally {
            FirebaseTrace.popTrace();
        }
    }
}
