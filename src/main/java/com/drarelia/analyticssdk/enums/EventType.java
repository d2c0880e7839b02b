/*
 * Maps each event kind to the lowercase name sent on the wire. AbstractEvent subclasses pass
 * getEvent() to their base constructor, and that string is both the event field and the first
 * input of the event id hash.
 */
package com.drarelia.analyticssdk.enums;

/** The event names the SDK sends. */
public enum EventType {
    APP_LIFECYCLE("app_lifecycle"),
    APP_PAGE_ITEM_CLICK("app_page_item_click"),
    APP_PAGE_ITEM_EXPOSURE("app_page_item_exposure"),
    APP_PAGE_VIEW("app_page_view"),
    APP_SESSION_SUMMARY("app_session_summary"),
    NETWORK_STATE_CHANGE("network_state_change"),
    PAGE_CLICK("page_click"),
    SDK_INIT("sdk_init"),
    KEYWORD_CLICK("keyword_click"),
    NAVIGATION("navigation"),
    AD_IMPRESSION("ad_impression"),
    AD_CLICK("ad_click"),
    SEARCH_RESULT("search_result");

    private final String event;

    EventType(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
