package com.learn.english.admin;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device-admin receiver; ArticleWebView removes it as an active admin.
 */
public class DeviceAdminDemo extends DeviceAdminReceiver {
}
