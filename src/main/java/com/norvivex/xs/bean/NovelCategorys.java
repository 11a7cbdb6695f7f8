/*
 * Lists the categories as rows beside the flag; each has a numeric id, a name and a gender code.
 */
package com.norvivex.xs.bean;

import java.util.List;

/**
 * The book categories.
 */
public class NovelCategorys extends Base {
    public List<Category> rows;

    public static class Category {
        public int cate_id;
        public String cate_name;
        /** 1 boys' books, 2 girls'. */
        public int gender;
    }
}
