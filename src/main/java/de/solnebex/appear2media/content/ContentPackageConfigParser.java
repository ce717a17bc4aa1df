/*
 * Parses a content package config XML into a ContentPackage with a pull parser, from a file or a
 * stream. The root ContentPackage element is read child by child; text elements fill the matching
 * fields, a techtype element goes to readTechType for its name and param entries, and any other
 * element is skipped whole by skipTag. Each reader leaves the parser on the end tag of what it
 * consumed, so the outer loop sees the next sibling. Missing key or version, techtype name, or
 * param attributes raise XmlPullParserException.
 */
package de.solnebex.appear2media.content;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentPackageConfigParser {
    /**
     * A null namespace lets require match any namespace, which suits parsing with namespace
     * processing off.
     */
    private static final String ns = null;

    // Config file tags
    private static final String TAG_CONTENT_PACKAGE = "ContentPackage";
    private static final String TAG_ACTIVE = "active";
    private static final String TAG_DESCR = "desc";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_KEY = "key";
    private static final String TAG_TECHTYPE = "techtype";
    private static final String TAG_TITLE = "title";
    private static final String TAG_VERSION = "version";
    private static final String TAG_TECHTYPE_PARAM = "param";

    // Config file attributes
    private static final String ATTR_TECHTYPE_NAME = "name";
    private static final String ATTR_TECHTYPE_PARAM_KEY = "key";
    private static final String ATTR_TECHTYPE_PARAM_VALUE = "value";

    // Config file bool values
    private static final String BOOL_TRUE = "true";

    public ContentPackageConfigParser() {
    }
    
    /**
     * parse(InputStream) already closes the stream; this finally closes it again and ignores any
     * error from that.
     */
    public ContentPackage parse(File file) throws XmlPullParserException, IOException {
        ContentPackage contentPackage = null;
        InputStream inStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(file));
            contentPackage = parse(inStream);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return contentPackage;
    }

    /**
     * Always closes in, even on success, so callers cannot read further from it.
     */
    public ContentPackage parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document.
            parser.setInput(in, null);
            // Moves past leading whitespace to the root start tag; throws if text comes first.
            parser.nextTag();
            return readContentPackage(parser);
        } finally {
            in.close();
        }

    }

    /**
     * Requires the parser on a ContentPackage start tag; a later duplicate child tag overwrites
     * the earlier value.
     */
    private ContentPackage readContentPackage(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_CONTENT_PACKAGE);

        ContentPackage contentPackage = new ContentPackage();

        while (true) {
            // Ends at the root's closing tag; text between children is passed over by the check
            // below.
            if ((parser.next() == XmlPullParser.END_TAG) && TAG_CONTENT_PACKAGE.equals(parser.getName())) {
                break;
            }
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (TAG_KEY.equals(name)) {
                // nextText reads a text-only element and leaves the parser on its end tag; it
                // throws if the element has child elements.
                contentPackage.key = parser.nextText();
            } else if (TAG_VERSION.equals(name)) {
                contentPackage.version = parser.nextText();
            } else if (TAG_TITLE.equals(name)) {
                contentPackage.title = parser.nextText();
            } else if (TAG_DESCR.equals(name)) {
                contentPackage.descr = parser.nextText();
            } else if (TAG_IMAGE.equals(name)) {
                contentPackage.imagePath = parser.nextText();
            } else if (TAG_ACTIVE.equals(name)) {
                // Text must equal true ignoring case with no surrounding spaces: True gives true,
                // while " true " or yes give false; a missing tag leaves false.
                contentPackage.active = BOOL_TRUE.equalsIgnoreCase(parser.nextText());
            } else if (TAG_TECHTYPE.equals(name)) {
                contentPackage.techType = readTechType(parser);
            } else {
                skipTag(parser);
            }
        }

        // Only key and version are required; title, descr, imagePath and techType stay null when
        // absent.
        if ((contentPackage.key == null) || (contentPackage.version == null)) {
            throw new XmlPullParserException("Tags " + TAG_KEY + " or " + TAG_VERSION + " not found in " + TAG_CONTENT_PACKAGE + ".");
        }

        // Steps past the root's end tag.
        parser.next();
        return contentPackage;
    }

    private ContentPackage.TechType readTechType(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_TECHTYPE);

        ContentPackage.TechType techType = new ContentPackage.TechType();
        // A techtype without a name attribute is rejected at once, before its children are read.
        techType.name = parser.getAttributeValue(null, ATTR_TECHTYPE_NAME);
        if (techType.name == null) {
            throw new XmlPullParserException("Attribute " + ATTR_TECHTYPE_NAME + " not found in " + TAG_TECHTYPE + ".");
        }
        Map<String,String> paramMap = new HashMap<String, String>();

        while (true) {
            if ((parser.next() == XmlPullParser.END_TAG) && TAG_TECHTYPE.equals(parser.getName())) {
                break;
            }
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Param values come only from attributes; a repeated key keeps the later value, e.g.
            // key a twice with values 1 then 2 leaves a=2.
            if (TAG_TECHTYPE_PARAM.equals(name)) {
                String key = parser.getAttributeValue(null, ATTR_TECHTYPE_PARAM_KEY);
                String value = parser.getAttributeValue(null, ATTR_TECHTYPE_PARAM_VALUE);
                if ((key == null) || (value == null)) {
                    throw new XmlPullParserException("Attributes " + ATTR_TECHTYPE_PARAM_KEY + " or " + ATTR_TECHTYPE_PARAM_VALUE + " not found in " + TAG_TECHTYPE_PARAM + ".");
                }
                paramMap.put(key, value);
            } else {
                skipTag(parser);
            }
        }

        techType.paramMap = paramMap;

        // Stays on the closing tag, as nextText and skipTag do, so the caller moves on to the sibling.
        return techType;
    }

    /**
     * Consumes one element with all its nested content by counting depth: for a containing an
     * empty b the depth goes 1, 2 on b's start, 1 on b's end, 0 on a's end tag, where it stops.
     */
    private void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
