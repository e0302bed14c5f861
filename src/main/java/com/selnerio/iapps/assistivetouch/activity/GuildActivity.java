/*
 * Shows a guidance screen whose HTML-formatted message is chosen by comparing Build.BRAND,
 * ignoring case, against four brand names. Other brands leave the text view as the layout set it.
 * The button writes 3 under MainActivity.launchTimeKey through PreferenceHelper and closes the
 * screen.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;

import unnamed.PreferenceHelper;

public class GuildActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guild);

        TextView txtGuild = (TextView) findViewById(R.id.guild_text);

        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            txtGuild.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v6)));
        } else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
            txtGuild.setText(Html.fromHtml(getString(R.string.message_autostart_emui)));
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            txtGuild.setText(Html.fromHtml(getString(R.string.message_autostart_oppo_coloros2)));
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            txtGuild.setText(Html.fromHtml(getString(R.string.message_autostart_samsung_smart)));
        }

        findViewById(R.id.guild_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference write happens before finish(), so it is stored even though the
                // activity then closes.
                PreferenceHelper.getInstance(GuildActivity.this).putInt(MainActivity.launchTimeKey, 3);
                finish();
            }
        });
    }
}
