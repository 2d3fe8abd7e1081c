package unnamed;

import android.media.MediaCodec;

/**
 * Factory class to create {@link MediaCodec.CryptoInfo.Pattern} instances.
 */
public final class CryptoPatternFactory {
  /**
   * Arguments pass unchanged to the platform constructor, blocks to encrypt first, then blocks to
   * skip.
   */
  public static MediaCodec.CryptoInfo.Pattern createCryptoPattern(int blocksToEncrypt, int blocksToSkip) {
    return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
  }
}
