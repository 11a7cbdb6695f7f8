/*
 * Two int ids that Java inlines into the code using them.
 */
package com.zalratec.vmnovel;

/** The ids of the binding variables. */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 2;
}
