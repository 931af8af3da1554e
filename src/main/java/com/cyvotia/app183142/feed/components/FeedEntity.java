/*
 * ORMLite row linking one Feed to one Entity through the feed_id and entity_id foreign-key
 * columns, with an id generated by the database.
 */
package com.cyvotia.app183142.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true, columnName = "feed_id")
    private Feed feed;

    @DatabaseField(foreign = true, columnName = "entity_id")
    private Entity entity;

    /**
     * No-argument constructor used by ORMLite when it builds objects from query rows.
     */
    public FeedEntity() {
    }

    public FeedEntity(final Feed feed, final Entity entity) {
        this.feed = feed;
        this.entity = entity;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(final Feed feed) {
        this.feed = feed;
    }

    public final Entity getEntity() {
        return entity;
    }

    public final void setEntity(final Entity entity) {
        this.entity = entity;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(final Integer id) {
        this.id = id;
    }
}
