package com.cyvotia.app183142.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ORMLite row of the feed table. The database generates id; url is the address the feed was
 * requested from. The entries are not stored here but linked through FeedEntity rows.
 */
@DatabaseTable(tableName = "feed")
public class Feed {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private String baseUrl;

    @DatabaseField
    private Date lastUpdated;

    private List entries;

    /**
     * ORMLite needs this no-argument constructor to build rows it reads back.
     */
    public Feed() {
    }

    public final Integer getId() {
        return id;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void setLastUpdated(final Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(final List entries) {
        this.entries = entries;
    }

    /**
     * Returns the entry at index, or null when there is no such entry.
     */
    public final Entity get(final int index) {
        return entries != null && index >= 0 && index < entries.size() ? (Entity) entries.get(index) : null;
    }

    /**
     * Returns the first entry whose url equals the given one, or null.
     */
    public final Entity findByUrl(final String entityUrl) {
        if (entries != null) {
            for (Iterator it = entries.iterator(); it.hasNext();) {
                final Entity entity = (Entity) it.next();
                if (entity.getUrl() != null && entity.getUrl().equals(entityUrl)) {
                    return entity;
                }
            }
        }
        return null;
    }
}
