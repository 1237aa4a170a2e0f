// Stand-in for Jetpack Compose's runtime SnapshotMutableStateImpl.
package androidx.compose.runtime;

import java.util.Objects;

/**
 * The MutableState that mutableStateOf makes: values are compared with equals.
 */
final class SnapshotMutableStateImpl<T> extends StateObjectImpl implements MutableState<T> {
    /**
     * One shared value: unlike Compose, writes are not isolated per snapshot.
     */
    private volatile T value;

    SnapshotMutableStateImpl(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        recordRead();
        return value;
    }

    @Override
    public void setValue(T value) {
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            changed();
        }
    }

    @Override
    public String toString() {
        return "MutableState(value=" + value + ")";
    }
}
