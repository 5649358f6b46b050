/*
 * Plain holder for one app's details, filled by AppLogic; mAppType is 1 for a system app and 2
 * otherwise, and mAppLocation is 1 for external storage and 0 otherwise.
 */
package com.melvovan.app;

public class AppModel {

    public long mApkSize;
    public String mName;
    public String mPackage;
    public String mVersionName;
    public String mAppPath;
    public int mVersionCode;
    public short mAppType;
    public short mAppLocation;
    public long mInstallTime;

    @Override
    public String toString() {
        return " \n mApkSize " + mApkSize + " \n mName " + mName + " \n mPackage " + mPackage + " \n mVersionName " + mVersionName + " \n mAppPath " + mAppPath + " \n mVersionCode " + mVersionCode + " \n mAppType " + mAppType + " \n mAppLocation " + mAppLocation;
    }
}
