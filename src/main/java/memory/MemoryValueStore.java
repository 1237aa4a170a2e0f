/*
 * get returns null until the first set; each set replaces the value, null included.
 */
package memory;

import com.mirotra.customer.core.common.storage.ValueStore;

/**
 * ValueStore kept in memory only: the value lives as long as this object and is lost with it.
 */
public class MemoryValueStore<T> implements ValueStore<T> {
    private T value;

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }
}
