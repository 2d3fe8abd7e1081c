package unnamed;

/**
 * This class contains a method that no-op.
 */
public final class NoOpHolderTwo {
  /**
   * Takes no arguments and touches no state, so any thread may call it.
   */
  public static void noOp() {}
}
