/*
 * A closed set of reading and listening behaviours, each with a wire key and a Chinese display
 * name. The private constructor makes COMPLETE the only value, and toString returns the key.
 */
package com.drarelia.analyticssdk.enums;

/** 阅读/收听行为。 */
public final class ReadBehaviorEnum {

    public static final ReadBehaviorEnum COMPLETE = new ReadBehaviorEnum("complete", "读完");

    private final String key;
    private final String displayName;

    private ReadBehaviorEnum(String key, String displayName) {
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
