/*
 * Holds a single Recommend object as rows, not a list, and that object holds seven separate lists
 * of Books.Book, one per block.
 */
package com.norvivex.xs.bean;

import java.util.List;

/**
 * A book-store channel's recommended books, block by block.
 */
public class Recommends extends Base {
    /**
     * Besides each block, rows itself can be null, so readers need to check both levels.
     */
    public Recommend rows;

    /**
     * The blocks (each may be null): jrtj 今日推荐, jptj 精品推荐, rqzr 人气最热, wjrt 完结热推, bzrs 本周热搜,
     * dztj 读者推荐, pzhs 品质好书.
     */
    public static class Recommend {
        public List<Books.Book> jrtj;
        public List<Books.Book> jptj;
        public List<Books.Book> rqzr;
        public List<Books.Book> wjrt;
        public List<Books.Book> bzrs;
        public List<Books.Book> dztj;
        public List<Books.Book> pzhs;
    }
}
