// Stand-in for ML Kit's internal model storage (com.google.mlkit.common.sdkinternal.model), which no registry serves here.
package db;

/**
 * Where downloaded ML Kit models are kept; ModelFileHelper only holds a reference to it.
 */
public class ModelStorage {
}
