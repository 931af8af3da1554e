/*
 * Map overlay that keeps OverlayItems in a list. addItem calls populate after each add so the
 * overlay rereads items through size and createItem. Markers are anchored at their bottom center.
 */
package com.cyvotia.app183142.overlay;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class ItemOverlay extends ItemizedOverlay {

	private final ArrayList items = new ArrayList();

	public final void addItem(OverlayItem item) {
		items.add(item);
		populate();
	}

	protected final OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}

	public final int size() {
		return items.size();
	}

	public ItemOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
	}
}
