/*
 * Keeps username and secret pairs in one SQLite table, users, inside takecontrolauth.db.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when DATABASE_VERSION rises. addUser
 * and deleteUser work on a database the caller has already opened. Every exception is caught and
 * logged: deleteUser then returns false and addUser returns nothing.
 */
package app.auth;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import logging.Logger;

public class AuthDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "takecontrolauth.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
     * one.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String DATABASE_USER_TABLE_NAME = "users";
    /**
     * _id is declared INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert leaves
     * it out.
     */
    public static final String USER_ID = "_id";
    public static final String USER_USERNAME = "user";
    public static final String USER_SECRET = "secret";

    public AuthDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (" +
                            "%s INTEGER PRIMARY KEY, " +
                            "%s TEXT NOT NULL, " +
                            "%s TEXT NOT NULL)",
                    DATABASE_USER_TABLE_NAME,
                    USER_ID, USER_USERNAME, USER_SECRET));
        } catch (Exception e) {
            Logger.info("[TakeControlAuthenticatorSQLiteHelper] onCreate - Exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //existing data is not kept on upgrade
        try {
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", DATABASE_USER_TABLE_NAME));
            onCreate(db);
        } catch (Exception e) {
            Logger.info("[TakeControlAuthenticatorSQLiteHelper] onUpgrade - Exception: " + e.getLocalizedMessage());
        }
    }

    public boolean deleteUser(SQLiteDatabase db, String username) {
        try {
            Logger.info("[TakeControlAuthenticatorSQLiteHelper] deleteUser - User: " + username);
            // sqlEscapeString wraps the name in single quotes and doubles any quote inside, so
            // O'Brien becomes 'O''Brien'. Only exactly one deleted row counts as success; no match
            // gives 0 and false.
            int dbDeleteResult = db.delete(DATABASE_USER_TABLE_NAME, USER_USERNAME +  " = " + DatabaseUtils.sqlEscapeString(username), null);
            if (dbDeleteResult == 1) {
                Logger.info("[TakeControlAuthenticatorSQLiteHelper] deleteUser - Deleted");
                return true;
            } else
                Logger.info("[TakeControlAuthenticatorSQLiteHelper] deleteUser - Error deleting: " + dbDeleteResult);
        } catch (Exception e) {
            Logger.info("[TakeControlAuthenticatorSQLiteHelper] deleteUser - Exception: " + e.getLocalizedMessage());
        }
        return false;
    }

    public void addUser(SQLiteDatabase db, String username, String secret ) {
        try {
            Logger.info("[TakeControlAuthenticatorSQLiteHelper] addNewUser - User: " + username);
            ContentValues user = new ContentValues();
            user.put(USER_USERNAME, username);
            user.put(USER_SECRET, secret);
            //here we try to update before inserting
            int result = db.update(DATABASE_USER_TABLE_NAME, user, USER_USERNAME + " = " + DatabaseUtils.sqlEscapeString(username), null);
            // Zero updated rows means the username is new, so a known name has its secret replaced
            // instead of getting a second row. insert returns the new rowid, or -1 when the insert
            // fails.
            if (result == 0) {
                Logger.info("[TakeControlAuthenticatorSQLiteHelper] addNewUser - Insert");
                long rowId = db.insert(DATABASE_USER_TABLE_NAME, null, user);
                Logger.info("[TakeControlAuthenticatorSQLiteHelper] addNewUser - Insert result: " + rowId);
            }
        } catch (Exception e) {
            Logger.info("[TakeControlAuthenticatorSQLiteHelper] addNewUser - Exception: " + e.getLocalizedMessage());
        }
    }
}
