package com.cyvotia.app183142.feed;

import com.cyvotia.app183142.feed.components.Feed;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implementations supply the format-specific parsing; this class holds no state.
 */
public abstract class FeedParser {
    /**
     * @param url URL of feed to parse
     * @param in inputsteam to parse the feed from
     * @return Feed object that represents the input
     */
    public abstract Feed parse(String url, InputStream in) throws SAXException, ParserConfigurationException;
}
