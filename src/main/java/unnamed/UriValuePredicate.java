/*
 * Predicate whose test casts the value to Uri and returns IntentSanitizer.Builder.i of it, so any
 * other type throws ClassCastException; and, negate and or hand this instance to
 * PredicateDefaults.
 */
package unnamed;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriValuePredicate implements Predicate {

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
    return IntentSanitizer.Builder.i((Uri) value);
  }
}
