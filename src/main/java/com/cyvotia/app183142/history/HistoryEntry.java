package com.cyvotia.app183142.history;

/**
 * One visited section: its key (URL), label (name) and view index.
 */
public final class HistoryEntry {
    public String key;
    public String label;
    public int index;

    public HistoryEntry(String key, String label, int index) {
        this.key = key;
        this.label = label;
        this.index = index;
    }
}
