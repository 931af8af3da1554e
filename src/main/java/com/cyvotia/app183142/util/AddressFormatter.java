/*
 * Joins the parts of an Android Address into one line: feature name, each address line, locality,
 * admin area and country, in that order. Each part is followed by a space, and the final space is
 * trimmed off. Parts that are blank, or the word null in any case, are left out.
 */
package com.cyvotia.app183142.util;

import android.location.Address;

public final class AddressFormatter {
	public static final String formatAddress(Address paramAddress) {

		StringBuilder address = new StringBuilder();

		if (!StringUtil.isBlankOrNull(paramAddress.getFeatureName())) {
			address.append(paramAddress.getFeatureName());
			address.append(" ");
		}

		// getMaxAddressLineIndex is -1 when there are no address lines, so the loop body does not
		// run.
		for (int i = 0; i <= paramAddress.getMaxAddressLineIndex(); i++) {
			if (!StringUtil.isBlankOrNull(paramAddress.getAddressLine(i))) {
				address.append(paramAddress.getAddressLine(i));
				address.append(" ");
			}
		}

		if (!StringUtil.isBlankOrNull(paramAddress.getLocality())) {
			address.append(paramAddress.getLocality());
			address.append(" ");
		}

		if (!StringUtil.isBlankOrNull(paramAddress.getAdminArea())) {
			address.append(paramAddress.getAdminArea());
			address.append(" ");
		}

		if (!StringUtil.isBlankOrNull(paramAddress.getCountryName())) {
			address.append(paramAddress.getCountryName());
			address.append(" ");
		}

		return address.toString().trim();
	}
}
