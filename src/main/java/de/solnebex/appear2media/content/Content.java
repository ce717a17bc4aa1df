/*
 * Serializable value object for one piece of content reached through a URL; ContentHandler fills
 * it from the URL's query parameters and routes it by type. The ATTR_ constants are those query
 * parameter names and the TYPE_ constants the recognised type values.
 */
package de.solnebex.appear2media.content;

import java.io.Serializable;
import java.util.Date;

public class Content implements Serializable {
    /**
     * Fixed so serialized instances stay readable after recompiling; change it only when old
     * serialized forms must be rejected.
     */
    private static final long serialVersionUID = -4571720264396905187L;

    // Attributes: Keys
    public static final String ATTR_TYPE = "a2mtype";
    public static final String ATTR_TITLE = "a2mtitle";
    public static final String ATTR_TAGS = "a2mtags";

    // Values: Types
    public static final String TYPE_LINK = "LinkPrint";
    public static final String TYPE_VIDEO = "VideoPrint";
    public static final String TYPE_SOUND = "SoundPrint";
    public static final String TYPE_EMAIL = "EmailPrint";
    public static final String TYPE_CALL = "CallPrint";
    public static final String TYPE_SALES = "SalesPrint";
    public static final String TYPE_CALENDAR = "CalendarPrint";
    public static final String TYPE_COUPON = "CouponPrint";
    public static final String TYPE_NAVIGATION = "NavigationPrint";
    public static final String TYPE_NAVIGATION_EXT = "ExternalNavigationPrint";
    public static final String TYPE_MAP = "MapPrint";
    public static final String TYPE_MAP_EXT = "ExternalMapPrint";
    public static final String TYPE_GALLERY = "GalleryPrint";
    public static final String TYPE_HOLO = "HoloPrint";
    public static final String TYPE_COLLECT = "CollectPrint";
    public static final String TYPE_DYN_IMAGE = "DynamicPrintImage";
    public static final String TYPE_DYN_COUNTER = "DynamicPrintCounter";
    public static final String TYPE_DYN_COUNTDOWN = "DynamicPrintCountdown";
    public static final String TYPE_VOTING = "VotingPrint";
    public static final String TYPE_3D = "3dPrintStatic";
    public static final String TYPE_3D_MOVING = "3dPrintButtonControlled";
    public static final String TYPE_XRAY = "XRayPrint";

    // Instance fields
    public String value;
    /**
     * parentKey is copied as given; value holds the full URL and may be rewritten during handling.
     */
    public String parentKey;
    /**
     * Compared to the TYPE_ constants with exact, case-sensitive equals; null or unknown strings
     * match none.
     */
    public String type;
    public String title;
    public String tags;
    public Date timestamp;
}
