/*
 * Provides drama behaviour values, each pairing a machine key with a display name. Values are
 * either the fixed constants or custom ones from the validating factory of. No equals override is
 * declared, so two values with the same key compare as different objects. toString yields the key,
 * which is what string concatenation shows.
 */
package com.drarelia.analyticssdk.enums;

/**
 * 短剧行为枚举
 * <p>
 * 通过 of(key, displayName) 工厂方法创建自定义枚举实例，
 * key 只允许字母、数字、_ 和 -，displayName 允许中文。
 */
public final class DramaBehaviorEnum {

    /**
     * The constants use the private constructor directly, so they bypass the format checks in of.
     */
    public static final DramaBehaviorEnum EP_AUTO_PLAY = new DramaBehaviorEnum("ep_auto_play", "自动播放");
    public static final DramaBehaviorEnum EP_PREVIOUS = new DramaBehaviorEnum("ep_previous", "上一集");
    public static final DramaBehaviorEnum EP_NEXT = new DramaBehaviorEnum("ep_next", "下一集");
    public static final DramaBehaviorEnum EP_SWITCH = new DramaBehaviorEnum("ep_switch", "切换剧集");
    public static final DramaBehaviorEnum EP_UNLOCK = new DramaBehaviorEnum("ep_unlock", "解锁");

    private final String key;
    private final String displayName;

    private DramaBehaviorEnum(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    /**
     * 工厂方法：创建自定义短剧行为枚举实例
     *
     * @param key         枚举唯一标识，只允许字母、数字、_ 和 -
     * @param displayName 枚举展示名称，允许中文、英文字母、数字、_ 和 -
     * @return 枚举实例
     * @throws IllegalArgumentException key 或 displayName 格式不合法时
     */
    public static DramaBehaviorEnum of(String key, String displayName) {
        // The + quantifier also rejects an empty key. A key with a space or dot, such as "ep
        // next", fails.
        if (key == null || !key.matches("^[A-Za-z0-9_-]+$")) {
            throw new IllegalArgumentException("DramaBehaviorEnum key 只允许字母、数字、_ 和 -：" + key);
        }
        // Spaces and punctuation, including full-width Chinese punctuation such as "，", fail this
        // pattern.
        if (displayName == null || !displayName.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_-]+$")) {
            throw new IllegalArgumentException("DramaBehaviorEnum displayName 格式不合法：" + displayName);
        }
        // Each call returns a new instance, so of("ep_next", "下一集") is not the same object as
        // EP_NEXT.
        return new DramaBehaviorEnum(key, displayName);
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
