/*
 * Predicate whose test passes the object, unchanged, to IntentSanitizer.Builder.l and returns that
 * result; and, negate and or hand this instance and the other predicate to PredicateDefaults.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ObjectPredicate implements Predicate {

  @Override
  public Predicate and(Predicate predicate) {
    return PredicateDefaults.and(this, predicate);
  }

  @Override
  public Predicate negate() {
    return PredicateDefaults.negate(this);
  }

  @Override
  public Predicate or(Predicate predicate) {
    return PredicateDefaults.or(this, predicate);
  }

  @Override
  public final boolean test(Object object) {
    return IntentSanitizer.Builder.l(object);
  }
}
