/*
 * Describes one share target by name resource, package name, icon and bound layout container. It
 * also checks whether a package is installed, so the share list can order targets.
 */
package com.velvoro.fix.gui.share;

import timber.log.Timber;
import android.content.Context;
import android.content.pm.PackageManager;


public class SocialApp {

    private int appNameResId;
    private String packageName;
    private int drawableId;
    /**
     * Stays 0 until setContainerId runs; only the save and more entries use it.
     */
    private int containerId;

    SocialApp(int appNameResId, String packageName, int drawableId){
        this.appNameResId = appNameResId;
        this.packageName = packageName;
        this.drawableId = drawableId;
    }

    public int getAppNameResId() {
        return appNameResId;
    }

    public String getPackageName() {
        return packageName;
    }

    int getDrawableId() {
        return drawableId;
    }

    int getContainerId() {
        return containerId;
    }

    void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public String toString() {
        return "SocialApp{" +
                "appNameResId=" + appNameResId +
                ", packageName='" + packageName + '\'' +
                ", drawableId=" + drawableId +
                ", containerId=" + containerId +
                '}';
    }


    /**
     * True when PackageManager resolves the package; a NameNotFoundException is logged and
     * reported as false.
     */
    static boolean isInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("NameNotFoundException: %s is not installed", packageName);
            return false;
        }
    }
}
