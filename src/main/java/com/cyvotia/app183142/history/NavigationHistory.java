package com.cyvotia.app183142.history;

import java.util.LinkedList;

/**
 * Stack of visited sections; the top is the section shown now.
 */
public final class NavigationHistory {
    private final LinkedList entries = new LinkedList();

    public final synchronized HistoryEntry push(String key, String label, int index) {
        HistoryEntry entry = new HistoryEntry(key, label, index);
        entries.addFirst(entry);
        return entry;
    }

    /**
     * Drops the current section and returns the one before it, which becomes the current one, or
     * null when there is none.
     */
    public final synchronized HistoryEntry pop() {
        if (!entries.isEmpty()) {
            entries.removeFirst();
        }
        return entries.isEmpty() ? null : (HistoryEntry) entries.getFirst();
    }
}
