/*
 * Reads an XML feed with a namespace-aware DOM parser and turns it into a Feed holding a list of
 * Entity objects. The root element's namespace picks the path: the Atom namespace runs
 * parseAtomEntry on each entry, and anything else is read as RSS from the channel through
 * parseRssItem. Both paths use the lookup helpers children, child and text, which match only
 * direct children by local name and namespace, and setMedia, which keeps the first audio, video
 * and image url per entry. Each entry's url is set last, because its hash fallback needs the title
 * and date read before it.
 */
package com.cyvotia.app183142.feed.format;

import com.cyvotia.app183142.feed.FeedParser;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.util.DateParser;
import com.cyvotia.app183142.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses RSS 2.0 and Atom documents into a Feed whose url is the requested one. Every entry gets
 * a url: its link, else its guid or Atom id, else the feed url with a hash of its title and date.
 */
public final class FeedFormat extends FeedParser {

    /**
     * Namespace URIs compared with each node's getNamespaceURI; plain RSS elements sit in no
     * namespace, so their lookups pass null instead.
     */
    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
    private static final String DC = "http://purl.org/dc/elements/1.1/";
    private static final String MEDIA = "http://search.yahoo.com/mrss/";
    private static final String GEORSS = "http://www.georss.org/georss";
    private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

    @Override
    public final Feed parse(final String url, final InputStream in) throws SAXException, ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, DOM nodes carry no local name or namespace URI, and
        // children() would match nothing.
        factory.setNamespaceAware(true);
        final Element root;
        try {
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException e) {
            // Wrapped so that callers deal with just the two declared parser exceptions.
            throw new SAXException(e);
        }
        final Feed feed = new Feed();
        feed.setUrl(url);
        final List entries = new ArrayList();
        // Only an Atom-namespaced root takes this branch; every other root, whatever its name, is
        // read as RSS.
        if (ATOM.equals(root.getNamespaceURI())) {
            feed.setTitle(text(root, ATOM, "title"));
            feed.setBaseUrl(atomLink(root, "alternate"));
            final List items = children(root, ATOM, "entry");
            for (int i = 0; i < items.size(); i++) {
                entries.add(parseAtomEntry(url, (Element) items.get(i)));
            }
        } else {
            // A root with no channel child is searched for title, link and items itself.
            Element channel = child(root, null, "channel");
            if (channel == null) {
                channel = root;
            }
            feed.setTitle(text(channel, null, "title"));
            feed.setBaseUrl(text(channel, null, "link"));
            final List items = children(channel, null, "item");
            for (int i = 0; i < items.size(); i++) {
                entries.add(parseRssItem(url, (Element) items.get(i)));
            }
        }
        // A blank or missing site link falls back to the requested url, so baseUrl is never left
        // blank.
        if (StringUtil.isBlankOrNull(feed.getBaseUrl())) {
            feed.setBaseUrl(url);
        }
        feed.setEntries(entries);
        return feed;
    }

    private static Entity parseRssItem(final String feedUrl, final Element item) {
        final Entity entity = new Entity();
        entity.setTitle(text(item, null, "title"));
        entity.setLink(text(item, null, "link"));
        entity.setSummary(text(item, null, "description"));
        final String encoded = text(item, CONTENT, "encoded");
        // content:encoded is preferred; without it the summary serves as content too.
        entity.setContent(encoded != null ? encoded : entity.getSummary());
        entity.setPubdate(date(text(item, null, "pubDate")));
        final String author = text(item, null, "author");
        // RSS author first, then dc:creator; both missing leaves the author null.
        entity.setAuthorName(author != null ? author : text(item, DC, "creator"));
        final List enclosures = children(item, null, "enclosure");
        for (int i = 0; i < enclosures.size(); i++) {
            final Element enclosure = (Element) enclosures.get(i);
            // getAttribute gives an empty string for a missing attribute, so setMedia sees ""
            // rather than null and drops an enclosure with no url.
            setMedia(entity, enclosure.getAttribute("type"), enclosure.getAttribute("url"));
        }
        // getElementsByTagNameNS searches all descendants, not just direct children. A thumbnail
        // is used only when no enclosure already supplied an image.
        final NodeList thumbnails = item.getElementsByTagNameNS(MEDIA, "thumbnail");
        if (StringUtil.isBlankOrNull(entity.getImageUrl()) && thumbnails.getLength() > 0) {
            entity.setImageUrl(((Element) thumbnails.item(0)).getAttribute("url"));
        }
        final NodeList contents = item.getElementsByTagNameNS(MEDIA, "content");
        for (int i = 0; i < contents.getLength(); i++) {
            final Element content = (Element) contents.item(i);
            // medium="image" marks an image whatever its type attribute says; other media content
            // is classed by its type.
            if ("image".equals(content.getAttribute("medium"))) {
                setMedia(entity, "image", content.getAttribute("url"));
            } else {
                setMedia(entity, content.getAttribute("type"), content.getAttribute("url"));
            }
        }
        final String point = text(item, GEORSS, "point");
        // A point such as "52.52 13.405" splits on whitespace into exactly two parts; any other
        // shape falls back to geo:lat and geo:long.
        final String[] latLong = point != null ? point.split("\\s+") : new String[0];
        if (latLong.length == 2) {
            entity.setGeoPointLat(latLong[0]);
            entity.setGeoPointLong(latLong[1]);
        } else {
            entity.setGeoPointLat(text(item, GEO, "lat"));
            entity.setGeoPointLong(text(item, GEO, "long"));
        }
        // The link is the preferred id, then guid; entryUrl handles the case where both are blank.
        String id = entity.getLink();
        if (StringUtil.isBlankOrNull(id)) {
            id = text(item, null, "guid");
        }
        entity.setUrl(entryUrl(feedUrl, id, entity));
        return entity;
    }

    private static Entity parseAtomEntry(final String feedUrl, final Element entry) {
        final Entity entity = new Entity();
        entity.setTitle(text(entry, ATOM, "title"));
        entity.setLink(atomLink(entry, "alternate"));
        entity.setSummary(text(entry, ATOM, "summary"));
        final String content = text(entry, ATOM, "content");
        entity.setContent(content != null ? content : entity.getSummary());
        final String published = text(entry, ATOM, "published");
        // published comes first, updated is the fallback, so an entry with only an updated time
        // still gets a date.
        entity.setPubdate(date(published != null ? published : text(entry, ATOM, "updated")));
        final Element author = child(entry, ATOM, "author");
        if (author != null) {
            entity.setAuthorName(text(author, ATOM, "name"));
        }
        final List links = children(entry, ATOM, "link");
        for (int i = 0; i < links.size(); i++) {
            final Element link = (Element) links.get(i);
            // Only links with rel="enclosure" carry media; a link without rel counts as alternate
            // in atomLink and never reaches here.
            if ("enclosure".equals(link.getAttribute("rel"))) {
                setMedia(entity, link.getAttribute("type"), link.getAttribute("href"));
            }
        }
        String id = entity.getLink();
        if (StringUtil.isBlankOrNull(id)) {
            id = text(entry, ATOM, "id");
        }
        entity.setUrl(entryUrl(feedUrl, id, entity));
        return entity;
    }

    /**
     * Keeps the first audio, video and image url met; the type decides which one it is.
     */
    private static void setMedia(final Entity entity, final String type, final String mediaUrl) {
        if (StringUtil.isBlankOrNull(mediaUrl)) {
            return;
        }
        // Checked in the order audio, video, image; a type such as "image/png" fills the image url
        // only while it is still null, and later urls of a kind already set are ignored.
        if (type.startsWith("audio") && entity.getPlayableAudioUrl() == null) {
            entity.setPlayableAudioUrl(mediaUrl);
        } else if (type.startsWith("video") && entity.getPlayableVideoUrl() == null) {
            entity.setPlayableVideoUrl(mediaUrl);
        } else if (type.startsWith("image") && entity.getImageUrl() == null) {
            entity.setImageUrl(mediaUrl);
        }
    }

    private static String entryUrl(final String feedUrl, final String id, final Entity entity) {
        if (!StringUtil.isBlankOrNull(id)) {
            return id;
        }
        // With title "Hello" and no date the hashed string is "Hello|null", giving feedUrl + "#" +
        // its hex hash. Equal title and date give the same url on every parse, so the entry keeps
        // one row.
        return feedUrl + "#" + Integer.toHexString((entity.getTitle() + "|" + entity.getPubdate()).hashCode());
    }

    /**
     * The href of the first Atom link with the given rel (a link without rel counts as alternate).
     */
    private static String atomLink(final Element parent, final String rel) {
        final List links = children(parent, ATOM, "link");
        for (int i = 0; i < links.size(); i++) {
            final Element link = (Element) links.get(i);
            // A link without rel is taken as alternate.
            final String linkRel = link.hasAttribute("rel") ? link.getAttribute("rel") : "alternate";
            if (rel.equals(linkRel) && link.hasAttribute("href")) {
                // The href is trimmed, since whitespace around it would otherwise end up in
                // baseUrl or the entry link.
                return link.getAttribute("href").trim();
            }
        }
        return null;
    }

    /**
     * Reads both RFC 1123 and ISO 8601 dates; an ISO time without fraction gets ".000" for
     * DateParser's pattern. Unreadable or missing dates give null.
     */
    private static Date date(final String value) {
        // Strings shorter than 6 characters return null without reaching DateParser.
        if (value == null || value.length() < 6) {
            return null;
        }
        // The lookahead needs Z, + or - right after the seconds, so T10:15:30+02:00 becomes
        // T10:15:30.000+02:00, while a time that already has a fraction is left as it is.
        return DateParser.parseDate(value.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)(?=[Z+-])", "$1.000"));
    }

    /**
     * The trimmed text of the first child with that name, or null when there is none.
     */
    private static String text(final Element parent, final String ns, final String name) {
        final Element element = child(parent, ns, name);
        // getTextContent joins the text of all descendants, so child elements inside lose their
        // tags and only their text remains.
        return element != null ? element.getTextContent().trim() : null;
    }

    private static Element child(final Element parent, final String ns, final String name) {
        final List list = children(parent, ns, name);
        return list.isEmpty() ? null : (Element) list.get(0);
    }

    /**
     * Direct child elements with that local name; a null ns matches elements in no namespace.
     */
    private static List children(final Element parent, final String ns, final String name) {
        final List list = new ArrayList();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Walks direct children only, in document order, so child() returns the first matching
            // one.
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getLocalName())
                    && (ns == null ? node.getNamespaceURI() == null : ns.equals(node.getNamespaceURI()))) {
                list.add(node);
            }
        }
        return list;
    }
}
