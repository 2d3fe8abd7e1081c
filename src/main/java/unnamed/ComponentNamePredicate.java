/*
 * Predicate holding one ComponentName that accepts an object equal to it; and, negate and or hand
 * this instance and the other predicate to PredicateDefaults.
 */
package unnamed;

import android.content.ComponentName;

import androidx.core.util.Predicate;

/** Predicate that only accepts ComponentName's that equal to the given value. */
public final class ComponentNamePredicate implements Predicate {

  public final ComponentName component;

  public ComponentNamePredicate(ComponentName component) {
    this.component = component;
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
  public final boolean test(Object other) {
    // The argument is cast first, so a value that is not a ComponentName throws
    // ClassCastException, while null passes the cast and compares unequal.
    return component.equals((ComponentName) other);
  }
}
