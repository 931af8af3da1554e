// Stand-in for Google Maps Android API v1 com.google.android.maps.Overlay.
package com.google.android.maps;

public abstract class Overlay {
}
