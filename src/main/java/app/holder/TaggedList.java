/*
 * An ArrayList that carries one extra tag object; only the tag's accessors are synchronized, on
 * the list itself, and setValueIfAbsent stores a tag only while the current one is null.
 */
package app.holder;

import java.util.ArrayList;

public class TaggedList extends ArrayList {
    private Object value;

    public synchronized Object getValue() {
        return this.value;
    }

    public synchronized void setValue(Object tag) {
        this.value = tag;
    }

    public synchronized void setValueIfAbsent(Object tag) {
        if (this.value == null) {
            this.value = tag;
        }
    }
}
