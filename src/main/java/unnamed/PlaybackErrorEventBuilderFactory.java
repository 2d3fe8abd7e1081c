package unnamed;

import android.media.metrics.PlaybackErrorEvent;

/**
 * Creates a new {@link PlaybackErrorEvent.Builder} which is used to create {@link
 * PlaybackErrorEvent}s.
 */
public final class PlaybackErrorEventBuilderFactory {
  /**
   * Returns a fresh builder on every call; nothing is shared or cached.
   */
  public static PlaybackErrorEvent.Builder createPlaybackErrorEventBuilder() {
    return new PlaybackErrorEvent.Builder();
  }
}
