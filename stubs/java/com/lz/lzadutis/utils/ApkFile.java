/*
 * Stand-in for the private ad library's com.lz.lzadutis.utils.ApkFile (not obtainable).
 * Own small replacement: asks the PackageManager whether a package is installed.
 */
package com.lz.lzadutis.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkFile {
    public static boolean isAPKinstall(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
