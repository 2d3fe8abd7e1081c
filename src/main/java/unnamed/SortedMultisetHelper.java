package unnamed;

import com.google.common.collect.SortedMultiset;

import java.util.Set;
import java.util.SortedSet;

/**
 * Both methods return the same elementSet result, typed either as SortedSet or as Set.
 */
public final class SortedMultisetHelper {

  public static SortedSet sortedElementSet(SortedMultiset sortedMultiset) {
    return sortedMultiset.elementSet();
  }

  public static Set elementSet(SortedMultiset sortedMultiset) {
    return sortedMultiset.elementSet();
  }
}
