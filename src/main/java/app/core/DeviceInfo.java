/*
 * Reads device properties: the model, the serial, the secure Android id and the current locale
 * string.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getSerial() {
        String serial = Build.SERIAL;
        // The literal "unknown" becomes null, so callers test only for null.
        return (!serial.equals("unknown")) ? serial : null;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public String getLocale() {
        return context.getResources().getConfiguration().locale.toString();
    }
}
