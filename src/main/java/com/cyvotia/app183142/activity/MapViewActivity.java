package com.cyvotia.app183142.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.overlay.ItemOverlay;
import com.cyvotia.app183142.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A class representing an activity to view a location on a map.  
 * The address of the coordinates can also be looked up from the menu.
 */
public class MapViewActivity extends MapActivity
{
  private double longitude;
  private double latitude;
  
  /**
   * No route is drawn on this map, so MapActivity is told false.
   */
  protected boolean isRouteDisplayed()
  {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The title must be removed before setContentView.
    super.onCreate(savedInstanceState);

    // remove the title
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.feed_map_view);

    MapView mapView = (MapView) findViewById(R.id.feed_map_view);

    // add zoom controls
    mapView.setBuiltInZoomControls(true);

    // read the coordinates and caption from the intent extras
    String glong = getIntent().getExtras().getString("long");
    String glat = getIntent().getExtras().getString("lat");
    String caption = getIntent().getExtras().getString("caption");
    // "long" and "lat" must be present, parseable numbers; otherwise onCreate throws.
    longitude = Double.parseDouble(glong);
    latitude = Double.parseDouble(glat);
    // GeoPoint takes microdegrees: 51.5 becomes 51500000. intValue drops any fraction beyond six
    // decimals.
    Double lon = longitude * 1E6;
    Double lat = latitude * 1E6;
    GeoPoint coordinate = new GeoPoint(lat.intValue(), lon.intValue());

    List<Overlay> mapOverlays = mapView.getOverlays();
    Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
    ItemOverlay itemOverlay = new ItemOverlay(drawable);
    OverlayItem overlayItem = new OverlayItem(coordinate, caption, caption);

    mapView.getController().animateTo(coordinate);
    // A span of 10000 microdegrees is 0.01 degrees in each direction.
    mapView.getController().zoomToSpan(10000, 10000);
    itemOverlay.addItem(overlayItem);
    mapOverlays.add(itemOverlay);

  }

  /**
   * Put the option overlay on the menu bar
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    MenuInflater mi = getMenuInflater();
    mi.inflate(R.menu.map_context_menu, menu);
    return true;
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean retval = false;
    switch (item.getItemId())
    {
      case R.id.mnu_find_address:
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try
        {
          // Asks for at most one address. An empty result, or null when no geocoder backend is
          // available, does nothing, but the item is still reported as handled.
          List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
          if (addresses != null && addresses.size() > 0)
          {
            // add the found address to the query string I have to put ?q= before the address or else it's
            // interpreted incorrectly
            Uri uri = Uri.parse("geo:0,0?q=" + AddressFormatter.formatAddress(addresses.get(0)));

            // send an intent off to the appropriate application
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
          }

        }
        catch (IOException e)
        {
          // something went really wrong
          ErrorReporter.report(e);
        }
        retval = true;
        break;
    }

    return retval;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    // Finishes when a result arrives for request code 9000.
    if (requestCode == 9000)
    {
      finish();
    }
  }
}
