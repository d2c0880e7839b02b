/*
 * Provides post behaviour values that pair a key with a display name: the fixed VIEW constant plus
 * custom values from of, which checks both strings. No equals override is declared, so values
 * compare by identity, and toString returns the key.
 */
package com.drarelia.analyticssdk.enums;

/**
 * 帖子行为枚举
 * <p>
 * 通过 of(key, displayName) 工厂方法创建枚举实例，
 * key 只允许字母、数字、_ 和 -，displayName 允许中文。
 */
public final class PostEventEnum {

    /**
     * The constant is built through the private constructor and skips the checks in of.
     */
    public static final PostEventEnum VIEW = new PostEventEnum("view", "展示");

    private final String key;
    private final String displayName;

    private PostEventEnum(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    /**
     * 工厂方法：创建帖子行为枚举实例
     *
     * @param key         枚举唯一标识，只允许字母、数字、_ 和 -
     * @param displayName 枚举展示名称，允许中文、英文字母、数字、_ 和 -
     * @return 枚举实例
     * @throws IllegalArgumentException key 或 displayName 格式不合法时
     */
    public static PostEventEnum of(String key, String displayName) {
        // The pattern rejects an empty key as well as null.
        if (key == null || !key.matches("^[A-Za-z0-9_-]+$")) {
            throw new IllegalArgumentException("PostEventEnum key 只允许字母、数字、_ 和 -：" + key);
        }
        // Spaces and Chinese punctuation make the display name invalid.
        if (displayName == null || !displayName.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_-]+$")) {
            throw new IllegalArgumentException("PostEventEnum displayName 格式不合法：" + displayName);
        }
        // A new instance is returned on every call, so of("view", "展示") is not the same object as
        // VIEW.
        return new PostEventEnum(key, displayName);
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
