/*
 * Captures a tap on a page as a positional string list for AbstractEvent and as a JSON payload.
 * The eight-argument constructor adds an empty trace id. The nine-argument one copies the page
 * coordinates into the viewport coordinates and the screen size into the viewport size, and sets
 * -1 for the document coordinates, page size and both scroll offsets. The full constructor
 * normalizes every value twice: once for the super list and once for the fields that buildPayload
 * writes in the same order. A value of -1 stands for unknown throughout.
 */
package com.drarelia.analyticssdk.entity;

import com.drarelia.analyticssdk.enums.EventType;
import com.drarelia.analyticssdk.utils.AnalyticsUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PageClickEvent extends AbstractEvent {
    private final String pageKey;
    private final String pageName;
    private final int clickPageX;
    private final int clickPageY;
    private final int clickXPercent;
    private final int clickYPercent;
    private final int screenWidth;
    private final int screenHeight;
    private final int clickViewportX;
    private final int clickViewportY;
    private final int clickDocumentX;
    private final int clickDocumentY;
    private final int viewportWidth;
    private final int viewportHeight;
    private final int pageWidth;
    private final int pageHeight;
    private final int scrollTop;
    private final int scrollLeft;
    private final String recommendTraceId;

    public PageClickEvent(String pageId,
                          String pageName,
                          int clickPageX,
                          int clickPageY,
                          int clickXPercent,
                          int clickYPercent,
                          int screenWidth,
                          int screenHeight) {
        this(
                pageId,
                pageName,
                clickPageX,
                clickPageY,
                clickXPercent,
                clickYPercent,
                screenWidth,
                screenHeight,
                "");
    }

    public PageClickEvent(String pageId,
                          String pageName,
                          int clickPageX,
                          int clickPageY,
                          int clickXPercent,
                          int clickYPercent,
                          int screenWidth,
                          int screenHeight,
                          String recommendTraceId) {
        // For example, a click at (120, 300) on a 1080×2340 screen yields viewport (120, 300) and
        // viewport size 1080×2340, with document coordinates, page size and scroll all -1.
        this(
                pageId,
                pageName,
                clickPageX,
                clickPageY,
                clickXPercent,
                clickYPercent,
                screenWidth,
                screenHeight,
                clickPageX,
                clickPageY,
                -1,
                -1,
                screenWidth,
                screenHeight,
                -1,
                -1,
                -1,
                -1,
                recommendTraceId);
    }

    public PageClickEvent(String pageId,
                          String pageName,
                          int clickPageX,
                          int clickPageY,
                          int clickXPercent,
                          int clickYPercent,
                          int screenWidth,
                          int screenHeight,
                          int clickViewportX,
                          int clickViewportY,
                          int clickDocumentX,
                          int clickDocumentY,
                          int viewportWidth,
                          int viewportHeight,
                          int pageWidth,
                          int pageHeight,
                          int scrollTop,
                          int scrollLeft,
                          String recommendTraceId) {
        // The list order matches the key order of buildPayload. Its page key is formatted here,
        // while the pageKey field keeps the raw id and is formatted only when the payload is
        // built.
        super(
                EventType.PAGE_CLICK.getEvent(),
                Arrays.asList(
                        keyForId(pageId),
                        safe(pageName),
                        String.valueOf(clickPageX),
                        String.valueOf(clickPageY),
                        String.valueOf(normalizeCoordinate(clickViewportX)),
                        String.valueOf(normalizeCoordinate(clickViewportY)),
                        String.valueOf(normalizeUnknown(clickDocumentX)),
                        String.valueOf(normalizeUnknown(clickDocumentY)),
                        String.valueOf(clampPercent(clickXPercent)),
                        String.valueOf(clampPercent(clickYPercent)),
                        String.valueOf(normalizeDimension(screenWidth)),
                        String.valueOf(normalizeDimension(screenHeight)),
                        String.valueOf(normalizeDimension(viewportWidth)),
                        String.valueOf(normalizeDimension(viewportHeight)),
                        String.valueOf(normalizeUnknown(pageWidth)),
                        String.valueOf(normalizeUnknown(pageHeight)),
                        String.valueOf(normalizeUnknown(scrollTop)),
                        String.valueOf(validScrollLeft(pageWidth, viewportWidth, scrollLeft)),
                        safe(recommendTraceId)
                ));
        this.pageKey = safe(pageId);
        this.pageName = safe(pageName);
        // The page coordinates are stored as given, including negative values. Every other
        // coordinate maps negatives to -1.
        this.clickPageX = clickPageX;
        this.clickPageY = clickPageY;
        this.clickXPercent = clampPercent(clickXPercent);
        this.clickYPercent = clampPercent(clickYPercent);
        this.screenWidth = normalizeDimension(screenWidth);
        this.screenHeight = normalizeDimension(screenHeight);
        this.clickViewportX = normalizeCoordinate(clickViewportX);
        this.clickViewportY = normalizeCoordinate(clickViewportY);
        this.clickDocumentX = normalizeUnknown(clickDocumentX);
        this.clickDocumentY = normalizeUnknown(clickDocumentY);
        this.viewportWidth = normalizeDimension(viewportWidth);
        this.viewportHeight = normalizeDimension(viewportHeight);
        this.pageWidth = normalizeUnknown(pageWidth);
        this.pageHeight = normalizeUnknown(pageHeight);
        this.scrollTop = normalizeUnknown(scrollTop);
        // This call receives the raw widths rather than the normalized fields. The result is the
        // same, because normalization only rewrites negatives, which validScrollLeft already
        // treats as unknown.
        this.scrollLeft = validScrollLeft(pageWidth, viewportWidth, scrollLeft);
        this.recommendTraceId = safe(recommendTraceId);
    }

    @Override
    public JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("page_key", AnalyticsUtils.formatPageKey(pageKey));
        payload.put("page_name", pageName);
        payload.put("click_page_x", clickPageX);
        payload.put("click_page_y", clickPageY);
        payload.put("click_viewport_x", clickViewportX);
        payload.put("click_viewport_y", clickViewportY);
        payload.put("click_document_x", clickDocumentX);
        payload.put("click_document_y", clickDocumentY);
        payload.put("click_x_percent", clickXPercent);
        payload.put("click_y_percent", clickYPercent);
        payload.put("screen_width", screenWidth);
        payload.put("screen_height", screenHeight);
        payload.put("viewport_width", viewportWidth);
        payload.put("viewport_height", viewportHeight);
        payload.put("page_width", pageWidth);
        payload.put("page_height", pageHeight);
        payload.put("scroll_top", scrollTop);
        payload.put("scroll_left", scrollLeft);
        payload.put("recommend_trace_id", recommendTraceId);
        return payload;
    }

    private static int clampPercent(int value) {
        // Limits the value to 0 to 100, so 130 becomes 100 and -5 becomes 0.
        return Math.max(0, Math.min(100, value));
    }

    private static int normalizeDimension(int value) {
        // Any negative width or height becomes -1, and 0 is kept as a real value.
        return value < 0 ? -1 : value;
    }

    private static int normalizeCoordinate(int value) {
        // A negative click position becomes -1, and 0 stays as the edge of the viewport.
        return value < 0 ? -1 : value;
    }

    private static int normalizeUnknown(int value) {
        // Used for values that may be unavailable: any negative becomes -1.
        return value < 0 ? -1 : value;
    }

    /**
     * An unknown page or viewport width skips the bounds check. With page 1500 and viewport 1000,
     * an offset of 400 fits within 500 and is kept, while 600 gives -1. A page of 800 narrower
     * than a viewport of 1000 rejects any positive offset, and an offset of 0 is always kept.
     */
    private static int validScrollLeft(int pageWidth, int viewportWidth, int scrollLeft) {
        if (scrollLeft < 0) {
            return -1;
        }
        // A positive offset is only kept when it fits into the scrollable width of the page.
        if (pageWidth < 0
                || viewportWidth < 0
                || scrollLeft <= 0
                || (pageWidth >= viewportWidth && scrollLeft <= pageWidth - viewportWidth)) {
            return scrollLeft;
        }
        return -1;
    }

    private static String keyForId(String pageId) {
        String key = AnalyticsUtils.formatPageKey(pageId);
        // A null key from formatPageKey is sent as an empty string, so the list never holds null
        // there.
        return key == null ? "" : key;
    }

    private static String safe(String value) {
        // Turns null into an empty string, so the names, keys and trace ids in this event are
        // never null.
        return value == null ? "" : value;
    }
}
