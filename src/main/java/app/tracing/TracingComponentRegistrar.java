package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import m3.e_2;
import m3.j_2;

public class TracingComponentRegistrar implements j_2 {

    @Override
    public List a(ComponentRegistrar boi) {
        List list = new ArrayList();
        for (m3.c_2 original : (List<m3.c_2>) boi.getComponents()) {
            m3.c_2 component = original;
            // Components that carry a name get their factory wrapped in a trace section.
            String st = component.i();
            if (st != null) {
                // Captures original, not component: component is reassigned here so it is not
                // effectively final, and the wrapper must reach the unwrapped instance.
                component = component.t(container -> traceComponent(st, original, container));
            }
            list.add(component);
        }
        return list;
    }

    private static Object traceComponent(String name, m3.c_2 component, e_2 obj) {
        try {
            TraceSection.begin(name);
            return component.h().a(obj);
        } finally {
            TraceSection.end();
        }
    }
}
