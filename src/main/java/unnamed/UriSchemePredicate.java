/*
 * Predicate that keeps one String and tests a Uri by passing that String and the argument, cast to
 * Uri, to IntentSanitizer.Builder.c; a non-Uri throws ClassCastException. and, negate and or go
 * through PredicateDefaults.
 */
package unnamed;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriSchemePredicate implements Predicate {

  public final String value;

  public UriSchemePredicate(String value) {
    this.value = value;
  }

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
  public final boolean test(Object o) {
    return IntentSanitizer.Builder.c(value, (Uri) o);
  }
}
