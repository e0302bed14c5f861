package com.selnerio.iapps.assistivetouch.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device-admin receiver; its policy (force-lock, for the Lock action) is declared in
 * res/xml/device_admin.xml.
 */
public class EasyTouchDeviceAdminReceiver extends DeviceAdminReceiver {
}
