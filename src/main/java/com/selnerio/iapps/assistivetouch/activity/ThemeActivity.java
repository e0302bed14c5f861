/*
 * Shows the available themes in a grid, built from app.getThemeIds(). A tap on an item saves its
 * position as the application's theme index, returns that position to the caller under the "theme"
 * extra with RESULT_OK, and closes the screen with an exit transition.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;

import unnamed.ThemeAdapter;

public class ThemeActivity extends Activity {
	private EasyTouchApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (EasyTouchApplication) getApplicationContext();

		setContentView(R.layout.theme_activity_layout);

		GridView gridView = findViewById(R.id.theme_activity_gv_icon);

		// The adapter receives the application's theme id list, which fixes the order that grid
		// positions map to.
		gridView.setAdapter(new ThemeAdapter(ThemeActivity.this, 0, app.getThemeIds()));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
															long id) {
				Intent returnIntent = new Intent();
				// The caller receives the grid position under "theme" together with RESULT_OK.
				returnIntent.putExtra("theme", position);
				setResult(RESULT_OK, returnIntent);

				// The grid position doubles as the theme index, so the adapter order must match
				// app.getThemeIds().
				app.setThemeIndex(position);

				ThemeActivity.this.finish();

				unnamed.ActivityUtils.applyExitTransition(ThemeActivity.this);
			}

		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back leaves without calling setResult, so the caller gets the default cancelled result.
		unnamed.ActivityUtils.applyExitTransition(this);
	}
}
