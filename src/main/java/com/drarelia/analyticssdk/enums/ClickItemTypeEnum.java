/*
 * A closed set of clicked-item types, each with a wire key and a Chinese display name. The private
 * constructor makes COMIC the only value, and toString returns the key.
 */
package com.drarelia.analyticssdk.enums;

/** 被点击内容的类型。 */
public final class ClickItemTypeEnum {

    public static final ClickItemTypeEnum COMIC = new ClickItemTypeEnum("comic", "漫画");

    private final String key;
    private final String displayName;

    private ClickItemTypeEnum(String key, String displayName) {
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
