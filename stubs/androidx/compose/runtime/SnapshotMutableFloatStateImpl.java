// Stand-in for Jetpack Compose's runtime SnapshotMutableFloatStateImpl.
package androidx.compose.runtime;

/**
 * The MutableFloatState that mutableFloatStateOf makes.
 */
final class SnapshotMutableFloatStateImpl extends StateObjectImpl implements MutableFloatState {
    /**
     * One shared value: unlike Compose, writes are not isolated per snapshot.
     */
    private volatile float value;

    SnapshotMutableFloatStateImpl(float value) {
        this.value = value;
    }

    @Override
    public float getFloatValue() {
        recordRead();
        return value;
    }

    @Override
    public void setFloatValue(float value) {
        if (Float.compare(this.value, value) != 0) {
            this.value = value;
            changed();
        }
    }
}
