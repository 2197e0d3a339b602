/*
 * Generic SQLiteOpenHelper that owns one table whose schema comes from a data class. The
 * constructor reads the primary key description from CursorParser.getDbPrimaryKey and builds a
 * CursorParser, whose field list supplies both the create-table columns and the query projection.
 * The query, delete, update and get methods match rows by comparing the primary key column with a
 * string argument, while insert, update and get convert objects through the parser.
 */
package com.selratra.vcard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * 类描述：DBHelper
 */
public class DataBaseHelper<T> extends SQLiteOpenHelper {

    private static final String TAG = "DataBaseHelper";

    /**
     * 主键字段名
     */
    private String primaryKey;
    private boolean isPrimaryKeyAutoincrement = false;

    private String primaryKeyType;

    /**
     * 默认主键字段名
     */
    public static final String FIELD_DEFAULT_ID = "_id";

    private String tableName;

    private int version;

    private String[] COLUMNS;

    private CursorParser<T> mCursorParser;

    public DataBaseHelper(Context context, String dbName, String tableName, int dbVersion, Class<T> cls) {
        super(context, dbName, null, dbVersion);
        this.tableName = tableName;
        this.version = dbVersion;

        // When a key is missing from the Bundle, primaryKey and primaryKeyType stay null and
        // autoincrement stays false.
        Bundle b = CursorParser.getDbPrimaryKey(cls);

        this.primaryKey = b.getString("id");
        this.primaryKeyType = b.getString("type");
        this.isPrimaryKeyAutoincrement = b.getBoolean("autoincrement", false);

        init(cls);

        Log.i(TAG, "SellatoDBHelper");
    }

    public String getTableName() {
        return tableName;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ArrayList<CursorParser<T>.FieldInfo> fieldInfos = mCursorParser.getFieldInfos();

        // For a class with @Id(autoincrement = true) int _id and String name, this builds "create
        // table <tableName>(_id integer primary key autoincrement,name text);".
        String sql = "create table " + tableName + "(";
        // 主键
        sql += primaryKey + " " + mCursorParser.getDbType(primaryKeyType) + " primary key";
        if (isPrimaryKeyAutoincrement) {
            sql += " autoincrement";
        }

        // 自定义变量
        for (CursorParser<T>.FieldInfo fieldinfo : fieldInfos) {
            // The key column is already declared above, so a field with the same column name is
            // skipped to avoid a duplicate column.
            if (!fieldinfo.name.equals(primaryKey)) {
                sql += "," + fieldinfo.name + " " + mCursorParser.getDbType(fieldinfo.type);
            }
        }

        sql += ");";

        db.execSQL(sql);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty from the
        // current class.
        String sql = " DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
        onCreate(db);
    }

    public void init(Class<T> cls) {
        mCursorParser = new CursorParser<T>(cls);
        ArrayList<CursorParser<T>.FieldInfo> fieldInfos = mCursorParser.getFieldInfos();

        // COLUMNS keeps the order of fieldInfos and serves as the projection for both query
        // methods.
        COLUMNS = new String[fieldInfos.size()];
        int i = 0;
        for (CursorParser<T>.FieldInfo info : fieldInfos) {
            COLUMNS[i++] = info.name;
        }
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String[] getProjection() {
        return COLUMNS;
    }

    public Cursor query() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns all rows, sorted ascending by primary key.
        return db.query(tableName, COLUMNS, null, null, null, null, primaryKey + " asc");
    }

    public Cursor query(String id) {
        // The id is bound as a string, and SQLite applies the key column's affinity before
        // comparing, so "5" matches an integer key 5.
        String where = primaryKey + "=?";
        String[] whereValue = { id };

        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(tableName, COLUMNS, where, whereValue, null, null, primaryKey + " asc");
    }

    public long insert(T info) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = mCursorParser.convertDaoToValue(info);

        // 主键自增，丢弃id，从1开始
        if (isPrimaryKeyAutoincrement) {
            cv.remove(primaryKey);
        }

        long result = db.insert(tableName, null, cv);

        Log.i(TAG, "insert result:" + result);

        return result;
    }

    /**
     * Returns the number of deleted rows, which is 0 when no key matches.
     */
    public long delete(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = primaryKey + "=?";
        String[] whereValue = { id };

        return db.delete(tableName, where, whereValue);
    }

    public int update(String id, T info) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = primaryKey + "=?";
        String[] whereValue = { id };
        ContentValues cv = mCursorParser.convertDaoToValue(info);

        // 主键自增，丢弃id，从1开始更新
        if (isPrimaryKeyAutoincrement) {
            cv.remove(primaryKey);
        }
        return db.update(tableName, cv, where, whereValue);
    }

    /**
     * Runs query(id) and passes the cursor to CursorParser.get.
     */
    public T get(String id) {
        Cursor cursor = query(id);

        return mCursorParser.get(cursor);
    }

}
