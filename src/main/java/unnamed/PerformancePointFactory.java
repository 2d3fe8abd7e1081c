/*
 * Returns a new PerformancePoint, passing the width, height and frame rate straight to the
 * platform constructor.
 */
package unnamed;

import android.media.MediaCodecInfo;

/**
 * Factory class to create {@link MediaCodecInfo.VideoCapabilities.PerformancePoint} instance
 */
public final class PerformancePointFactory {
  public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
    return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
  }
}
