/*
 * Nests the Content type that RegisterResp also uses for its own answer.
 */
package com.norvivex.xs.bean;

/**
 * The login answer: on flag 1 the content holds the message, the user id and the session's expiry.
 */
public class LoginResp extends Base {
    public Content content;

    public static class Content {
        public String msg;
        public String id;
        public long expire;

        /**
         * Printing a Content shows only msg, never the id or expire.
         */
        @Override
        public String toString() {
            return msg;
        }
    }
}
