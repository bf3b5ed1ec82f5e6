/*
 * Describes how a class maps to a table and caches one description per class, with get
 * synchronized. The constructor takes the @Table name if the annotation is present and walks the
 * class's own declared fields. It keeps primitives and Strings that are not static, synthetic or
 * @Transient. The @Id field becomes the key and each other kept field a Property, and a non-empty
 * annotated column name replaces the field name. A class with no @Id field is rejected.
 */
package com.obletro.nursepeople.db.table;

import com.obletro.nursepeople.db.sqlite.annotation.Table;
import com.obletro.nursepeople.db.sqlite.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体类对应的表：表名、主键和其余列，按类缓存。
 */
public class TableInfo {
    /**
     * Filled lazily and never cleared, so each class is inspected at most once per process.
     */
    private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private String tableName;
    private Id id;
    private final List<Property> properties = new ArrayList<Property>();

    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo info = tables.get(clazz);
        if (info == null) {
            info = new TableInfo(clazz);
            tables.put(clazz, info);
        }
        return info;
    }

    private TableInfo(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        // Without @Table the simple class name is used, so UserModel maps to table UserModel.
        tableName = table != null ? table.name() : clazz.getSimpleName();
        // getDeclaredFields leaves out inherited fields, so superclass fields get no column.
        for (Field field : clazz.getDeclaredFields()) {
            // 只保存基本类型和 String 字段；静态、@Transient 及关联对象字段跳过
            Class<?> type = field.getType();
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                    || field.isAnnotationPresent(Transient.class)
                    || !(type.isPrimitive() || type == String.class)) {
                continue;
            }
            com.obletro.nursepeople.db.sqlite.annotation.Id idAnnotation =
                    field.getAnnotation(com.obletro.nursepeople.db.sqlite.annotation.Id.class);
            com.obletro.nursepeople.db.sqlite.annotation.Property propertyAnnotation =
                    field.getAnnotation(com.obletro.nursepeople.db.sqlite.annotation.Property.class);
            String column = field.getName();
            Property property;
            if (idAnnotation != null) {
                // With several @Id fields, the last one seen becomes the key and the earlier ones
                // get no column at all.
                id = new Id();
                property = id;
                if (idAnnotation.column().length() > 0) {
                    column = idAnnotation.column();
                }
            } else {
                property = new Property();
                properties.add(property);
                if (propertyAnnotation != null && propertyAnnotation.column().length() > 0) {
                    column = propertyAnnotation.column();
                }
            }
            property.setField(field);
            property.setColumn(column);
        }
        // Thrown before anything is cached, so every later get for this class throws again.
        if (id == null) {
            throw new IllegalArgumentException(clazz.getName() + " 没有 @Id 字段");
        }
    }

    public String getTableName() {
        return tableName;
    }

    public Id getId() {
        return id;
    }

    /**
     * 主键以外的列
     */
    public List<Property> getProperties() {
        return properties;
    }
}
