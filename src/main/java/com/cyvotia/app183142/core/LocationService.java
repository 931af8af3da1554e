/*
 * Keeps the latest network-based location. At start it registers for updates from the network
 * provider, but only if coarse location permission is granted. release unregisters. lastLocation
 * stays null until the first update arrives, and it is also null when permission was not granted.
 */
package com.cyvotia.app183142.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationService extends LifecycleService implements LocationListener {
	
	private Location lastLocation;
	
	protected final boolean initialize(Context context) {
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Zero minimum time and zero distance ask for every update the provider produces.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
		return true;
	}

	/**
	 * removeUpdates runs even when permission was denied and nothing was registered.
	 */
	protected final void release(Context context) {
		// Stopping ends the updates that initialize asked for.
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}
	
	public final void onLocationChanged(Location location) {
		lastLocation = location;
	}

	public final void onProviderDisabled(String provider) {}
	public final void onProviderEnabled(String provider) {}
	public final void onStatusChanged(String provider, int status, Bundle extras) {}
	
	public final Location getLastLocation(){
		return this.lastLocation;
	}

}
