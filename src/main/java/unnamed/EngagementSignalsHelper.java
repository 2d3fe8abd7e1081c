/*
 * Each of the three methods takes an EngagementSignalsCallback, one value and a Bundle, then
 * returns without invoking the callback.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.browser.customtabs.EngagementSignalsCallback;

public final class EngagementSignalsHelper {

  /**
   * The IntRange annotation of 1 to 100 is checked only by lint; nothing enforces it at run time.
   */
  public static void sendScrollPercentage(
      EngagementSignalsCallback engagementSignalsCallback,
      @IntRange(from = 1, to = 100) int verticalScrollPixels,
      @NonNull Bundle extras) {
  }

  public static void sendNavigationSignal(
      EngagementSignalsCallback engagementSignalsCallback,
      boolean enterState,
      @NonNull Bundle extras) {
  }

  public static void sendSessionSignal(
      EngagementSignalsCallback engagementSignalsCallback,
      boolean hasUserInteraction,
      @NonNull Bundle extras) {
  }
}
