package unnamed;

import android.media.metrics.PlaybackStateEvent;

/**
 * Creates a new {@link PlaybackStateEvent.Builder} which is used to create {@link
 * PlaybackStateEvent}s.
 */
public final class PlaybackStateEventBuilderFactory {
  /**
   * Returns a fresh builder on every call; nothing is shared or cached.
   */
  public static PlaybackStateEvent.Builder createPlaybackStateEventBuilder() {
    return new PlaybackStateEvent.Builder();
  }
}
