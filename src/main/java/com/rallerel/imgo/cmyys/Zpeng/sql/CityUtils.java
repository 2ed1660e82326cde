/*
 * The three init methods differ only in the parent code and level they pass to query. Each result
 * list goes out through send, so callers get the data in the Handler's handleMessage instead of as
 * a return value. The database opens lazily on the first query, on the calling thread, and on
 * first use the whole CSV is imported before any result is posted. A failing query is logged and
 * still posts the rows read so far, often none.
 */
package com.rallerel.imgo.cmyys.Zpeng.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.MyRegion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 功能：联动省市区的工具类
 * 地区数据放在本地 SQLite 库 region.db 的 region 表里，第一次使用时由 assets/region.csv
 * （每行：编码,名称,上级编码,级别；级别 1 省 2 市 3 区县，省的上级编码为 0）建成。
 * 查询结果以 Message 发给构造时传入的 Handler：what 1 省，2 市，3 区县，obj 为 MyRegion 的 ArrayList。
 */

public class CityUtils {

    private static final String TAG = "CityUtils";

    public static final int WHAT_PROVINCE = 1;  //省
    public static final int WHAT_CITY = 2;      //市
    public static final int WHAT_DISTRICT = 3;  //区县

    private static final String DB_NAME = "region.db";
    /**
     * Raising this makes onUpgrade drop and reimport the table on the next open; onCreate alone
     * never re-reads a changed CSV on an existing install.
     */
    private static final int DB_VERSION = 2;
    private static final String DATA_FILE = "region.csv";

    private static final String TABLE = "region";
    private static final String COL_ID = "id";
    private static final String COL_NAME = "name";
    private static final String COL_PARENT = "parent_id";
    private static final String COL_LEVEL = "level";

    private static final int LEVEL_PROVINCE = 1;
    private static final int LEVEL_CITY = 2;
    private static final int LEVEL_DISTRICT = 3;
    /**
     * Provinces are stored with parent code "0", so initProvince queries that parent at level 1.
     */
    private static final String NO_PARENT = "0";

    private final Handler handler;
    private final RegionDBHelper helper;

    public CityUtils(Context context, Handler handler) {
        this.handler = handler;
        // The application context is held instead of the caller's, because the helper lives as
        // long as this object.
        this.helper = new RegionDBHelper(context.getApplicationContext());
    }

    /**
     * 所有的省
     */
    public void initProvince() {
        send(WHAT_PROVINCE, query(NO_PARENT, LEVEL_PROVINCE));
    }

    /**
     * 某省下的市
     */
    public void initCities(String provinceId) {
        // provinceId is a province's id as returned by MyRegion.getId; a null or empty id posts an
        // empty list instead of throwing.
        send(WHAT_CITY, query(provinceId, LEVEL_CITY));
    }

    /**
     * 某市下的区县
     */
    public void initDistricts(String cityId) {
        send(WHAT_DISTRICT, query(cityId, LEVEL_DISTRICT));
    }

    private void send(int what, ArrayList<MyRegion> regions) {
        Message msg = handler.obtainMessage(what, regions);
        handler.sendMessage(msg);
    }

    /**
     * 上级编码为 parentId、级别为 level 的地区，按编码排序；parentId 为空时没有结果。
     */
    private ArrayList<MyRegion> query(String parentId, int level) {
        ArrayList<MyRegion> regions = new ArrayList<MyRegion>();
        if (parentId == null || parentId.length() == 0) {
            return regions;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Both arguments are bound as text, and SQLite's INTEGER affinity on level converts
            // "2" for the comparison. Sorting by the text id orders codes of equal length
            // numerically.
            cursor = db.query(TABLE, new String[]{COL_ID, COL_NAME},
                    COL_PARENT + " = ? AND " + COL_LEVEL + " = ?",
                    new String[]{parentId, String.valueOf(level)},
                    null, null, COL_ID);
            // Values are read by position 0 and 1, which matches the projection order id, name.
            while (cursor.moveToNext()) {
                MyRegion region = new MyRegion();
                region.setId(cursor.getString(0));
                region.setName(cursor.getString(1));
                regions.add(region);
            }
        } catch (RuntimeException e) {
            // Also catches a failed first-time import, such as the IllegalStateException or a
            // NumberFormatException from onCreate, so no query propagates an exception.
            Log.e(TAG, "query region failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return regions;
    }

    /**
     * 建库时从 assets 的数据文件导入地区
     */
    private static class RegionDBHelper extends SQLiteOpenHelper {

        private final Context context;

        RegionDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs onCreate inside its transaction, so the table, the index and
            // every insert commit together or not at all.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COL_ID + " TEXT PRIMARY KEY, "
                    + COL_NAME + " TEXT NOT NULL, "
                    + COL_PARENT + " TEXT NOT NULL, "
                    + COL_LEVEL + " INTEGER NOT NULL)");
            // Index on (parent_id, level) matches the WHERE clause used by query.
            db.execSQL("CREATE INDEX idx_region_parent ON " + TABLE + " (" + COL_PARENT + ", " + COL_LEVEL + ")");
            BufferedReader reader = null;
            try {
                // Read explicitly as UTF-8, so names decode the same whatever the device's default
                // charset.
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
                String line;
                boolean header = true;
                while ((line = reader.readLine()) != null) {
                    // Trimming removes a trailing carriage return and lets whitespace-only lines
                    // count as blank.
                    line = line.trim();
                    if (header) {   //第一行是列名
                        header = false;
                        continue;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Fields must not contain commas. Rows with fewer than four fields are
                    // skipped, and fields past the fourth are ignored.
                    String[] cols = line.split(",");
                    if (cols.length < 4) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put(COL_ID, cols[0].trim());
                    values.put(COL_NAME, cols[1].trim());
                    values.put(COL_PARENT, cols[2].trim());
                    // A non-numeric level throws NumberFormatException, which aborts and rolls
                    // back the whole import.
                    values.put(COL_LEVEL, Integer.parseInt(cols[3].trim()));
                    // insert returns -1 instead of throwing on a duplicate id, so a repeated code
                    // keeps only its first row.
                    db.insert(TABLE, null, values);
                }
            } catch (IOException e) {
                // 建库失败则抛出，onCreate 的事务回滚，下次使用时再建
                throw new IllegalStateException("cannot read " + DATA_FILE, e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every row is reimported from the CSV; nothing is migrated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
