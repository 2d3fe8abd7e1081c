package unnamed;

import com.google.common.collect.SortedMapDifference;

import java.util.Map;

/**
 * Each method forwards to the matching _2 variant on the given difference and returns its result
 * as a raw Map.
 */
public final class SortedMapDifferenceHelper {

  public static Map entriesDiffering(
      SortedMapDifference sortedMapDifference) {
    return sortedMapDifference.entriesDiffering_2();
  }

  public static Map entriesInCommon(
      SortedMapDifference sortedMapDifference) {
    return sortedMapDifference.entriesInCommon_2();
  }

  public static Map entriesOnlyOnRight(
      SortedMapDifference sortedMapDifference) {
    return sortedMapDifference.entriesOnlyOnRight_2();
  }

  public static Map entriesOnlyOnLeft(
      SortedMapDifference sortedMapDifference) {
    return sortedMapDifference.entriesOnlyOnLeft_2();
  }
}
