package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;

import unnamed.MemoryFormatter;
import unnamed.ProcessCleaner;

/**
 * Opened on power connected when the charge option is on: frees memory, applies the system
 * tweaks (brightness, screen timeout, Bluetooth, sync) and shows what was freed.
 */
public class ChargeOptimizeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_optimize);

        // Memory is freed before the tweaks run, and the freed amount comes from this call alone.
        // The false argument is passed as it stands.
        float freed = ProcessCleaner.cleanMemory(this, false);
        MemoryFormatter.applySystemTweaks(this);

        TextView resultText = (TextView) findViewById(R.id.charge_optimize_tv_result);
        // The float is joined as is, so 12.5 shows as "Freed 12.5 MB RAM" and a whole value as
        // "Freed 12.0 MB RAM".
        resultText.setText("Freed " + freed + " MB RAM");

        findViewById(R.id.charge_optimize_bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
