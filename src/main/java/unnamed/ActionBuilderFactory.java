/*
 * Returns a new Notification.Action.Builder from the constructor that takes an Icon, a title and a
 * PendingIntent, passing the three arguments straight through.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

/**
 * Creates a new notification action {@link Notification.Action.Builder}.
 */
public final class ActionBuilderFactory {
  public static Notification.Action.Builder createActionBuilder(
      Icon icon, CharSequence title, PendingIntent pendingIntent) {
    return new Notification.Action.Builder(icon, title, pendingIntent);
  }
}
