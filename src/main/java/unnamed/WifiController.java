/*
 * Reads and toggles the Wi-Fi radio through WifiManager, using 1 and 0 for on and off, and can
 * open the system Wi-Fi settings screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiController {
    private Context context;
    private WifiManager wifiManager;
    public WifiController(Context context) {
        try{
            this.context = context;
            wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        } catch(Exception e){}
    }
    public int isWifiEnabled() {
        return (wifiManager.isWifiEnabled())?1:0;
    }
    public void setWifiState(int value)
    {
        // 0 turns Wi-Fi off; any other value, for example 2, turns it on.
        if(value == 0) {
            wifiManager.setWifiEnabled(false);
        }else{
            wifiManager.setWifiEnabled(true);
        }
    }
    public void openWifiSettings(){
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets startActivity work when the stored context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
