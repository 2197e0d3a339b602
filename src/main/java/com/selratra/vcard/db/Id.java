/*
 * Runtime annotation that marks a field as the table's primary key and can give it a custom column
 * name through id().
 */
package com.selratra.vcard.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Id
 * 
 * 表字段对应dao字段，默认采用成员变量的名称作为字段名
 * 如果希望使用自定义的字段名，可以在此Annotation中指定id
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    /**
     * 字段名
     * 
     * @return
     */
    public String id() default "";

    /**
     * Read only when the key field is int, Integer or long/Long.
     */
    public boolean autoincrement() default false;
}
