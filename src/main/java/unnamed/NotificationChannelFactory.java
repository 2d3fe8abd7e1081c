package unnamed;

import android.app.NotificationChannel;

/** Factory class to create a new {@link NotificationChannel} instance */
public final class NotificationChannelFactory {
  /**
   * Values pass unchanged to the platform constructor. Creating the channel does not register it.
   */
  public static NotificationChannel createNotificationChannel(
      String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }
}
