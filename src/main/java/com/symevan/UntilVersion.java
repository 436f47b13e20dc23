package com.symevan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 截止版本注释，适用于字段和类型。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface UntilVersion {
    /**
     * 该值指示在哪个版本号下应排除带注释的项。
     * @return 版本
     */
    double value();
}
