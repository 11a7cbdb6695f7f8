package com.daltelin.web.constants;

import android.Manifest;

/** The offerwall module's settings. */
public class Constants {
    /** The text size (sp) of the offerwall page's title. */
    public static float XW_HOME_TITLE_SIZE = 18f;

    /** The permissions a download to the shared storage needs. */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
