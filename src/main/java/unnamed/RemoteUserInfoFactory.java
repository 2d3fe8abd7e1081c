/*
 * Returns a new RemoteUserInfo, passing the package name, process id and user id straight to the
 * platform constructor.
 */
package unnamed;

import android.media.session.MediaSessionManager;

/**
 * Factory class to create {@link MediaSessionManager.RemoteUserInfo} instance
 */
public final class RemoteUserInfoFactory {
  public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(
      String packageName, int pid, int uid) {
    return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
  }
}
