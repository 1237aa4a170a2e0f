package storage;

/**
 * Default SharedStorage bound by AppModule.
 */
public class SharedStorageImpl implements SharedStorage {
}
