package unnamed;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * Factory class to create a new {@link WindowInsetsAnimation} instance
 */
public final class WindowInsetsAnimationFactory {

  /**
   * durationMillis is in milliseconds. typeMask and interpolator pass to the platform constructor
   * unchanged.
   */
  public static WindowInsetsAnimation createWindowInsetsAnimation(
      int typeMask, Interpolator interpolator, long durationMillis) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }
}
