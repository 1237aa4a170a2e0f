package storage;

/**
 * The application component's shared storage; SharedStorageImpl is the binding AppModule provides.
 */
public interface SharedStorage {
}
