/*
 * Maps entity classes onto tables in one private SQLite file, using TableInfo for each class's
 * table name, key and other columns. Each public call first runs checkTable, which issues CREATE
 * TABLE IF NOT EXISTS once per table name for this instance. Writes then build ContentValues
 * through the Id and Property column objects, and reads copy Cursor rows back into fields. Inserts
 * write the key plus every column, and updates rewrite the non-key columns of the row with the
 * entity's key. Queries rebuild entities through their no-argument constructor.
 */
package com.obletro.nursepeople.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obletro.nursepeople.db.table.Id;
import com.obletro.nursepeople.db.table.Property;
import com.obletro.nursepeople.db.table.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 简单的 SQLite 对象存储：按实体类的注解建表，保存、按主键更新、按条件查询。
 */
public class FinalDb {
    private static final String TAG = "FinalDb";
    private static final String DB_NAME = "nursepeople.db";

    private final SQLiteDatabase db;
    private final boolean debug;
    // 本次运行中已确认建好的表
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(Context context, boolean debug) {
        // Uses the application context, so the database handle does not keep an activity alive.
        this.db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        this.debug = debug;
    }

    /**
     * @param debug 为 true 时在日志中输出执行的 SQL
     */
    public static FinalDb create(Context context, boolean debug) {
        return new FinalDb(context, debug);
    }

    public void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        // The key column is written too, so SQLiteDatabase.insert cannot add a second row with the
        // same key; it returns -1 instead of replacing the row.
        table.getId().putValue(entity, values);
        for (Property property : table.getProperties()) {
            property.putValue(entity, values);
        }
        debugSql("INSERT INTO " + table.getTableName() + " " + values);
        db.insert(table.getTableName(), null, values);
    }

    /**
     * 按主键更新实体的其余各列
     */
    public void update(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        for (Property property : table.getProperties()) {
            property.putValue(entity, values);
        }
        Id id = table.getId();
        // Rows are matched by the key column's value bound as text. If no row has this key,
        // nothing changes and no row is inserted.
        String[] args = {String.valueOf(id.getValue(entity))};
        debugSql("UPDATE " + table.getTableName() + " SET " + values + " WHERE " + id.getColumn() + " = " + args[0]);
        db.update(table.getTableName(), values, id.getColumn() + " = ?", args);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        TableInfo table = checkTable(clazz);
        debugSql("SELECT * FROM " + table.getTableName() + " WHERE " + where);
        List<T> list = new ArrayList<T>();
        // where goes in as raw SQL with no bound arguments. A null where selects every row.
        Cursor cursor = db.query(table.getTableName(), null, where, null, null, null, null);
        try {
            // The entity class needs a declared no-argument constructor; setAccessible lets a
            // private one be used. Reflection failures are rethrown unchecked, and finally still
            // closes the cursor.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                // Columns that are null or absent in the row leave the new entity's fields at
                // their defaults.
                table.getId().setValue(entity, cursor);
                for (Property property : table.getProperties()) {
                    property.setValue(entity, cursor);
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 删除该类的全部记录（退出登录时清除本地用户）
     */
    public void deleteAll(Class<?> clazz) {
        TableInfo table = checkTable(clazz);
        debugSql("DELETE FROM " + table.getTableName());
        db.delete(table.getTableName(), null, null);
    }

    /**
     * 首次使用某个类时建表：@Id 字段为主键
     */
    private TableInfo checkTable(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        // Set.add is true only the first time a name is seen, so the statement runs once. Example:
        // properties int age and String name append ", age INTEGER, name TEXT". An existing table
        // is left as it is, so fields added to the class later get no column.
        if (checkedTables.add(table.getTableName())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table.getTableName()).append(" (")
                    .append(table.getId().getColumn()).append(' ')
                    .append(table.getId().getSqlType()).append(" PRIMARY KEY");
            for (Property property : table.getProperties()) {
                sql.append(", ").append(property.getColumn()).append(' ').append(property.getSqlType());
            }
            sql.append(')');
            debugSql(sql.toString());
            db.execSQL(sql.toString());
        }
        return table;
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}
