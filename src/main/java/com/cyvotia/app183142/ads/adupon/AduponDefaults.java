/*
 * Declares an empty final class that AduponAdProvider instantiates into a field.
 */
package com.cyvotia.app183142.ads.adupon;

public final class AduponDefaults
{
}
