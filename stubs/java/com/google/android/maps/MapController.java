// Stand-in for Google Maps Android API v1 com.google.android.maps.MapController: holds the centre
// and span it is given.
package com.google.android.maps;

public final class MapController {
	private GeoPoint center;
	private int latSpanE6;
	private int lonSpanE6;

	MapController() {
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}
}
