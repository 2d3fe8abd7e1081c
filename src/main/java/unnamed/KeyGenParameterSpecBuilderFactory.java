package unnamed;

import android.security.keystore.KeyGenParameterSpec;

/** Factory class to create a new {@link KeyGenParameterSpec.Builder} instance */
public final class KeyGenParameterSpecBuilderFactory {
  /**
   * purposes is a bit mask of KeyProperties purpose flags, passed unchanged with the alias.
   */
  public static KeyGenParameterSpec.Builder createKeyGenParameterSpecBuilder(
      String keystoreAlias, int purposes) {
    return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
  }
}
