package com.selratra.vcard.db;

import android.database.Cursor;

/**
 * CursorHandler
 *
 * 处理查询结果: moves the cursor to its first row, hands that row to onHandlerCursor and closes the
 * cursor. An empty or null cursor gives null.
 */
public abstract class CursorHandler {

    public Object handleCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return onHandlerCursor(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Called with the cursor on its first row.
     */
    public abstract Object onHandlerCursor(Cursor cursor);
}
