package de.solnebex.appear2media;

import android.net.Uri;

import de.solnebex.appear2media.content.Content;

import java.util.Date;

public class ContentHandler {

    public static interface ContentHandlerCallback {
        /**
         * Called if the handler has detected that no known external app can handle the content.
         * @param content Content that must be handled.
         * @return True if the handler will really handle the content.
         */
        public boolean handleWebContent(Content content);

        /**
         * Called if the handler has detected that a known external app must handle the content.
         * @param content Content that must be handled.
         */
        public void handleExternContent(Content content);

        /**
         * Called if a calendar entry should be added.
         * @param content Calendar content.
         * @return True if the handler handled the content.
         */
        public boolean handleCalendarContent(Content content);
    }

    /**
     * Builds a Content whose value is the full URL. Type, title and tags come from the a2mtype,
     * a2mtitle and a2mtags query parameters, or stay null when absent.
     */
    public Content extractContentFromUrl(String parentKey, String url) {
        Content content = new Content();

        Uri uri = Uri.parse(url);
        content.parentKey = parentKey;
        // getQueryParameter throws on opaque URIs such as mailto: or tel:, so only hierarchical
        // ones are read.
        if (uri.isHierarchical()) {
            content.type = uri.getQueryParameter(Content.ATTR_TYPE);
            content.title = uri.getQueryParameter(Content.ATTR_TITLE);
            content.tags = uri.getQueryParameter(Content.ATTR_TAGS);
        }
        content.value = url;
        content.timestamp = new Date();

        return content;
    }

    /**
     * Returns true when the content went to an external app or the callback accepted it.
     * forceExternal skips all type checks, and URLs without host or path always go external.
     */
    public boolean handleContent(ContentHandlerCallback callback, Content content, boolean forceExternal) {
        boolean externCandidate = true;
        boolean handled = false;

        Uri uri = Uri.parse(content.value);
        if (!forceExternal) {
            if ((uri.getHost() != null) && (uri.getPath() != null)) {
                externCandidate = false;
                // Link and video types stay on the web path even when the URL ends in .mp4.
                if (Content.TYPE_LINK.equals(content.type)) {
                    
                }
                else if (Content.TYPE_VIDEO.equals(content.type)) {

                }
                else if (Content.TYPE_CALL.equals(content.type)) {
                    content.value = content.value.replaceFirst("http://", "tel:");
                    externCandidate = true;
                }
                else if (Content.TYPE_CALENDAR.equals(content.type)) {
                    // If the calendar callback declines, externCandidate is still false, so the
                    // content falls through to handleWebContent.
                    handled = callback.handleCalendarContent(content);
                }
                else if (Content.TYPE_NAVIGATION.equals(content.type)) {
                    content.value = content.value.replaceFirst("maps.apple.com", "maps.google.com");
                }
                else if (Content.TYPE_NAVIGATION_EXT.equals(content.type)) {
                    content.value = content.value.replaceFirst("maps.apple.com", "maps.google.com");
                    externCandidate = true;
                }
                else if (Content.TYPE_MAP.equals(content.type)) {
                    content.value = content.value.replaceFirst("maps.apple.com", "maps.google.com");
                }
                else if (Content.TYPE_MAP_EXT.equals(content.type)) {
                    content.value = content.value.replaceFirst("maps.apple.com", "maps.google.com");
                    externCandidate = true;
                }
                else if ("TagPrint".equals(content.type)) {
                    content.value = null;
                }
                else if (content.value.endsWith(".mp4")) {
                    externCandidate = true;
                }
            }
            else {
                externCandidate = true;
            }
        }

        if (externCandidate) {
            if (!handled) {
                callback.handleExternContent(content);
                handled = true;
            }
        }
        else {
            if (!handled) {
                handled = callback.handleWebContent(content);
            }
        }
        return handled;
    }
}
