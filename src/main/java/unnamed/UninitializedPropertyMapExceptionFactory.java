package unnamed;

import android.view.inspector.InspectionCompanion;

/**
 * Factory class to create a new
 * {@link android.view.inspector.InspectionCompanion.UninitializedPropertyMapException}
 * instance.
 */
public final class UninitializedPropertyMapExceptionFactory {
  /**
   * Only creates the exception; callers decide whether to throw it.
   */
  public static InspectionCompanion.UninitializedPropertyMapException createUninitializedPropertyMapException() {
    return new InspectionCompanion.UninitializedPropertyMapException();
  }
}
