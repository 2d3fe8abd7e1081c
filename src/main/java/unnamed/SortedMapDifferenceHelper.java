package unnamed;

import com.google.common.collect.SortedMapDifference;

import java.util.Map;

/**
 * Each method forwards to the method of the same name on the given difference and returns its
 * result as a raw Map.
 */
public final class SortedMapDifferenceHelper {

  public static Map entriesDiffering(
      SortedMapDifference sortedMapDifference) {
    return sortedMapDifference.entriesDiffering();
  }

  public static Map entriesInCommon(
      SortedMapDifference sortedMapDifference) {
    return sortedMapDifference.entriesInCommon();
  }

  public static Map entriesOnlyOnRight(
      SortedMapDifference sortedMapDifference) {
    return sortedMapDifference.entriesOnlyOnRight();
  }

  public static Map entriesOnlyOnLeft(
      SortedMapDifference sortedMapDifference) {
    return sortedMapDifference.entriesOnlyOnLeft();
  }
}
