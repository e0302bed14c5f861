package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.selnerio.iapps.assistivetouch.service.EasyTouchDeviceAdminReceiver;

import unnamed.LockNoticeDialog;

/**
 * Started by ScreenLockController when the app is not a device admin: shows LockNoticeDialog;
 * confirm asks the system to add the admin receiver, cancel closes.
 */
public class DeviceAdminActivity extends Activity {

    /**
     * Kept in a field so the listener callbacks, built before the dialog is assigned, can still
     * dismiss it.
     */
    private LockNoticeDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No layout is set; the dialog is all this screen shows.
        dialog = new LockNoticeDialog(this, new LockNoticeDialog.LockNoticeListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        new ComponentName(DeviceAdminActivity.this, EasyTouchDeviceAdminReceiver.class));
                // The add-admin screen is started before the dismiss. Dismissing finishes this
                // activity, so the system screen is what stays in front.
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // However the dialog goes (buttons or back), this screen goes with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
