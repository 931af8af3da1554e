/*
 * Displays one feed entry. onCreate reads the "url", "entry_url" and "caption" extras, starts
 * SystemManager and its database module, and finds the entry in the cached feed. A YouTube watch
 * link or a location-only entry is handed to another activity with request code 9000, and
 * onActivityResult then finishes this one. Otherwise onCreate assembles HTML from header styles,
 * the escaped title and author, the date, media buttons, linkified content, main.css and module
 * snippets, and loads it into the WebView. Audio entries also get a mini player bar whose listener
 * classes share audioBarVisible, seeking, seekBar and audioPlayer. Setup failures are reported and
 * return to MainActivity.
 */
package com.cyvotia.app183142.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.ModuleConfig;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.feed.FeedUtils;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.link.ActivityLauncher;
import com.cyvotia.app183142.link.UrlOverrideClient;
import com.cyvotia.app183142.media.audio.AudioPlayer;
import com.cyvotia.app183142.socialize.SocializeActionBar;
import com.cyvotia.app183142.util.AlertUtil;
import com.cyvotia.app183142.util.DateParser;
import com.cyvotia.app183142.util.StreamUtil;
import com.cyvotia.app183142.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Null until onCreate finds the entry; onCreateOptionsMenu checks it before leaving the
     * link-based items enabled.
     */
    Entity entry;
    private String feedUrl;
    /**
     * Resolves and opens external links; it is used for the YouTube hand-off and for the open-link
     * menu item.
     */
    ActivityLauncher activityLauncher;
    private String entryUrl;
    private final FeedUtils feedLoader = new FeedUtils();
    View adView;
    /**
     * Set true only by AudioBarPlayingRunnable once playback is running, and false by
     * hideAudioBar. Play clicks and seeks are ignored while it is false.
     */
    boolean audioBarVisible = false;
    /**
     * True while the user drags the seek bar; AudioPlayerListener.onProgress sends no position
     * updates while it is set.
     */
    boolean seeking = false;
    /**
     * Created only by showAudioBar, so it stays null for entries without playable audio.
     */
    AudioPlayer audioPlayer;
    /**
     * Null unless showAudioBar ran; handleMessage checks it before applying progress.
     */
    SeekBar seekBar = null;

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Missing extras make this throw, and the outer catch turns that into a return to
            // MainActivity.
            feedUrl = this.getIntent().getExtras().getString("url");
            entryUrl = this.getIntent().getExtras().getString("entry_url");
            String caption = this.getIntent().getExtras().getString("caption");

            // The system and its database module are started before any of the feed or config
            // lookups below.
            SystemManager.getInstance().start(this);

            SystemManager.getInstance().getDatabaseModule().start(this);

            SocializeActionBar actionBar = new SocializeActionBar();
            // The action bar wraps the entry layout, so views can only be looked up after this
            // call.
            setContentView(actionBar.createActionBar(this, R.layout.feed_web_view, feedUrl, entryUrl, caption));

            webView = (WebView) findViewById(R.id.feed_entry_webview);
            activityLauncher = new ActivityLauncher();
            final WebSettings wSettings = webView.getSettings();
            // Scripts in the loaded page, including any module JS snippet appended below, need
            // JavaScript enabled.
            wSettings.setJavaScriptEnabled(true);
            wSettings.setGeolocationEnabled(true);

            StatsService.getStatsTracker().debug("Loading entry for URL " + entryUrl);

            if (feedUrl != null) {
                final Feed f = SystemManager.getInstance().getFeedModule().getFeedManager().getCachedFeed(feedUrl);
                // If no cached feed exists, f is null and f.getUrl() throws; the outer catch
                // handles that by returning to MainActivity.
                entry = SystemManager.getInstance().getFeedModule().getFeedManager().getEntity(f.getUrl(), entryUrl);
                if (entry != null) {
                    final Entity e = entry;

                    // handle stays true only when neither hand-off below fires. Each hand-off uses
                    // request code 9000, so this activity closes when the launched one returns.
                    boolean handle = true;
                    // The match ignores case because the link is lowercased first.
                    if (!StringUtil.isBlankOrNull(e.getLink()) &&
                            e.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                        Intent intent = activityLauncher.resolveIntent(this, e.getLink());
                        // When resolveIntent returns null nothing is launched, yet handle is still
                        // cleared, so no page is built.
                        if (intent != null) {
                            startActivityForResult(intent, 9000);
                        }
                        handle = false;
                    }

                    // An entry with a latitude but no content opens straight into the map; an
                    // entry with content keeps the page and gets a map button instead.
                    if (handle && !StringUtil.isBlankOrNull(e.getGeoPointLat()) &&
                            StringUtil.isBlankOrNull(e.getContent())) {
                        Intent intent = new Intent(this, MapViewActivity.class);
                        intent.putExtra("lat", e.getGeoPointLat());
                        intent.putExtra("long", e.getGeoPointLong());
                        intent.putExtra("caption", e.getTitle());
                        startActivityForResult(intent, 9000);
                        handle = false;
                    }

                    if (handle) {
                        // showAudioBar reports its own failures, and page building continues
                        // either way.
                        if (!StringUtil.isBlankOrNull(entry.getPlayableAudioUrl())) {
                            showAudioBar(entryUrl);
                        }
                        // DATA
                        final StringBuilder html = new StringBuilder();

                        // Build the top part of the page
                        html.append("<style>");
                        // The same configured header colour is applied to the title, author and
                        // date rules.
                        html.append("#cyvotia-header-title {font-size:16pt;color:" +
                                SystemManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getColorRgb() + "}");
                        html.append("#cyvotia-header-author {font-size:12pt;color:" +
                                SystemManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getColorRgb() + "}");
                        html.append("#cyvotia-header-date {font-size:10pt;color:" +
                                SystemManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getColorRgb() + "}");
                        html.append("</style>");

                        // Title
                        if (!StringUtil.isBlankOrNull(e.getTitle())) {
                            // htmlEncode escapes markup characters, so a title like "A < B" is
                            // displayed literally instead of being read as a tag.
                            html.append("<p id='cyvotia-header-title'>").append(TextUtils.htmlEncode(e.getTitle())).append("</p>");
                        }

                        // Author
                        if (!StringUtil.isBlankOrNull(e.getAuthorName())) {
                            html.append("<p id='cyvotia-header-author'>").append(TextUtils.htmlEncode(e.getAuthorName())).append("</p>");
                        }

                        // Date
                        if (e.getPubdate() != null) {
                            // The date paragraph is left out entirely when the entry has no
                            // publication date.
                            html.append("<p id='cyvotia-header-date'>").append(DateParser.dateTimeFormat.format(e.getPubdate())).append("</p>");
                        }

                        // If we have media attached, show an audio, video and/or map button as appropriate
                        // at the top of the text.
                        if (!StringUtil.isBlankOrNull(e.getPlayableAudioUrl())) {
                            // These buttons use the playaudio, playvideo and showmap schemes,
                            // which reach the UrlOverrideClient built below with its audio, video
                            // and map listeners.
                            html.append("<a href='playaudio://this-does-not-matter' " +
                                    "id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
                            html.append(getString(R.string.button_audio)).append("</span></a>");
                        }
                        if (!StringUtil.isBlankOrNull(e.getPlayableVideoUrl())) {
                            html.append("<a href='playvideo://this-does-not-matter' " +
                                    "id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
                            html.append(getString(R.string.button_video)).append("</span></a>");
                        }
                        if (!StringUtil.isBlankOrNull(e.getGeoPointLat())) {
                            html.append("<a href='showmap://this-does-not-matter' " +
                                    "id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
                            html.append(getString(R.string.button_map)).append("</span></a>");
                        }

                        // CONTENT
                        String bodyText;

                        // replace literal newline characters with spaces
                        bodyText = e.getContent().replaceAll("\n", " ");

                        // first convert any HTML entities that make it through the parser to actual chars
                        Spanned str = Html.fromHtml(bodyText);

                        // auto-linkify web and e-mail addresses
                        SpannableString spanBuilder = new SpannableString(str.toString());
                        // spanBuilder holds only the plain characters of str, so in the linked
                        // branch the original formatting spans are not carried into the rebuilt
                        // HTML. hasLinks is true once any web or e-mail address is found.
                        boolean hasLinks = Linkify.addLinks(spanBuilder, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                        if (hasLinks) {
                            // re-build the linkified text as HTML
                            bodyText = Html.toHtml(spanBuilder);
                        } else {
                            // re-build the parsed text as HTML, so only its formatting and links reach the page
                            bodyText = Html.toHtml(str);
                        }
                        // The body follows the header and the buttons; all of it is placed after
                        // the styles later on.
                        html.append(bodyText);

                        // load the shared stylesheet from the assets
                        StringBuilder styles = new StringBuilder();
                        // The stream is closed in finally whether reading succeeds or fails; a
                        // failure while closing is only reported.
                        InputStream is = null;
                        try {
                            is = getAssets().open("main.css");
                            // The whole stylesheet is read as UTF-8 text and wrapped in a style
                            // element.
                            String fileString = StreamUtil.readText(is, "UTF-8");
                            styles.append("<style>").append(fileString).append("</style>");

                            // set up listeners for links
                            UrlOverrideClient client = new UrlOverrideClient(
                                    new WebViewAudioStateListener(this),
                                    new OpenVideoListener(this, this, e),
                                    new OpenMapListener(this, this, e),
                                    new UrlLinkListener(this));

                            // The client is installed only if main.css opened. On an IOException
                            // the WebView keeps its default client and the page loads without the
                            // shared styles.
                            webView.setWebViewClient(client);
                        } catch (IOException io) {
                            ErrorReporter.report(io);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException io) {
                                    ErrorReporter.report(io);
                                }
                            }
                        }

                        // Per-module settings are looked up by feed URL; when there is no entry,
                        // no CSS or JS snippet is added.
                        final ModuleConfig mc = (ModuleConfig) SystemManager.getInstance().getConfigModule().getConfig().getModules().get(feedUrl);
                        if (mc != null) {
                            if (!StringUtil.isBlank(mc.getCssSnippet())) {
                                styles.append(mc.getCssSnippet());
                            }

                            if (!StringUtil.isBlank(mc.getJsSnippet())) {
                                styles.append(mc.getJsSnippet());
                            }
                        }

                        // This gives the order: shared styles, module CSS, module JS, then the
                        // header and body HTML.
                        styles.append(html.toString());

                        final LinearLayout layout = (LinearLayout) findViewById(R.id.web_ad_marker);
                        // adView stays null when ads are off; onDestroy relies on that null check.
                        if (SystemManager.getInstance().getAdsModule().isAdsEnabled()) {
                            adView = SystemManager.getInstance().getAdsModule().createAdView(this, layout);
                            final SecondaryAdViewListener secondaryAdViewListener = new SecondaryAdViewListener(this, layout);
                            SystemManager.getInstance().getAdsModule().showAd(adView, secondaryAdViewListener);
                        }

                        // The feed's base URL lets relative links and images in the content
                        // resolve; no history URL is recorded.
                        webView.loadDataWithBaseURL(f.getBaseUrl(), styles.toString(), "text/html", "utf-8", null);

                    }
                } else {
                    // An unknown entry sends the user to MainActivity instead of showing an empty
                    // page.
                    returnToMain();
                }

            } else {
                // Without a feed URL no entry can be found, so the activity returns to
                // MainActivity.
                returnToMain();
            }
        } catch (Exception ex) {
            // Any setup failure, including missing extras or a missing cached feed, is reported
            // and ends in MainActivity.
            ErrorReporter.report(ex);
            returnToMain();
        }
    }

    @Override
    public void onBackPressed() {
        // When this activity is the task's root, going back would leave the app, so MainActivity
        // is started in its place.
        if (isTaskRoot()) {
            returnToMain();
        } else {
            super.onBackPressed();
        }
    }

    private void returnToMain() {
        final Intent i = new Intent(this, MainActivity.class);
        // The flag and overridePendingTransition(0, 0) suppress the transition animation; finish
        // then removes this activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(i);
        finish();
    }

    final void hideAudioBar() {
        // Does nothing while the bar is hidden. audioPlayer is non-null whenever audioBarVisible
        // is true, since only a playing player sets the flag.
        if (audioBarVisible) {
            final View mini = findViewById(R.id.audio_player);
            Animation animation = AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.slide_up);
            // The slide-up listener receives the bar view, and progress tracking stops at once
            // rather than after the animation.
            animation.setAnimationListener(new AudioBarSlideUpListener(this, mini));
            animation.setFillAfter(true);
            mini.startAnimation(animation);
            audioBarVisible = false;
            audioPlayer.stopProgressTracking();
        }
    }

    private final boolean showAudioBar(String thisEntryUrl) {
        // Returns false and reports the exception if any view lookup or the player start fails.
        boolean bResult = true;
        try {
            audioPlayer = new AudioPlayer();
            View view = findViewById(R.id.audio_player);
            final ImageView play = (ImageView) view.findViewById(R.id.audiobar_play);
            final ImageView pause = (ImageView) view.findViewById(R.id.audiobar_pause);
            final ImageView close = (ImageView) view.findViewById(R.id.audiobar_close);
            final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.audiobar_spinner);
            seekBar = (SeekBar) view.findViewById(R.id.audiobar_progress);

            // Only the spinner shows until a player callback swaps in the play or pause button.
            spinner.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);

            // The listener receives the spinner, play and pause views so that its UI runnables can
            // toggle them.
            audioPlayer.start(this, feedUrl, entry.getTitle(), thisEntryUrl, entry.getPlayableAudioUrl(), new AudioPlayerListener(this, spinner, play, pause));
            seekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));
            play.setOnClickListener(new AudioPlayClickListener(this));
            pause.setOnClickListener(new WebViewAudioPlayClickListener(this));
            close.setOnClickListener(new WebViewAudioToggleClickListener(this));

        } catch (Exception ex) {
            ErrorReporter.report(ex);
            bResult = false;
        }

        return bResult;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.entry_context_menu, menu);

        if (this.entry == null || StringUtil.isBlankOrNull(entry.getLink())) {
            // Disable the first two items, which need the entry's link
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean toReturn = true;
        switch (item.getItemId()) {

            case R.id.mnu_share:
                // The share text fills the share_content string with the entry's title, the
                // entry's URL and the app's configured display name.
                final String displayName = SystemManager.getInstance().getConfigModule().getConfig().getDisplayName();

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));

                final String shareString = getString(R.string.share_content, entry.getTitle(), entry.getUrl(), displayName);

                intent.putExtra(Intent.EXTRA_TEXT, shareString);
                intent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());

                startActivity(Intent.createChooser(intent, "Share"));
                break;

            case R.id.mnu_link:
                // If the launcher cannot open the URL, an error dialog names it and false is
                // returned to mark the item as not handled.
                if (!activityLauncher.open(this, entry.getUrl())) {
                    final String message = getString(R.string.url_link_error_message) + ": " + entry.getUrl();
                    AlertUtil.showErrorDialog(this, message);
                    toReturn = false;
                }
                break;

            default:
                // Unknown items return false so that other handlers can process them.
                toReturn = false;
                break;
        }

        return toReturn;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 9000 is used for both the YouTube and the map hand-offs; any result code closes
        // this activity.
        if (requestCode == 9000) {
            // close once the launched activity returns
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // This runs before the player is stopped and cleared, because hideAudioBar still calls
        // stopProgressTracking on it.
        hideAudioBar();
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }

        if (webView != null) {
            // The WebView is detached from its parent before destroy, so the view hierarchy no
            // longer holds the destroyed view.
            final ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        if (adView != null) {
            final ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }

            // Only a WebView-based ad needs destroy; other ad views are just detached.
            if (adView instanceof WebView) {
                ((WebView) adView).destroy();
            }
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            // The buffer level, already scaled to the seek bar range by onBufferProgress, is shown
            // as secondary progress.
            case 10002:
                StatsService.getStatsTracker().debug("Buffer update " + msg.getData().getInt("progress"));
                // seekBar is null when the entry had no audio bar, so the message is then dropped.
                if (seekBar != null) {
                    int bufferProgress = msg.getData().getInt("progress");
                    seekBar.setSecondaryProgress(bufferProgress);
                }
                break;
            // The playback position from onProgress, already scaled as ceil(max × fraction), moves
            // the thumb.
            case 10001:
                if (seekBar != null) {
                    int progress = msg.getData().getInt("progress");
                    seekBar.setProgress(progress);
                }
                break;

        }
    }
}
