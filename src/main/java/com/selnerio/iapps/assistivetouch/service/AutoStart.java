/*
 * Starts EasyTouchService with a fixed action string on every broadcast this receiver gets,
 * whatever that broadcast's action is.
 */
package com.selnerio.iapps.assistivetouch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startIntent = new Intent(context, EasyTouchService.class);
        startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
        context.startService(startIntent);
    }
}
