/*
 * Starts EasyTouchService with the start-foreground action, checks MainActivity.canDrawOverlays,
 * and closes without showing any UI.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

public class ShowIconActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent startIntent = new Intent(this, EasyTouchService.class);
		startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
		if (!MainActivity.canDrawOverlays(this)) {
			finish();
		}
		startService(startIntent);
		finish();
	}
}
