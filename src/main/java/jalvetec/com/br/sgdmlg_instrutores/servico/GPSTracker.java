package jalvetec.com.br.sgdmlg_instrutores.servico;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Gives the last position the device knows, read from LocationManager like ActivityMapa does.
 * It asks for no updates, so it does not wait for a new fix.
 */
public class GPSTracker {

    private Context mContext;

    public GPSTracker(Context context) {
        this.mContext = context;
    }

    /**
     * The last GPS fix, or the last network fix when GPS has none. Null when location permission
     * is missing, both providers are off, or neither has a fix yet.
     */
    public Location getLocation() {

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager == null)
            return null;

        Location mLocation = null;

        // obtem a localizacao via GPS
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // Obtem a localizacao da rede WI-FI
        if (mLocation == null && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        return mLocation;
    }
}
