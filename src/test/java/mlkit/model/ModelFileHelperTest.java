/*
 * Pins the directory names ModelFileHelper exposes for base, translation and custom ML Kit models,
 * so any change to these constants fails here.
 */
package mlkit.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModelFileHelperTest {
    @Test
    public void modelDirectoriesNameTheirKind() {
        assertEquals("com.google.mlkit.base.models", ModelFileHelper.baseModelDir);
        assertEquals("com.google.mlkit.translate.models", ModelFileHelper.translateModelDir);
        assertEquals("com.google.mlkit.custom.models", ModelFileHelper.customModelDir);
    }
}
