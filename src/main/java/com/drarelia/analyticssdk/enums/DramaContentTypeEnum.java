/*
 * Provides drama content-type labels: one fixed constant plus custom ones from of. Instances hold
 * only the label, which toString returns. No equals override is declared, so identity decides
 * comparison.
 */
package com.drarelia.analyticssdk.enums;

/**
 * 短剧内容类型枚举
 * <p>
 * 通过 of(label) 工厂方法创建自定义枚举实例，
 * label 只允许字母、数字、_ 和 -。
 */
public final class DramaContentTypeEnum {

    public static final DramaContentTypeEnum SHORT_DRAMA = new DramaContentTypeEnum("short_drama");

    private final String label;

    private DramaContentTypeEnum(String label) {
        this.label = label;
    }

    /**
     * 工厂方法：创建自定义短剧内容类型枚举实例
     *
     * @param label 只允许字母、数字、_ 和 -
     * @return 枚举实例
     * @throws IllegalArgumentException label 格式不合法时
     */
    public static DramaContentTypeEnum of(String label) {
        // An empty, null or spaced label such as "short drama" is rejected with
        // IllegalArgumentException.
        if (label == null || !label.matches("^[A-Za-z0-9_-]+$")) {
            throw new IllegalArgumentException("DramaContentTypeEnum label 只允许字母、数字、_ 和 -：" + label);
        }
        return new DramaContentTypeEnum(label);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
