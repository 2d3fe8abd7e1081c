/*
 * Predicate whose test casts the value to String and returns IntentSanitizer.Builder.j of it, so a
 * non-String throws ClassCastException; and, negate and or go through PredicateDefaults.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringCheckPredicate implements Predicate {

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
  public final boolean test(Object value) {
    return IntentSanitizer.Builder.j((String) value);
  }
}
