/*
 * Turns load status values into English sentences by exact match. Any value not listed falls back
 * to a generic loaded or failed sentence, chosen by its masked high digits.
 */
package com.cyvotia.app183142.cache;

import android.content.Context;

/**
 * Text for the load status flags: describe(int) for logs, describe(Context, int) for the screen.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String describe(int flags) {
        // Example: 256 gives "The cached copy has expired (0x100)".
        return describe(null, flags) + " (0x" + Integer.toHexString(flags) + ")";
    }

    public static String describe(Context context, int flags) {
        // The context is never read, so the null passed by describe(int) changes nothing.
        switch (flags) {
            case 0x01000001:
                return "Loaded from the network";
            case 0x01000011:
                return "Loaded from the cache";
            case 0x01000010:
                return "Already loaded";
            case 0x01111111:
                return "Not loaded yet";
            case 256:
                return "The cached copy has expired";
            case 0x10000001:
                return "No content was found";
            case 0x10000010:
                return "Not enough memory to load the content";
            case 0x10000011:
                return "Could not read or store the content";
            case 0x10000100:
                return "The server returned an error";
            case 0x10000101:
                return "No content source is available";
            case 0x10000111:
                return "The content could not be read";
            case 0x10001000:
                return "The connection timed out";
            case 0x10001001:
                return "The address is not valid";
            case 0x10001010:
                return "The content is too large";
            case 0x10001011:
                return "The content could not be processed";
            case 0x10001110:
                return "No internet connection";
            default:
                // Masks the value with 0x11000000. For example, 0x01000100 masks to 0x01000000 and
                // reads "Loaded", while 0x10000110 masks to 0x10000000 and reads as a failure.
                return (flags & 0x11000000) == 0x01000000 ? "Loaded" : "Unable to load the content";
        }
    }
}
