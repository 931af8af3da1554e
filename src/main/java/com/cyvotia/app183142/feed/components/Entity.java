/*
 * Holds one feed entry as a row of the entity table, with ORMLite storing each annotated field as
 * a column. FeedFormat fills an Entity while parsing and sets its url last, from the entry's link
 * or id or a hash fallback, so every parsed entry has a primary key. getIdentifier hands out that
 * same url. getContent is the one accessor that replaces a missing value instead of returning it
 * as stored.
 */
package com.cyvotia.app183142.feed.components;

import com.cyvotia.app183142.db.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row of the entity table: one feed entry. The url is the id, so an entry shared by two
 * feeds is stored once and linked to both through FeedEntity rows. A status of 1 hides the entry.
 */
@DatabaseTable(tableName = "entity")
public class Entity implements Identifiable {

    /**
     * With id = true this column is the primary key, so it has to be set before the row is
     * created, and two entries with the same url map to one row.
     */
    @DatabaseField(id = true)
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private String link;

    @DatabaseField
    private String summary;

    @DatabaseField
    private String content;

    @DatabaseField
    private String authorName;

    /**
     * Parsed from RSS pubDate, or from Atom published and else updated; null when the value is
     * absent or unreadable.
     */
    @DatabaseField
    private Date pubdate;

    /**
     * FeedFormat leaves this unset, so a freshly parsed entry holds null here.
     */
    @DatabaseField
    private Date dateCreated;

    /**
     * An int defaults to 0, so a new entry is shown until its status is set to 1.
     */
    @DatabaseField
    private int status;

    /**
     * The first image url met among enclosures and media content, else the url of the first media
     * thumbnail.
     */
    @DatabaseField
    private String imageUrl;

    /**
     * Only the first audio url found is kept, because setMedia fills this just while it is null;
     * the same holds for the video url.
     */
    @DatabaseField
    private String playableAudioUrl;

    @DatabaseField
    private String playableVideoUrl;

    /**
     * Latitude and longitude stay strings, as they travel in string extras.
     */
    @DatabaseField
    private String geoPointLat;

    /**
     * Filled together with the latitude, from a two-part georss point or else from separate geo
     * lat and long elements.
     */
    @DatabaseField
    private String geoPointLong;

    /**
     * ORMLite needs this no-argument constructor to build rows it reads back.
     */
    public Entity() {
    }

    /**
     * Returns the primary key, so Identifiable callers and the table agree on one key per entry.
     */
    @Override
    public final Object getIdentifier() {
        return url;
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

    public final String getLink() {
        return link;
    }

    public final void setLink(final String link) {
        this.link = link;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    /**
     * Never null: an entry without content gives an empty string.
     */
    public final String getContent() {
        return content != null ? content : "";
    }

    public final void setContent(final String content) {
        this.content = content;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(final String authorName) {
        this.authorName = authorName;
    }

    public final Date getPubdate() {
        return pubdate;
    }

    public final void setPubdate(final Date pubdate) {
        this.pubdate = pubdate;
    }

    public final Date getDateCreated() {
        return dateCreated;
    }

    public final void setDateCreated(final Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public final void setPlayableAudioUrl(final String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(final String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getGeoPointLat() {
        return geoPointLat;
    }

    public final void setGeoPointLat(final String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong() {
        return geoPointLong;
    }

    public final void setGeoPointLong(final String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }
}
