/*
 * Binds one entity field to one column. It makes the field accessible, derives the column's SQL
 * type from the field's Java type, and copies values both ways: from the field into ContentValues
 * for writes, and from the current Cursor row into the field for reads. Reflective access errors
 * are rethrown as RuntimeException.
 */
package com.obletro.nursepeople.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 表中一列：对应实体的一个字段（基本类型或 String）。
 */
public class Property {
    private Field field;
    private String column;

    public Field getField() {
        return field;
    }

    /**
     * Package-private, so columns are set up from within db.table, as TableInfo does. Access is
     * enabled here so that private entity fields can be read and written later.
     */
    void setField(Field field) {
        field.setAccessible(true);
        this.field = field;
    }

    public String getColumn() {
        return column;
    }

    void setColumn(String column) {
        this.column = column;
    }

    /**
     * 建表用的列类型
     */
    public String getSqlType() {
        Class<?> type = field.getType();
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class) {
            return "TEXT";
        }
        // Every other type, including boolean, byte, short, int and long, maps to INTEGER.
        return "INTEGER";
    }

    public Object getValue(Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 把实体中该字段的值放进 values（boolean 存为 0/1）
     */
    public void putValue(Object entity, ContentValues values) {
        Object value = getValue(entity);
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // Integer, Long, Short and Byte all widen to long. Character falls through to the
            // toString branch, so 'A' is stored as "A".
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            // true is stored as 1 and false as 0, which matches the != 0 test in setValue.
            values.put(column, (Boolean) value ? 1 : 0);
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * 从查询结果当前行读出该列，写回实体的字段；空值保持字段默认值
     */
    public void setValue(Object entity, Cursor cursor) {
        int index = cursor.getColumnIndex(column);
        // A column that is missing from the result also returns early.
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == int.class) {
            value = cursor.getInt(index);
        } else if (type == long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class) {
            // Read as an int and narrowed, so a stored 300 becomes 44.
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class) {
            value = cursor.getDouble(index);
        } else if (type == char.class) {
            // Only the first character of the text is kept. An empty string throws
            // StringIndexOutOfBoundsException.
            value = cursor.getString(index).charAt(0);
        } else {
            value = cursor.getString(index);
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
