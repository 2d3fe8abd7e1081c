package unnamed;

/**
 * This class contains a method that no-op.
 */
public final class NoOpHolderFour {
  /**
   * Takes no arguments and touches no state, so any thread may call it.
   */
  public static void noOp() {}
}
