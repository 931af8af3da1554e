/*
 * Supplies the row layout and binding that FeedAdapter's getView calls. createView inflates a new
 * row, and initHolder caches its child views and applies the header style colours once per new
 * row. bindEntry then fills those views for each entry shown. findIconView hands the thumbnail to
 * FeedAdapter, which sets the cached image after bindEntry has run.
 */
package com.cyvotia.app183142.feed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.HeaderStyle;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.image.callback.ActivityImageCallback;
import com.cyvotia.app183142.ui.ViewHolder;
import com.cyvotia.app183142.util.DateParser;
import com.cyvotia.app183142.util.StringUtil;

/**
 * The feed list row (layout feed_entry_row): thumbnail, title, author, summary, date and icons for
 * audio, video and map. Title and the other texts take the configured row colours; empty texts,
 * the thumbnail of an entry without image and the icons of absent media are hidden.
 */
public final class DefaultFeedAdapter extends FeedAdapter {

    public DefaultFeedAdapter(Context context, ActivityImageCallback callback) {
        super(context, callback);
    }

    @Override
    public final ImageView findIconView(View view) {
        // Returns the same view initHolder stores as imageView, so bindEntry's visibility and
        // FeedAdapter's drawable act on one view.
        return (ImageView) view.findViewById(R.id.feed_row_thumbnail);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        // With a null root, the layout's own root layout parameters are not applied.
        return inflater.inflate(R.layout.feed_entry_row, null);
    }

    @Override
    public final void initHolder(View view, ViewHolder holder) {
        holder.row = (ViewGroup) view;
        holder.imageView = (ImageView) view.findViewById(R.id.feed_row_thumbnail);
        holder.title = (TextView) view.findViewById(R.id.feed_row_title);
        holder.authorName = (TextView) view.findViewById(R.id.feed_row_author);
        holder.summary = (TextView) view.findViewById(R.id.feed_row_summary);
        holder.pubDate = (TextView) view.findViewById(R.id.feed_row_date);
        holder.audioIcon = (ImageView) view.findViewById(R.id.feed_row_audio);
        holder.movieIcon = (ImageView) view.findViewById(R.id.feed_row_movie);
        holder.geoIcon = (ImageView) view.findViewById(R.id.feed_row_geo);
        // Colours are read only when a row is created, so recycled rows keep the colours they were
        // given then.
        HeaderStyle style = SystemManager.getInstance().getConfigModule().getConfig().getHeaderStyle();
        holder.title.setTextColor(style.getRowTitleColor());
        holder.authorName.setTextColor(style.getRowDescColor());
        holder.summary.setTextColor(style.getRowDescColor());
        holder.pubDate.setTextColor(style.getRowDescColor());
    }

    @Override
    public final void bindEntry(ViewHolder holder, Entity entry) {
        // Every field is set on each bind, since a recycled row still holds the previous entry's
        // values.
        setText(holder.title, entry.getTitle());
        setText(holder.authorName, entry.getAuthorName());
        // The summary may hold HTML; the row shows its text, without image placeholders.
        setText(holder.summary, entry.getSummary() != null
                ? Html.fromHtml(entry.getSummary()).toString().replace("\uFFFC", "").trim() : null);
        // An entry without a date passes null, which hides the date view.
        setText(holder.pubDate, entry.getPubdate() != null ? DateParser.shortDateFormat.format(entry.getPubdate()) : null);
        // Without an image url the thumbnail is hidden, and FeedAdapter also sets its drawable to
        // null.
        holder.imageView.setVisibility(visibility(entry.getImageUrl()));
        holder.audioIcon.setVisibility(visibility(entry.getPlayableAudioUrl()));
        holder.movieIcon.setVisibility(visibility(entry.getPlayableVideoUrl()));
        // The map icon depends on the latitude text alone; longitude is not checked.
        holder.geoIcon.setVisibility(visibility(entry.getGeoPointLat()));
    }

    private static void setText(TextView view, String text) {
        // The text is set even when blank, so a hidden view never keeps an older entry's text.
        view.setText(text);
        view.setVisibility(visibility(text));
    }

    private static int visibility(String value) {
        // One rule for texts and urls: a value the blank check accepts hides the view, and any
        // other value shows it.
        return StringUtil.isBlankOrNull(value) ? View.GONE : View.VISIBLE;
    }
}
