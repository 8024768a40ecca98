/*
 * One row of the book table; BookDbUtil maps each field to the column of the same name.
 */
package com.dzbook.database.bean;

public class BookInfo {

    public String bookid;
    public String bookname;
    public String time;
    public int bookfrom;
    public String coverurl;
    public int format;
    public int isdefautbook;
    /** 2: the book is on the shelf */
    public int isAddBook;
    public String currentCatelogId;
}
