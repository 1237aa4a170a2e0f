/*
 * Keeps the ModelStorage passed to the constructor and defines model directory names. Each name
 * substitutes its kind into one pattern, so baseModelDir is com.google.mlkit.base.models.
 */
package mlkit.model;

import db.ModelStorage;

import logging.Logger;

public class ModelFileHelper {

  private static final Logger logger = new Logger("ModelFileHelper", "");

  private final ModelStorage storage;

  public ModelFileHelper(ModelStorage storage) {
    this.storage = storage;
  }

  static final String baseModelDir = String.format("com.google.mlkit.%s.models", "base");
  public static final String translateModelDir =
      String.format("com.google.mlkit.%s.models", "translate");
  public static final String customModelDir = String.format("com.google.mlkit.%s.models", "custom");

}
