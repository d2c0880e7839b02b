/*
 * Provides post content-type labels: two fixed constants and custom labels from of. Each instance
 * holds only its label, which toString returns. Equality is by identity because no equals override
 * is declared.
 */
package com.drarelia.analyticssdk.enums;

/**
 * 帖子内容类型枚举
 * <p>
 * 通过 of(label) 工厂方法创建枚举实例，只允许字母、数字、_ 和 -。
 */
public final class PostContentTypeEnum {

    public static final PostContentTypeEnum POST = new PostContentTypeEnum("post");
    public static final PostContentTypeEnum VIDEO_POST = new PostContentTypeEnum("video_post");

    private final String label;

    private PostContentTypeEnum(String label) {
        this.label = label;
    }

    /**
     * 工厂方法：创建帖子内容类型枚举实例
     *
     * @param label 只允许字母、数字、_ 和 -
     * @return 枚举实例
     * @throws IllegalArgumentException label 格式不合法时
     */
    public static PostContentTypeEnum of(String label) {
        // Empty, null or spaced labels, and labels with a dot such as "video.post", throw
        // IllegalArgumentException.
        if (label == null || !label.matches("^[A-Za-z0-9_-]+$")) {
            throw new IllegalArgumentException("PostContentTypeEnum label 只允许字母、数字、_ 和 -：" + label);
        }
        return new PostContentTypeEnum(label);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
