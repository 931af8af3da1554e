/*
 * Declares an empty public final class with no members.
 */
package com.cyvotia.app183142.feed;

public final class FeedUtils {
}
