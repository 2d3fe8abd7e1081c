package unnamed;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

/**
 * Both setters forward to the SupportMenuItem methods of the same name. Null text is accepted, and
 * the returned item is whatever that call returns.
 */
public final class MenuItemHelper {
  @NonNull
  public static MenuItem setTooltipTextCompat(SupportMenuItem supportMenuItem,
      @Nullable CharSequence tooltipText) {
    return supportMenuItem.setTooltipText(tooltipText);
  }

  @NonNull
  public static MenuItem setContentDescriptionCompat(SupportMenuItem supportMenuItem,
      @Nullable CharSequence contentDescription) {
    return supportMenuItem.setContentDescription(contentDescription);
  }
}
