/*
 * One chapter of a book, keyed by bookid and catelogid as in the catelog table.
 */
package com.dzbook.database.bean;

import java.io.File;

public class CatelogInfo {

    public String bookid;
    public String catelogid;
    public String path;
    public String catelogname;
    /** "0": downloaded */
    public String isdownload;
    public long currentPos;

    public CatelogInfo(String bookid, String catelogid) {
        this.bookid = bookid;
        this.catelogid = catelogid;
    }

    /**
     * Downloaded, and its file is there.
     */
    public boolean isAvailable() {
        // The null check comes first since new File(null) throws; a path to a folder gives false.
        return "0".equals(isdownload) && path != null && new File(path).isFile();
    }
}
