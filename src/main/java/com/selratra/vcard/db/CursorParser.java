/*
 * Maps a plain Java class to SQLite rows by reflection. The constructor scans the class's
 * non-static declared fields once and records, for each field, a column name, the simple type name
 * and its public setter and getter. convertDaoToValue reads every recorded getter into
 * ContentValues through putValueObj. getObjFromCursor creates a fresh instance and passes each
 * column of the cursor's current row to the matching setter. fieldInfos keeps declaration order
 * and is shared by writing, reading and column listing, while getDbPrimaryKey and getDbType
 * describe the table schema.
 */
package com.selratra.vcard.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.selratra.vcard.http.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * CursorParser
 * 
 * @param <T>
 */
public class CursorParser<T> {
    /**
     * 传入的类对象
     */
    Class<T> mInfoClass;

    /**
     * Filled only by init during construction. A field without a matching public getter and setter
     * is left out, so it gets no column and is never written or read.
     */
    private ArrayList<FieldInfo> fieldInfos = new ArrayList<CursorParser<T>.FieldInfo>();

    public CursorParser(Class<T> cls) {
        this.mInfoClass = cls;

        init();
    }

    public static Bundle getDbPrimaryKey(Class<?> cls) {
        Bundle bundle = new Bundle();
        Field[] fields = cls.getDeclaredFields();
        if (fields == null) {
            throw new RuntimeException("[" + cls + "] has no PrimaryKey");
        }

        // 查找有@Id的主键 Field
        Id id = null;
        Field primaryKeyField = null;
        for (Field field : fields) {
            id = field.getAnnotation(Id.class);
            if (id != null) {
                primaryKeyField = field;
                break;
            }
        }

        // (默认id占位) 没有找到@Id的主键，默认去找_id、id
        if (id == null) {
            // Without @Id, "_id" is searched across all fields before "id", so a class with both
            // uses "_id". No autoincrement flag is set here, and if neither name exists the Bundle
            // is returned empty.
            String[] defaultArray = { "_id", "id" };
            for (String idField : defaultArray) {
                for (Field field : fields) {
                    if (idField.equals(field.getName())) {
                        String type = field.getType().getSimpleName();
                        bundle.putString("id", idField);
                        bundle.putString("type", type);
                        return bundle;
                    }
                }
            }

            return bundle;
        }

        // 找到@Id的主键
        String primaryKey = id.id();
        if (primaryKey == null || primaryKey.trim().length() == 0) {
            primaryKey = primaryKeyField.getName();
        }
        String type = primaryKeyField.getType().getSimpleName();
        bundle.putString("id", primaryKey);
        bundle.putString("type", type);

        // integer 主键设置才起用autoincrement
        if ("Integer".equals(type) || "int".equals(type) || "Long".equalsIgnoreCase(type)) {
            bundle.putBoolean("autoincrement", id.autoincrement());
        }

        return bundle;
    }

    public ArrayList<FieldInfo> getFieldInfos() {
        return fieldInfos;
    }

    /**
     * FieldInfo
     */
    public class FieldInfo {
        /**
         * 字段名
         */
        public String name;

        /**
         * 字段类型
         */
        public String type;

        public Method setMethod;

        public Method getMethod;
    }

    private void init() {
        Field[] fields = mInfoClass.getDeclaredFields();
        String name;

        for (Field f : fields) {
            try {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }

                FieldInfo c = new FieldInfo();
                Id id = f.getAnnotation(Id.class);

                name = f.getName();
                // A non-blank @Id id() renames only the column; the accessors below are still
                // looked up from the Java field name.
                if (id != null) {
                    c.name = id.id();
                    if (c.name == null || c.name.trim().length() == 0) {
                        c.name = name;
                    }
                } else {
                    c.name = name;
                }

                c.type = f.getType().getSimpleName();

                // setMethod
                String setMetodName = JsonParser.parseMethodName(name, "set");
                // getMethod finds only public methods, and the setter must take exactly the
                // field's type. Otherwise the exception is printed and the field is skipped.
                c.setMethod = mInfoClass.getMethod(setMetodName, f.getType());

                // getMethod
                String getMetodName = JsonParser.parseMethodName(name, "get");
                c.getMethod = mInfoClass.getMethod(getMetodName);

                fieldInfos.add(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据指定的字段类型，将值放入ContentValues
     * 
     * @param cv
     * @param key
     * @param fieldType
     * @param value
     */
    public void putValueObj(ContentValues cv, String key, Object value, String fieldType) {
        /* 得到相应的值 */
        if ("String".equals(fieldType)) {
            // Null or empty strings are not put at all, so on insert the column stays NULL and on
            // update it keeps its old value.
            String s = (String) value;
            if (!TextUtils.isEmpty(s)) {
                cv.put(key, s);
            }
        } else if ("Integer".equals(fieldType) || "int".equals(fieldType)) {
            cv.put(key, (Integer) value);
        } else if ("Long".equalsIgnoreCase(fieldType)) {
            cv.put(key, (Long) value);
        } else if ("Double".equalsIgnoreCase(fieldType)) {
            cv.put(key, (Double) value);
        } else if ("Boolean".equalsIgnoreCase(fieldType)) {
            // Any other type name puts nothing, so fields of such types are not stored.
            cv.put(key, (Boolean) value);
        }
    }

    /**
     * Maps a simple Java type name to a SQLite column type, for example "long" to integer and
     * "Double" to float. An unknown type yields an empty string, which leaves the column without a
     * declared type.
     */
    public String getDbType(String javaType) {
        if ("String".equals(javaType)) {
            return "text";
        } else if ("Integer".equals(javaType) || "int".equals(javaType)) {
            return "integer";
        } else if ("Long".equalsIgnoreCase(javaType)) {
            return "integer";
        } else if ("Double".equalsIgnoreCase(javaType)) {
            return "float";
        } else if ("Boolean".equalsIgnoreCase(javaType)) {
            return "integer"; // 1为true
        }
        return "";
    }

    public ContentValues convertDaoToValue(T info) {

        ContentValues cv = new ContentValues();
        for (FieldInfo fieldinfo : fieldInfos) {
            try {
                // A failing getter is printed and only that field is left out; the ContentValues
                // is still returned.
                Object fieldVal = fieldinfo.getMethod.invoke(info);
                putValueObj(cv, fieldinfo.name, fieldVal, fieldinfo.type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cv;
    }

    /**
     * Delegates to CursorHandler.handleCursor and supplies getObjFromCursor as the step that turns
     * the cursor into an object; the cast to T is unchecked.
     */
    public T get(Cursor cursor) {
        CursorHandler cursorHandler = new CursorHandler() {
            @Override
            public Object onHandlerCursor(Cursor cursor) {
                return getObjFromCursor(cursor);
            }
        };

        return (T) cursorHandler.handleCursor(cursor);
    }

    /**
     * Reads only the cursor's current row. mInfoClass needs an accessible no-argument constructor;
     * otherwise the exception is printed and null is returned.
     */
    public T getObjFromCursor(Cursor c) {

        T info = null;
        try {
            info = mInfoClass.newInstance();

            for (FieldInfo fieldinfo : fieldInfos) {
                // A failure in reading or setting one field is printed, and only that field is
                // skipped, keeping its constructor value.
                try {
                    Object o = null;
                    String fieldType = fieldinfo.type;
                    if ("Integer".equals(fieldType) || "int".equals(fieldType)) {
                        o = c.getInt(c.getColumnIndex(fieldinfo.name));
                    } else if ("Long".equalsIgnoreCase(fieldType)) {
                        o = c.getLong(c.getColumnIndex(fieldinfo.name));
                    } else if ("Double".equalsIgnoreCase(fieldType)) {
                        o = c.getDouble(c.getColumnIndex(fieldinfo.name));
                    } else if ("Boolean".equalsIgnoreCase(fieldType)) {
                        int bool = c.getInt(c.getColumnIndex(fieldinfo.name));
                        // Only a stored 1 maps to true; 0 and any other number give false.
                        o = bool == 1 ? true : false;
                    } else if ("String".equalsIgnoreCase(fieldType)) {
                        o = c.getString(c.getColumnIndex(fieldinfo.name));
                    }

                    // 设置该类
                    fieldinfo.setMethod.invoke(info, o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return info;
    }
}
