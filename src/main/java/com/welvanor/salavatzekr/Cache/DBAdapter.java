/*
 * Gives the app its SQLite data through one shared SQLiteOpenHelper whose database is a prebuilt
 * file copied from the assets folder databases/. The constructor copies that file over the app's
 * database path when the saved db_version preference is below DATABASE_VERSION or the file is
 * missing. Reads open the file directly through openDB, while writes swap in the helper's writable
 * handle, and each method closes the shared db handle when done. Every public method catches and
 * logs its exceptions, so callers get a default Zekr, Language or Theme, an empty list, or no
 * change instead of an error. Rows of tbl_Zekr, tbl_Language and tbl_theme are mapped field by
 * field into entity objects.
 */
package com.welvanor.salavatzekr.Cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvanor.salavatzekr.Entities.Language;
import com.welvanor.salavatzekr.Entities.Theme;
import com.welvanor.salavatzekr.Entities.Zekr;
import com.welvanor.salavatzekr.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAdapter extends SQLiteOpenHelper {

    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static DBAdapter mInstance = null;

    /**
     * Static, and set by the constructor to the database directory with a trailing slash. openDB,
     * checkDB and DBExists append DATABASE_NAME to it, so they all name the same file the helper
     * itself opens.
     */
    private static String DB_LOCATION;
    public static String DATABASE_NAME = "zekrshomar.db";
    /**
     * Compared with the saved db_version preference. Raising it makes the next construction delete
     * the database file and copy the asset again, which discards rows added by addZekr and all
     * stored counts.
     */
    private static int DATABASE_VERSION = 1;
    private Context mContext;
    /**
     * The one handle shared by all methods; each method opens or replaces it and, on success,
     * closes it before returning.
     */
    private SQLiteDatabase db;

    // Zekr columns
    private String TABLE_ZEKR = "tbl_Zekr";
    private String KEY_ZEKR_ID = "id";
    private String KEY_ZEKR_NAME = "name";
    private String KEY_ZEKR_MEANING = "meaning";
    private String KEY_ZEKR_SOUND_ID = "soundId";
    private String KEY_ZEKR_IS_DELETED = "isDeleted";
    private String KEY_ZEKR_LANGUAGE_ID = "languageId";
    private String KEY_ZEKR_COUNT = "count";
    private String KEY_ZEKR_DAY_ID = "dayId";
    private String KEY_ZEKR_PRIORITY = "priority";

    // Language columns
    private String TABLE_LANGUAGE = "tbl_Language";
    private String KEY_LANGUAGE_ID = "id";
    private String KEY_LANGUAGE_NAME = "name";
    private String KEY_LANGUAGE_TITLE = "title";
    private String KEY_LANGUAGE_ICON = "icon";

    // Theme columns
    private String TABLE_THEME = "tbl_theme";
    private String KEY_THEME_ID = "id";
    private String KEY_THEME_BACK_ICON = "backIcon";
    private String KEY_THEME_COUNTER_ICON = "counterIcon";
    private String KEY_THEME_ZEKR_COLOR = "zekrColor";
    private String KEY_THEME_TITLE_COLOR = "titleColor";
    private String KEY_THEME_ADD_BUTTON = "addButton";
    private String KEY_THEME_CHOOSE_BUTTON = "chooseButton";


    //----- constructor -----------------------------------------------
    private DBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;

        // getParent yields the directory of the path the helper uses, so direct reads and helper
        // writes reach one file.
        DB_LOCATION = context.getDatabasePath(DATABASE_NAME).getParent() + "/";

        // check to update DB
        if (Utils.loadPreferencesInt(mContext, "db_version") < DATABASE_VERSION || !DBExists()) {
            // so create/upgrade DB from assets
            checkDB();
            // checkDB logs rather than throws. A failed copy leaves no file behind, so the version
            // is recorded only after a whole copy and the next start copies again.
            if (DBExists())
                Utils.savePreferencesInt(mContext, "db_version", DATABASE_VERSION);
        }
    }

    //----- return instance of DB ---------------------------------------------
    public static DBAdapter getInstance(Context context) {

        if (mInstance == null) {
            // The application context is stored rather than the caller's, so the long-lived
            // singleton holds no Activity.
            mInstance = new DBAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    //----- open/close database -----------------------------------------------
    private void openDB() {

        // A handle that is already open is reused. Otherwise the file is opened by path with
        // OPEN_READWRITE, which does not create it, so a missing file throws and the calling query
        // returns its default result. This path skips the helper's version handling.
        if (db == null || !db.isOpen())
            db = SQLiteDatabase.openDatabase(DB_LOCATION + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * The reference is kept after closing; openDB sees the handle is not open and reopens it.
     */
    private void closeDB() {
        if (db != null) db.close();
    }

    //------ write stream to another stream ----------
    private void copyDB(InputStream myInput, OutputStream myOutput) {
        try {
            byte[] buffer = new byte[1024];
            int length;

            while ((length = myInput.read(buffer)) > 0)
                myOutput.write(buffer, 0, length);

            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes the directory if it is missing (mkdir creates only one level) and removes any existing
     * database file so the copy starts from empty. It then streams the asset into place. Failures
     * are logged, not thrown, and leave no file, so DBExists then reports false.
     */
    private void checkDB() {
        try {

            File file = new File(DB_LOCATION);
            if (!file.exists())
                file.mkdir();

            String outFileName = DB_LOCATION + DATABASE_NAME;

            //delete old file
            File oldDB = new File(outFileName);
            if (oldDB.exists())
                oldDB.delete();

            // open stream to main assets location
            InputStream myInput = mContext.getAssets().open("databases/" + DATABASE_NAME);
            OutputStream myOutput = new FileOutputStream(outFileName);

            copyDB(myInput, myOutput);

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            // a partial copy is removed
            new File(DB_LOCATION + DATABASE_NAME).delete();
        }

    }

    /**
     * Checks only that the file exists, not its contents or schema.
     */
    private boolean DBExists() {
        try {
            File dbFile = new File(DB_LOCATION + DATABASE_NAME);

            return dbFile.exists();
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            return false;
        }
    }

    //----- query -----------------------------------------------

    public Zekr getTodayZekr(int dayID) {
        Zekr zekr = new Zekr();

        try {
            openDB();
            String query = "SELECT * FROM  " + TABLE_ZEKR + " WHERE " + KEY_ZEKR_DAY_ID + "=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(dayID)}, null);

            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_ID));
                String _name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_NAME));
                String _meaning = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_MEANING));
                String _soundId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_SOUND_ID));
                int _isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_IS_DELETED));
                int _count = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_COUNT));
                int _langID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_LANGUAGE_ID));
                int _dayID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_DAY_ID));
                int _priority = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_PRIORITY));

                zekr.setId(_id);
                zekr.setName(_name);
                zekr.setMeaning(_meaning);
                zekr.setSoundId(_soundId);
                zekr.setIsDeleted(_isDeleted);
                zekr.setCount(_count);
                zekr.setLanguageId(_langID);
                zekr.setDayId(_dayID);
                zekr.setPriority(_priority);
            }

            cursor.close();
            closeDB();
            //---- end query --------------------------------------

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return zekr;
    }

    //----- query -----------------------------------------------

    public Zekr getEmptyZekr() {
        Zekr zekr = new Zekr();

        try {
            openDB();
            String query = "SELECT * FROM  " + TABLE_ZEKR + " WHERE " + KEY_ZEKR_NAME + " IS null";
            Cursor cursor = db.rawQuery(query, null, null);

            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_ID));
                String _name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_NAME));
                String _meaning = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_MEANING));
                String _soundId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_SOUND_ID));
                int _isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_IS_DELETED));
                int _count = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_COUNT));
                int _langID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_LANGUAGE_ID));
                int _dayID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_DAY_ID));
                int _priority = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_PRIORITY));

                zekr.setId(_id);
                zekr.setName(_name);
                zekr.setMeaning(_meaning);
                zekr.setSoundId(_soundId);
                zekr.setIsDeleted(_isDeleted);
                zekr.setCount(_count);
                zekr.setLanguageId(_langID);
                zekr.setDayId(_dayID);
                zekr.setPriority(_priority);
            }

            cursor.close();
            closeDB();
            //---- end query --------------------------------------

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return zekr;
    }

    //----- query -----------------------------------------------
    public Zekr getLastZekr(int zekrID) {
        Zekr zekr = new Zekr();

        try {
            openDB();
            String query = "SELECT * FROM  " + TABLE_ZEKR + " WHERE " + KEY_ZEKR_ID + "=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(zekrID)}, null);

            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_ID));
                String _name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_NAME));
                String _meaning = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_MEANING));
                String _soundId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_SOUND_ID));
                int _isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_IS_DELETED));
                int _count = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_COUNT));
                int _langID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_LANGUAGE_ID));
                int _dayID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_DAY_ID));
                int _priority = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_PRIORITY));

                zekr.setId(_id);
                zekr.setName(_name);
                zekr.setMeaning(_meaning);
                zekr.setSoundId(_soundId);
                zekr.setIsDeleted(_isDeleted);
                zekr.setCount(_count);
                zekr.setLanguageId(_langID);
                zekr.setDayId(_dayID);
                zekr.setPriority(_priority);
            }

            cursor.close();
            closeDB();
            //---- end query --------------------------------------

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }


        return zekr;
    }

    public ArrayList<Zekr> getAllZekr() {
        ArrayList<Zekr> zekrs = new ArrayList<>();

        try {
            openDB();

            // The first branch takes rows that have a name and a dayId equal to "0"; the second
            // takes every nameless row. UNION ALL keeps duplicates, and the outer ORDER BY puts
            // higher priority first, with no order set among equal priorities. Rows that have both
            // a name and a non-zero dayId are left out.
            String query = "SELECT * FROM ( " +
                    "SELECT * FROM " + TABLE_ZEKR + " WHERE " + KEY_ZEKR_DAY_ID + "=\"0\"" +
                    " AND " + KEY_ZEKR_NAME + " IS NOT null " +
                    "UNION ALL " +
                    " SELECT * FROM " + TABLE_ZEKR + " WHERE " + KEY_ZEKR_NAME + " IS null) " +
                    "ORDER BY " + KEY_ZEKR_PRIORITY + " DESC ";
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_ID));
                String _name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_NAME));
                String _meaning = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_MEANING));
                String _soundId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ZEKR_SOUND_ID));
                int _isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_IS_DELETED));
                int _count = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_COUNT));
                int _langID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_LANGUAGE_ID));
                int _dayID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_DAY_ID));
                int _priority = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ZEKR_PRIORITY));

                // A new Zekr is made for each row, unlike the single-row getters, which reuse one
                // object.
                Zekr item = new Zekr();
                item.setId(_id);
                item.setName(_name);
                item.setMeaning(_meaning);
                item.setSoundId(_soundId);
                item.setIsDeleted(_isDeleted);
                item.setCount(_count);
                item.setLanguageId(_langID);
                item.setDayId(_dayID);
                item.setPriority(_priority);
                zekrs.add(item);
            }

            cursor.close();
            closeDB();
            //---- end query --------------------------------------

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return zekrs;
    }

    /**
     * Both values are ints, so the built SQL holds only digits. Example: zekrID 7 and count 33
     * give UPDATE tbl_Zekr SET count = 33 WHERE id =7. An id with no row changes nothing.
     */
    public void updateCounter(int zekrID, int count) {
        try {
            // A handle still open in db is closed before db is replaced by the helper's writable
            // handle, which closeDB closes at the end.
            closeDB();
            db = this.getWritableDatabase();

            // update
            String query = "UPDATE " + TABLE_ZEKR +
                    " SET " + KEY_ZEKR_COUNT + " = " + count +
                    " WHERE " + KEY_ZEKR_ID + " =" + zekrID;
            db.execSQL(query);
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Sets count to 0 for the row with mZekr's id; the id goes into the WHERE clause as a quoted
     * literal.
     */
    public void resetZekrCount(Zekr mZekr) {
        try {
            closeDB();
            db = this.getWritableDatabase();

            // update table
            int id = mZekr.getId();
            ContentValues values = new ContentValues();
            values.put(KEY_ZEKR_COUNT, 0);
            db.update(TABLE_ZEKR, values, KEY_ZEKR_ID + "=\"" + id + "\"", null);
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Sets count to 0 on every row whose dayId equals dayID, however many rows that is.
     */
    public void resetYesterdayZekr(int dayID) {
        try {
            closeDB();
            db = this.getWritableDatabase();

            // update table
            ContentValues values = new ContentValues();
            values.put(KEY_ZEKR_COUNT, 0);
            db.update(TABLE_ZEKR, values, KEY_ZEKR_DAY_ID + "=\"" + dayID + "\"", null);
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Inserts only the name, so the other columns take the table's defaults. insert returns the
     * new row id, or -1 on failure, and that value is cast to int and written into mZekr, so a
     * failed insert leaves its id at -1.
     */
    public void addZekr(Zekr mZekr) {

        try {
            closeDB();
            db = this.getWritableDatabase();

            //----- Insert values to DB --------------------
            ContentValues values = new ContentValues();
            values.put(KEY_ZEKR_NAME, mZekr.getName());
            mZekr.setId((int) db.insert(TABLE_ZEKR, null, values));
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Removes rows that have a name but no soundId. The nameless row that getEmptyZekr reads and
     * every row with a sound stay.
     */
    public void deleteAllZekr() {
        try {
            closeDB();
            db = this.getWritableDatabase();

            // delete custom zekr
            String query = "DELETE FROM " + TABLE_ZEKR + " WHERE " +
                    KEY_ZEKR_SOUND_ID + " IS null AND " +
                    KEY_ZEKR_NAME + " IS NOT null";
            db.execSQL(query);
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Deletes by id, bound as an argument; a Zekr whose id has no row changes nothing.
     */
    public void deleteZekr(Zekr zekr) {
        try {
            closeDB();
            db = this.getWritableDatabase();

            // delete a zekr from zekr table
            int _id = zekr.getId();
            db.delete(TABLE_ZEKR, KEY_ZEKR_ID + " = ?",
                    new String[]{String.valueOf(_id)});
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    //----- query -----------------------------------------------
    public Language getLanguage(String langName) {
        Language mZekrLanguage = new Language();

        try {
            openDB();
            String query = "SELECT * FROM  " + TABLE_LANGUAGE + " WHERE " + KEY_LANGUAGE_NAME + "=?";
            Cursor cusLang = db.rawQuery(query, new String[]{langName}, null);

            while (cusLang.moveToNext()) {
                int _id = cusLang.getInt(cusLang.getColumnIndexOrThrow(KEY_LANGUAGE_ID));
                String _title = cusLang.getString(cusLang.getColumnIndexOrThrow(KEY_LANGUAGE_TITLE));
                String _name = cusLang.getString(cusLang.getColumnIndexOrThrow(KEY_LANGUAGE_NAME));
                String _icon = cusLang.getString(cusLang.getColumnIndexOrThrow(KEY_LANGUAGE_ICON));

                mZekrLanguage.setId(_id);
                mZekrLanguage.setTitle(_title);
                mZekrLanguage.setName(_name);
                mZekrLanguage.setIcon(_icon);
            }

            cusLang.close();
            closeDB();
            //---- end query --------------------------------------

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return mZekrLanguage;
    }

    /**
     * ORDER BY RANDOM() LIMIT 1 picks one theme at random on each call, so two calls can return
     * different themes. An empty table returns an unfilled Theme.
     */
    public Theme getTheme() {
        Theme mTheme = new Theme();

        try {
            openDB();
            String query = "SELECT * FROM  " + TABLE_THEME + " ORDER BY RANDOM() LIMIT 1";
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_THEME_ID));
                String _back = cursor.getString(cursor.getColumnIndexOrThrow(KEY_THEME_BACK_ICON));
                String _counter = cursor.getString(cursor.getColumnIndexOrThrow(KEY_THEME_COUNTER_ICON));
                String _zekr = cursor.getString(cursor.getColumnIndexOrThrow(KEY_THEME_ZEKR_COLOR));
                String _title = cursor.getString(cursor.getColumnIndexOrThrow(KEY_THEME_TITLE_COLOR));
                String _add = cursor.getString(cursor.getColumnIndexOrThrow(KEY_THEME_ADD_BUTTON));
                String _choose = cursor.getString(cursor.getColumnIndexOrThrow(KEY_THEME_CHOOSE_BUTTON));

                mTheme.setId(_id);
                mTheme.setBackIcon(_back);
                mTheme.setCounterIcon(_counter);
                mTheme.setZekrColor(_zekr);
                mTheme.setTitleColor(_title);
                mTheme.setAddButton(_add);
                mTheme.setChooseButton(_choose);
            }

            cursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return mTheme;
    }

    /**
     * Empty because the tables come from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
