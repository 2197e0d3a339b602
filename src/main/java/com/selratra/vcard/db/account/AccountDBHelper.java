/*
 * Binds the generic helper to the account table in account.db, which stores AccountData objects.
 */
package com.selratra.vcard.db.account;

import android.content.Context;

import com.selratra.vcard.db.DataBaseHelper;

public class AccountDBHelper extends DataBaseHelper<AccountData> {
    private static final String TABLE_NAME = "account";

    /**
     * Raising this drops and recreates the account table, losing its rows.
     */
    private static final int VERSION = 1;

    private static final String DB_NAME = "account.db";

    private static AccountDBHelper mInstance;

    public AccountDBHelper(Context context) {
        super(context, DB_NAME, TABLE_NAME, VERSION, AccountData.class);
    }

    /**
     * Creates the helper on the first call and then keeps returning that same one; the Context
     * given first is the one kept.
     */
    public static AccountDBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AccountDBHelper(context);
        }

        return mInstance;
    }
}
