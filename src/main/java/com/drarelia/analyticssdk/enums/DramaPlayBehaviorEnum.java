/*
 * Provides drama playback behaviour values, pairing a key with a display name: seven fixed
 * constants plus custom ones from the validating factory of. No equals override is declared, so a
 * custom value with the same key as a constant is still a different object. toString gives the
 * key, not the display name.
 */
package com.drarelia.analyticssdk.enums;

/**
 * 短剧播放行为枚举
 * <p>
 * 通过 of(key, displayName) 工厂方法创建自定义枚举实例，
 * key 只允许字母、数字、_ 和 -，displayName 允许中文。
 */
public final class DramaPlayBehaviorEnum {

    /**
     * The constants are created through the private constructor and are not checked by the
     * patterns in of.
     */
    public static final DramaPlayBehaviorEnum EP_VIEW = new DramaPlayBehaviorEnum("ep_view", "展示");
    public static final DramaPlayBehaviorEnum EP_PLAY = new DramaPlayBehaviorEnum("ep_play", "播放");
    public static final DramaPlayBehaviorEnum EP_PAUSE = new DramaPlayBehaviorEnum("ep_pause", "暂停");
    public static final DramaPlayBehaviorEnum EP_FORWARD = new DramaPlayBehaviorEnum("ep_forward", "快进");
    public static final DramaPlayBehaviorEnum EP_REWIND = new DramaPlayBehaviorEnum("ep_rewind", "快退");
    public static final DramaPlayBehaviorEnum EP_COMPLETE = new DramaPlayBehaviorEnum("ep_complete", "播放完成");
    public static final DramaPlayBehaviorEnum EP_SHARE = new DramaPlayBehaviorEnum("ep_share", "分享");

    private final String key;
    private final String displayName;

    private DramaPlayBehaviorEnum(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    /**
     * 工厂方法：创建自定义短剧播放行为枚举实例
     *
     * @param key         枚举唯一标识，只允许字母、数字、_ 和 -
     * @param displayName 枚举展示名称，允许中文、英文字母、数字、_ 和 -
     * @return 枚举实例
     * @throws IllegalArgumentException key 或 displayName 格式不合法时
     */
    public static DramaPlayBehaviorEnum of(String key, String displayName) {
        // The pattern needs at least one character, so an empty key fails just as null does.
        if (key == null || !key.matches("^[A-Za-z0-9_-]+$")) {
            throw new IllegalArgumentException("DramaPlayBehaviorEnum key 只允许字母、数字、_ 和 -：" + key);
        }
        // A display name with a space, such as "播放 完成", or with Chinese punctuation is rejected.
        if (displayName == null || !displayName.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_-]+$")) {
            throw new IllegalArgumentException("DramaPlayBehaviorEnum displayName 格式不合法：" + displayName);
        }
        // Each call returns a new instance, even when an equal key and name were seen before.
        return new DramaPlayBehaviorEnum(key, displayName);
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
