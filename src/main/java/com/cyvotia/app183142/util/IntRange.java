/*
 * Mutable pair of public int bounds, with no check that start comes before end.
 */
package com.cyvotia.app183142.util;

public final class IntRange {
	public int start, end;
}
