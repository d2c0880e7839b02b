/*
 * A closed set of ad type constants, each with a wire key and a Chinese display name. The private
 * constructor makes FEED the only value, and toString returns the key.
 */
package com.drarelia.analyticssdk.enums;

/** 广告的类型。 */
public final class AdTypeEnum {

    public static final AdTypeEnum FEED = new AdTypeEnum("feed", "信息流");

    private final String key;
    private final String displayName;

    private AdTypeEnum(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
