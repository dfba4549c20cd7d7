/*
 * Owns the app's SQLite rail database. It builds or upgrades the schema from raw SQL resources and
 * imports data from a line-based text stream into whitelisted tables. It also keeps key/value
 * metadata in the vars table. loadData wraps importData in one transaction and then rebuilds the
 * ss_stop_seq cache from a string resource. getInstance shares one instance, and close does
 * nothing so the shared connection stays open.
 */
package app.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telmenia.android.njrailtime.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for DB and access to DB meta data.
 */
public class RailDataHelper extends SQLiteOpenHelper {

    public static RailDataHelper instance;
    public final Resources resources;

    public static class TableSpec {
        public final String tableName;
        public final String deleteSql;
        public final String insertSql;
        public final int columnCount;
        public final int maxColumns;

        public TableSpec(Map<String, Integer> whitelist, String line) {
            String[] words = line.split("@");
            tableName = words[1];
            deleteSql = "DELETE FROM " + tableName;
            columnCount = Integer.valueOf(words[2]);
            Integer expected = whitelist.get(tableName);
            if (expected == null) {
                throw new IllegalArgumentException("Unknown table: " + tableName);
            }
            if (columnCount < expected) {
                throw new IllegalArgumentException("Not enough colums for table: " + tableName);
            }
            maxColumns = columnCount>expected ? expected : -1;

            StringBuilder b = new StringBuilder("INSERT INTO ");
            b.append(tableName).append(" values (");
            for (int i=0; i<expected; i++) {
                b.append("?,");
            }
            b.setCharAt(b.length()-1, ')');
            insertSql = b.toString();
        }
    }

    public enum MetaKey {
        LAST_MODIFIED("lm"),
        ETAG("etag"),
        TIMESTAMP("ts"),
        URL("url"),
        HOME("home-station"),
        CITY("city-station"),;

        public final String key;

        MetaKey(String key) {
            this.key = key;
        }
    }

    public enum CacheState {
        EMPTY,
        OLD,
        CURRENT,
    }

    public static class BadDataException extends RuntimeException {
        public BadDataException(String detailMessage) {
            super(detailMessage);
        }
    }

    public RailDataHelper(Context context) {
        super(context, "rail_data", null, 2);
        this.resources = context.getResources();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            executeScript(resources.openRawResource(R.raw.schema_sql), db);
            executeScript(resources.openRawResource(R.raw.schema_v2_sql), db);
            // A fresh database gets both schema scripts in order, then the vars table that holds
            // the metadata.
            db.execSQL("CREATE TABLE vars (key TEXT UNIQUE, value INTEGER)");
        } catch (IOException e) {
            throw new RuntimeException("Failed to create DB", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database gets the version 2 script and a rebuilt ss_stop_seq cache, the same
        // rebuild that loadData runs after an import.
        if (oldVersion < 2) {
            try {
                executeScript(resources.openRawResource(R.raw.schema_v2_sql), db);
                db.execSQL("delete from ss_stop_seq"); // clear cache
                db.execSQL(resources.getString(R.string.cache_stop_seq));
            } catch (IOException e) {
                throw new RuntimeException("Failed to create DB", e);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion < 2) {
            db.execSQL("drop table ss_stop_seq");
        }
    }
    /**
     * Reads the whitelist first, then handles each line by its first character. "@" starts a table
     * and clears it, "=" stores a metadata pair, and any other line is a row for the current
     * table. It neither closes the stream nor manages a transaction; loadData does both.
     */
    public static void importData(InputStream inStream, SQLiteDatabase db) throws IOException {
        String line;
        TableSpec table = null;
        int iRead=0;
        BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
        // local cache of permitted DB tables
        Map<String, Integer> dbWhitelist = new HashMap<>();
        Cursor c = db.rawQuery("select tname, cols from table_whitelist", null);
        while (c.moveToNext()) {
            dbWhitelist.put(c.getString(0), c.getInt(1));
        }
        c.close();

        while ((line=in.readLine()) != null) {
            iRead++;
            if (line.startsWith("@")) {
                try {
                    table = new TableSpec(dbWhitelist, line);
                    db.execSQL(table.deleteSql);
                } catch (IllegalArgumentException e) {
                    // Clearing the spec makes the following rows be skipped rather than inserted
                    // into the previous table.
                    table=null;
                    e.getMessage(); // TODO: report...
                }
            } else if (line.startsWith("=")) {
                //FIXME: kv's should be last, or stored per table?
                String words[] = line.split("=", 3);
                // The split limit of 3 keeps any further '=' inside the value, so "=url=a=b" gives
                // the key "url" and the value "a=b".
                if (words.length == 3) {
                    String values[] = {words[1], words[2]};
                    if (MetaKey.URL.key.equals(values[0])) {
                        try {
                            // Only the url key is checked; a value that does not parse as a URL is
                            // not stored, and any earlier url stays.
                            new URL(values[1]);
                        } catch (MalformedURLException e) {
                            // FIXME: report or something...
                            continue;
                        }
                    }
                    db.execSQL("REPLACE INTO vars (key,value) VALUES(?,?)", values);
                }
            } else if (table==null) {
                // rows of an unknown table are skipped
            } else {
                // The -1 limit keeps trailing empty fields, so "a|b|" counts as 3 columns.
                String words[] = line.split("\\|", -1);
                if (words.length != table.columnCount) {
                    // The exception ends the import; inside loadData the transaction is then never
                    // marked successful, so all changes roll back.
                    throw new BadDataException("Bad data, expecting " + table.columnCount + " got " + words.length + " line " + iRead);
                }
                // drop extra columns the table doesn't have
                if (table.maxColumns > 0) {
                    words = Arrays.copyOf(words, table.maxColumns);
                }
                db.execSQL(table.insertSql, words);
            }
        }
    }

    /**
     * Synchronized so that two imports never interleave on the shared database.
     */
    public synchronized void loadData(InputStream inStream) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            importData(inStream, db);
            inStream.close();
            db.execSQL("delete from ss_stop_seq");
            db.execSQL(resources.getString(R.string.cache_stop_seq));
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new RuntimeException("Failed to load database data", e);
        } finally {
            db.endTransaction();
        }
        // Runs only after the transaction has ended, because SQLite refuses VACUUM inside a
        // transaction; it is not reached if the import throws.
        db.execSQL("vacuum");
    }

    /**
     * Treats each non-empty line as one complete SQL statement, since execSQL runs a single
     * statement per call.
     */
    public final void executeScript(InputStream inStream, SQLiteDatabase db) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
        String line;
        while ((line=in.readLine()) != null) {
            if (!TextUtils.isEmpty(line)) {
                db.execSQL(line);
            }
        }
        inStream.close();
    }


    public static synchronized RailDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RailDataHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public synchronized void close() {
        // don't forward, since this is a singleton
    }

    public void putValue(MetaKey key, String value) {
        SQLiteDatabase db = getWritableDatabase();
        String values[] = {key.key, value};
        db.execSQL("REPLACE INTO vars (key,value) VALUES(?,?)", values);
    }

    /**
     * Returns defValue when the key has no row in vars.
     */
    public long getLong(MetaKey key, long defValue) {
        SQLiteDatabase db = getReadableDatabase();
        long result = defValue;
        Cursor c = db.rawQuery("SELECT value FROM vars WHERE key=?", new String[]{key.key});
        if (c.moveToFirst()) {
            result = c.getLong(0);
        }
        c.close();
        return result;
    }

    public String getString(MetaKey key, String defValue) {
        SQLiteDatabase db = getReadableDatabase();
        String result = defValue;
        Cursor c = db.rawQuery("SELECT value FROM vars WHERE key=?", new String[]{key.key});
        if (c.moveToFirst()) {
            result = c.getString(0);
        }
        c.close();
        return result;
    }

}
