/*
 * Lists one page as rows of Book; the nested Book is also the item type of the rank pages and of
 * each recommendation block.
 */
package com.norvivex.xs.bean;

import java.util.List;

/**
 * A page of books.
 */
public class Books extends Base {
    public List<Book> rows;

    /**
     * A book as the list pages and the download service show it; status 0 is serialising, else finished.
     */
    public static class Book {
        /**
         * A boxed Integer, so an id can be null; BookManager and ZoneAdapter both skip a book that
         * has none.
         */
        public Integer book_id;
        public String book_name;
        public String author;
        public String cover;
        public String intro;
        public String cate_name;
        public int status;
        public int readcount;
        /** True until the book's show has been reported. */
        public boolean is_show = true;
    }
}
