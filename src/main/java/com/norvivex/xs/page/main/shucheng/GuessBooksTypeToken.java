package com.norvivex.xs.page.main.shucheng;

import com.google.gson.reflect.TypeToken;
import com.norvivex.xs.bean.Books;

import java.util.List;

/**
 * The type of the kept guess books' JSON: a list of books.
 */
class GuessBooksTypeToken extends TypeToken<List<Books.Book>> {
}
