/*
 * Each call opens its own Helper and closes it with the query or insert, so no connection is kept
 * between calls. Books are found by bookid or by the shelf flag, chapters by bookid and catelogid,
 * and inserts replace a row with the same key.
 */
package com.dzbook.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dzbook.database.bean.BookInfo;
import com.dzbook.database.bean.CatelogInfo;

import java.util.ArrayList;

/**
 * The books and their chapters, in the app's SQLite database.
 */
public class BookDbUtil {

    /**
     * Order matters: queryBooks reads the columns by index 0 to 8 in this order.
     */
    private static final String BOOK_COLUMNS = "bookid, bookname, time, bookfrom, coverurl, format, isdefautbook, isAddBook, currentCatelogId";

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // Version 1 of dzbook.db, with onUpgrade left empty, so a version bump keeps the
            // existing tables as they are.
            super(context, "dzbook.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // bookid is the book key, so a second insert of the same book replaces the row.
            db.execSQL("CREATE TABLE book (bookid TEXT PRIMARY KEY, bookname TEXT, time TEXT, bookfrom INTEGER,"
                    + " coverurl TEXT, format INTEGER, isdefautbook INTEGER, isAddBook INTEGER, currentCatelogId TEXT)");
            // A chapter is keyed by book and chapter id together; the same catelogid may appear
            // under different books.
            db.execSQL("CREATE TABLE catelog (bookid TEXT, catelogid TEXT, path TEXT, catelogname TEXT,"
                    + " isdownload TEXT, currentPos INTEGER, PRIMARY KEY (bookid, catelogid))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static BookInfo findBook(Context context, String bookid) {
        ArrayList<BookInfo> books = queryBooks(context, "bookid = ?", bookid);
        // bookid is the primary key, so at most one row matches; none gives null.
        return books.isEmpty() ? null : books.get(0);
    }

    public static ArrayList<BookInfo> getShelfBooks(Context context) {
        // Shelf books are those with isAddBook 2; an empty shelf gives an empty list, not null.
        return queryBooks(context, "isAddBook = ?", "2");
    }

    public static void insertBook(Context context, BookInfo book) {
        ContentValues values = new ContentValues();
        values.put("bookid", book.bookid);
        values.put("bookname", book.bookname);
        values.put("time", book.time);
        values.put("bookfrom", book.bookfrom);
        values.put("coverurl", book.coverurl);
        values.put("format", book.format);
        values.put("isdefautbook", book.isdefautbook);
        values.put("isAddBook", book.isAddBook);
        values.put("currentCatelogId", book.currentCatelogId);
        // A row with the same bookid is replaced whole, so fields left unset on the BookInfo
        // overwrite stored values with null or 0.
        insert(context, "book", values);
    }

    public static void insertCatelog(Context context, CatelogInfo catelog) {
        ContentValues values = new ContentValues();
        values.put("bookid", catelog.bookid);
        values.put("catelogid", catelog.catelogid);
        values.put("path", catelog.path);
        values.put("catelogname", catelog.catelogname);
        values.put("isdownload", catelog.isdownload);
        values.put("currentPos", catelog.currentPos);
        // Replaces any row with the same bookid and catelogid, including its saved currentPos.
        insert(context, "catelog", values);
    }

    public static CatelogInfo findCatelog(Context context, String bookid, String catelogid) {
        try (Helper helper = new Helper(context);
             Cursor c = helper.getReadableDatabase().rawQuery("SELECT path, catelogname, isdownload, currentPos FROM catelog"
                     + " WHERE bookid = ? AND catelogid = ?", new String[]{bookid, catelogid})) {
            // No matching chapter gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            CatelogInfo catelog = new CatelogInfo(bookid, catelogid);
            catelog.path = c.getString(0);
            catelog.catelogname = c.getString(1);
            catelog.isdownload = c.getString(2);
            catelog.currentPos = c.getLong(3);
            return catelog;
        }
    }

    private static void insert(Context context, String table, ContentValues values) {
        try (Helper helper = new Helper(context)) {
            // CONFLICT_REPLACE deletes the row holding the same key and inserts the new one.
            helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private static ArrayList<BookInfo> queryBooks(Context context, String where, String arg) {
        ArrayList<BookInfo> books = new ArrayList<>();
        try (Helper helper = new Helper(context);
             Cursor c = helper.getReadableDatabase().rawQuery("SELECT " + BOOK_COLUMNS + " FROM book WHERE " + where, new String[]{arg})) {
            while (c.moveToNext()) {
                BookInfo book = new BookInfo();
                book.bookid = c.getString(0);
                book.bookname = c.getString(1);
                book.time = c.getString(2);
                book.bookfrom = c.getInt(3);
                book.coverurl = c.getString(4);
                book.format = c.getInt(5);
                book.isdefautbook = c.getInt(6);
                book.isAddBook = c.getInt(7);
                book.currentCatelogId = c.getString(8);
                books.add(book);
            }
        }
        return books;
    }
}
