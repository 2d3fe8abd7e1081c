package unnamed;

import android.media.metrics.PlaybackMetrics;

/**
 * Creates a new {@link PlaybackMetrics.Builder} which is used to create {@link
 * PlaybackMetrics}s.
 */
public final class PlaybackMetricsBuilderFactory {
  /**
   * Returns a fresh builder on every call; nothing is shared or cached.
   */
  public static PlaybackMetrics.Builder createPlaybackMetricsBuilder() {
    return new PlaybackMetrics.Builder();
  }
}
