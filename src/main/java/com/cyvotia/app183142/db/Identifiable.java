/*
 * Exposes the key LocalSync uses to match server items against local identifiers.
 */
package com.cyvotia.app183142.db;

public interface Identifiable {
	Object getIdentifier();
}
