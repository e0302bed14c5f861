/*
 * Reacts to the charger being plugged in. Unless one of four listed packages is installed, it
 * opens the charge confirmation screen. Once the don't-remind preference is set, it instead opens
 * the charge optimize screen, and only when the charge setting is on. Unplugging is received but
 * does nothing. Both preferences are read through PreferenceHelper with a default of false.
 */
package com.selnerio.iapps.assistivetouch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnerio.iapps.assistivetouch.activity.ChargeOptimizeActivity;
import com.selnerio.iapps.assistivetouch.activity.ConfirmChargeActivity;
import com.selnerio.iapps.assistivetouch.activity.SettingChargeActivity;

import unnamed.PreferenceHelper;
import unnamed.ProcessCleaner;

public class PlugInControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        String action = intent.getAction();

        // Checked on every broadcast, including disconnects. Any one of the four packages being
        // present suppresses both screens.
        boolean otherBoosterInstalled = ProcessCleaner.isPackageInstalled(context, "booster.optimizer.cleaner") || ProcessCleaner.isPackageInstalled(context, "com.easytouch.assistivetouch")
                || ProcessCleaner.isPackageInstalled(context, "com.att.swipe.assistivetouch") || ProcessCleaner.isPackageInstalled(context, "com.att.assistivetouch2");

        if (action.equals(Intent.ACTION_POWER_CONNECTED) && !otherBoosterInstalled) {
            boolean dontRemind = preferenceHelper.getBoolean(ConfirmChargeActivity.dontRemindKey, false);
            if (!dontRemind) {
                Intent im = new Intent(context, ConfirmChargeActivity.class);
                // Needed because a receiver's context is not an activity, so the started activity
                // must go in a new task.
                im.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(im);
            } else {
                boolean charge = preferenceHelper.getBoolean(SettingChargeActivity.chargeKey, false);
                if (charge) {
                    Intent im = new Intent(context, ChargeOptimizeActivity.class);
                    im.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(im);
                }
            }
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            // nothing to do on disconnect
        }
    }
}
