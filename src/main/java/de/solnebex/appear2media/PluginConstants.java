/*
 * Holds fixed endpoints and names for content packages and resolves their storage directories from
 * an Android Context. The static directory getters read the context stored by the most recent
 * instance call, so instance must run first; until then context is null and they throw.
 */
package de.solnebex.appear2media;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class PluginConstants {
    public static final String STOCK_CONTENT_PACKAGE_LIST_URL = "http://packages.example/";
    public static final String STOCK_CONTENT_PACKAGE_URL = "http://packages.example/brochure/";
    public static final String RESOLVER_URL = "http://resolver.example/prod/client/resolve_key.php";
    public static final String CONTENT_PACKAGE_XML = "ContentPackage.xml";
    public static final String CONTENT_PACKAGES_DIR = "a2m_packages";
    public static final String CONTENT_PACKAGE_TEMP_DIR = "a2m_temp";

    private static final String LOG_TAG = "A2M_CONSTANTS";

    private static Context context = null;
    private static PluginConstants _instance = null;
    private PluginConstants () {
        // does nothing!
    }
    /**
     * Overwrites the stored context on every call, even when the singleton already exists.
     */
    public static PluginConstants instance(Context ctx) {
        context = ctx;
        if (_instance == null) {
            _instance = new PluginConstants();
        }
        return _instance;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable; the fallback is a
     * private internal directory, created by getDir if needed.
     */
    public static File getContentPackagesDir() {
        File packagesDir = context.getExternalFilesDir(CONTENT_PACKAGES_DIR);
        if (packagesDir == null) {
            packagesDir = context.getDir(CONTENT_PACKAGES_DIR, Context.MODE_PRIVATE);
            Log.d(LOG_TAG, "Use internal storage directory: " + packagesDir);
        }
        return packagesDir;
    }

    /**
     * Only builds the path, e.g. key abc gives the packages directory plus abc; the subdirectory
     * itself is not created.
     */
    public static File getContentPackageDir(String packageKey) {
        return new File(getContentPackagesDir(), packageKey);
    }

    public static File getContentPackageTempDir() {
        File packageTempDir = context.getExternalFilesDir(CONTENT_PACKAGE_TEMP_DIR);
        if (packageTempDir == null) {
            packageTempDir = context.getDir(CONTENT_PACKAGE_TEMP_DIR, Context.MODE_PRIVATE);
            Log.d(LOG_TAG, "Use internal storage directory: " + packageTempDir);
        }
        return packageTempDir;
    }
}
