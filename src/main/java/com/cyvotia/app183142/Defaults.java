/*
 * Declares an empty final class that has no fields or methods.
 */
package com.cyvotia.app183142;

public final class Defaults {
}
