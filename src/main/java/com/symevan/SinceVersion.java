package com.symevan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 起始版本注释，适用于字段和类型。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface SinceVersion {
    /**
     * 该值指示应将带注释的项包含在哪个版本号中
     * @return 版本
     */
    double value();
}
