package lib.common.android.kit.base.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * Location settings of the phone. Newer Android versions need location on to start a hotspot or
 * read Wi-Fi names.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
