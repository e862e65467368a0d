/*
 * Creates a SQLite database with one table of measurements, where each row holds an auto-assigned
 * id, a save time and a real value. The companion hands out one shared helper.
 */
package com.norsadex.argus.measuringwheel

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MerenjaDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "merenja.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        val CREATE_MERENJA_TABLE = ("CREATE TABLE merenja ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "vremeCuvanja DATE, "
                + "vrednost REAL"
                + ")")
        db.execSQL(CREATE_MERENJA_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change discards every stored row, because the table is dropped and rebuilt
        // empty.
        db.execSQL("DROP TABLE IF EXISTS merenja")
        onCreate(db)
    }

    companion object {
        private var instance: MerenjaDatabaseHelper? = null

        /**
         * The first call builds the helper with its context; later calls reuse that helper.
         */
        fun getInstance(context: Context): MerenjaDatabaseHelper {
            if (instance == null) instance = MerenjaDatabaseHelper(context)
            return instance!!
        }
    }
}
