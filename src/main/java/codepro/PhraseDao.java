/*
 * Opens the phrase database through DatabaseHelper and runs fixed SQL against its phrase, category
 * and npt tables. The constructor asks the helper to create the database. Each query method then
 * calls openDatabase, stores the handle it gets in database, and returns a raw Cursor that the
 * caller must close. close releases the helper and the last stored handle.
 */
package codepro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvemex.learnpersianfarsi.utils.DecodeUtil;

import java.io.IOException;

public class PhraseDao {

    public SQLiteDatabase database;
    public DatabaseHelper helper;

    public PhraseDao(Context context) {
        helper = new DatabaseHelper(context);
        try {
            new DecodeUtil();
            helper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Cursor getPhrasesByCategory(String id) {
        // The id is inserted into the SQL unquoted, so it must be a numeric string; for "3" the
        // query ends with category_id = 3.
        String where = "SELECT * FROM phrase where category_id = " + id;
        helper.openDatabase();
        database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery(where, null);
        return cursor;
    }

    public Cursor getFavoritePhrases() {
        helper.openDatabase();
        database = helper.getReadableDatabase();
        String sql = "SELECT * FROM phrase where favorite = 1";
        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }

    public Cursor getPhraseSummaries() {
        helper.openDatabase();
        database = helper.getReadableDatabase();
        String sql = "SELECT _id, english, trans_n_female, trans_p_female, voice FROM phrase";
        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }

    public Cursor getCategories() {
        helper.openDatabase();
        database = helper.getReadableDatabase();
        String sql = "SELECT * FROM category";
        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }

    public Cursor getNptTitles() {
        helper.openDatabase();
        database = helper.getReadableDatabase();
        String sql = "SELECT _id, title FROM npt";
        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }

    public Cursor getAllPhrases() {
        helper.openDatabase();
        database = helper.getReadableDatabase();
        String sql = "SELECT * FROM phrase";
        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }

    public void setFavorite(int id, int status) {
        helper.openDatabase();
        // Only this method takes the writable handle. Status 1 is the value getFavoritePhrases
        // selects with favorite = 1.
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("favorite", status);
        String where = "_id = " + id;
        database.update("phrase", values, where, null);
    }

    /**
     * database is assigned only by the query methods and setFavorite, so one of them must have run
     * before close.
     */
    public void close() {
        helper.close();
        database.close();
    }

    public Cursor getNptContent(int id) {
        String sql = "SELECT content FROM npt WHERE _id = " + id;
        helper.openDatabase();
        database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }

}
