/*
 * Keeps a registry of products: string id, display name and package name constants, a map from id
 * to display name, and a list of package names. The static block at the end registers 35 products
 * through addMapping. One of them has no package, so the list starts with 34 entries in
 * registration order. addProInfo lets other code register more at runtime. getAppName and
 * getPackageNameList read the shared collections, and SupportApplication passes the looked-up name
 * into its User-Agent.
 */
package com.pelnemex.support.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppNameMap {
    // productId
    public static final String APP_ID_Screenshot = "55";
    /**
     * Ids are strings, not numbers, because they are the keys of mProIdNameMap. A lookup must pass
     * exactly these texts, e.g. "249", not 249.
     */
    public static final String APP_ID_BeeCut = "249";
    public static final String APP_ID_AirMore = "54";
    public static final String APP_ID_AirMorePlus = "111";
    public static final String APP_ID_Browser = "57";
    public static final String APP_ID_PhoneManager = "58";
    public static final String APP_ID_ScreenRecorder = "80";
    public static final String APP_ID_LetsView = "355";
    public static final String APP_ID_LetsViewTv = "387";
    public static final String APP_ID_LetsViewTv_Enterprise = "419";
    public static final String APP_ID_ApowerMirror = "114";
    public static final String APP_ID_ApowerMirrorTv = "277";
    public static final String APP_ID_MulianTv = "410";
    public static final String APP_ID_Mulian_ApowerMirror = "446";
    public static final String APP_ID_Xiaopai_ApowerMirror = "445";
    public static final String APP_ID_PhoneTransfer = "103";
    public static final String APP_ID_Werewolf = "223";
    public static final String APP_ID_WatermarkManager = "285";
    public static final String APP_ID_PdfConverter = "263";
    public static final String APP_ID_LightMV = "311";
    public static final String APP_ID_BackgroundEraser = "367";
    public static final String APP_ID_MindMap = "401";
    public static final String APP_ID_ApowerRec = "194";
    public static final String APP_ID_VideoDownloader = "48";
    public static final String APP_ID_PhotoEditor = "432";
    public static final String APP_ID_ApowerWidgets = "442";
    public static final String APP_ID_Android_ApowerGreen = "454";
    public static final String APP_ID_ApowerWallpaper = "456";
    public static final String APP_ID_ApowerCollage = "457";
    public static final String APP_ID_Android_PDF_Editor = "441";
    public static final String APP_ID_Android_DOCUMENT_SCAN = "447";
    public static final String APP_ID_GitMind = "451";
    public static final String APP_ID_SignageTv = "461";
    public static final String APP_ID_PhotoEnhancer = "474";
    public static final String APP_ID_PicWish = "479";

    // package name
    public static final String APP_PACKAGE_AirMore = "com.airmore";
    /**
     * Package names only go into mPackageNameList. Nothing maps an id or a name to its package, so
     * the list cannot be used to find the package of a given id.
     */
    public static final String APP_PACKAGE_AirMorePlus = "com.airmore.plus";
    public static final String APP_PACKAGE_Screenshot = "com.pelnemex.screenshot";
    public static final String APP_PACKAGE_Browser = "com.pelnemex.browser";
    public static final String APP_PACKAGE_PhoneManager = "com.pelnemex.phone.manager";
    public static final String APP_PACKAGE_ScreenRecorder = "com.pelnemex.screenrecord";
    public static final String APP_PACKAGE_LetsView = "com.pelnemex.letsview";
    public static final String APP_PACKAGE_LetsViewTv = "com.pelnemex.letsview.tv";
    public static final String APP_PACKAGE_LetsViewTv_Enterprise = "com.pelnemex.letsview.tventerprise";
    public static final String APP_PACKAGE_ApowerMirror = "com.pelnemex.mirror";
    public static final String APP_PACKAGE_ApowerMirrorTv = "com.pelnemex.mirror.tv";
    public static final String APP_PACKAGE_MulianTv = "com.pelnemex.mulian.tv";
    public static final String APP_PACKAGE_Mulian_ApowerMirror = "com.pelnemex.mulian";
    public static final String APP_PACKAGE_Xiaopai_ApowerMirror = "com.pelnemex.showpay";
    public static final String APP_PACKAGE_PhoneTransfer = "com.pelnemex.phone.transfer";
    public static final String APP_PACKAGE_Werewolf = "com.pelnemex.wolfmankiller";
    public static final String APP_PACKAGE_WatermarkManager = "com.pelnemex.watermark";
    public static final String APP_PACKAGE_PdfConverter = "com.pelnemex.lightpdf";
    public static final String APP_PACKAGE_LightMV = "com.pelnemex.lightmv";
    public static final String APP_PACKAGE_BackgroundEraser = "com.pelnemex.backgrounderaser";
    public static final String APP_PACKAGE_MindMap = "com.pelnemex.mindmap";
    public static final String APP_PACKAGE_ApowerRec = "com.pelnemex.apowerrec";
    public static final String APP_PACKAGE_BeeCut = "com.pelnemex.beecut";
    public static final String APP_PACKAGE_PhotoEditor = "com.pelnemex.photoeditor";
    public static final String APP_PACKAGE_ApowerWidgets = "com.pelnemex.apowerwidgets";
    public static final String APP_PACKAGE_ApowerGreen = "com.pelnemex.apowergreen";
    public static final String APP_PACKAGE_ApowerWallpaper = "com.pelnemex.apowerwallpaper";
    public static final String APP_PACKAGE_ApowerCollage = "com.pelnemex.apowercollage";
    public static final String APP_PACKAGE_PDF_Editor = "com.pelnemex.pdfeditor";
    public static final String APP_PACKAGE_DOCUMENT_SCAN = "com.pelnemex.documentscan";
    public static final String APP_PACKAGE_GitMind = "com.pelnemex.gitmind";
    public static final String APP_PACKAGE_SignageTv = "com.pelnemex.apowerscreen";
    public static final String APP_PACKAGE_PhotoEnhancer = "com.pelnemex.photoenhancer";
    public static final String APP_PACKAGE_PicWish = "com.melvovan.picwish";

    /**
     * These two collections must be declared above the static block. Static initializers run in
     * textual order, so moving them below it would make every addMapping call fail with a
     * NullPointerException.
     */
    private static final Map<String, String> mProIdNameMap = new HashMap<>();
    /**
     * A plain ArrayList that keeps insertion order and allows duplicates. Neither collection is
     * synchronized, so runtime calls to addProInfo from several threads need outside coordination.
     */
    private static final List<String> mPackageNameList = new ArrayList<>();

    /**
     * Display names are the values that getAppName returns. SupportApplication strips their
     * spaces, so "Android Browser" becomes "AndroidBrowser" in the User-Agent.
     */
    public static final String APP_NAME_Browser = "Android Browser";//android
    public static final String APP_NAME_ScreenRecorder = "Android Screen Recorder";//android
    public static final String APP_NAME_LetsView = "Android LetsView";//android
    /**
     * Not every name carries the "Android " prefix; this one and APP_NAME_VideoDownloader, for
     * example, use other prefixes, and they pass into the User-Agent as they are.
     */
    public static final String APP_NAME_LetsViewTv = "TV LetsView";
    public static final String APP_NAME_LetsViewTv_Enterprise = "Android LetsView TV Enterprise";
    public static final String APP_NAME_ApowerMirror = "Android ApowerMirror";//android
    public static final String APP_NAME_ApowerMirrorTv = "Android ApowerMirror TV";
    public static final String APP_NAME_MulianTv = "Android Mulian TV";
    public static final String APP_NAME_Mulian_ApowerMirror = "Android Mulian";
    public static final String APP_NAME_Xiaopai_ApowerMirror = "Android Xiaopai ApowerMirror";
    public static final String APP_NAME_PhoneTransfer = "Android Phone Transfer";//android
    public static final String APP_NAME_PhoneManager = "Android Phone Manager";//android
    public static final String APP_NAME_AirMore = "Android Airmore";//android
    public static final String APP_NAME_AirMorePlus = "Android Airmore Plus";//android
    public static final String APP_NAME_Screenshot = "Android Screenshot";//android
    public static final String APP_NAME_Werewolf = "Android Werewolf";//android
    public static final String APP_NAME_WatermarkManager = "Android Watermark Manager"; //android
    public static final String APP_NAME_PdfConverter = "Android PDF Converter"; //android
    public static final String APP_NAME_LightMV = "Android LightMV"; //android
    public static final String APP_NAME_BackgroundEraser = "Android Background Eraser"; //android
    public static final String APP_NAME_MindMap = "Android Mindmap"; //android
    public static final String APP_NAME_ApowerRec = "Android ApowerRec"; //android
    public static final String APP_NAME_VideoDownloader = "APT Video Downloader";
    public static final String APP_NAME_BeeCut = "Android BeeCut"; //android
    public static final String APP_NAME_PhotoEditor = "Android Photo Editor"; //android
    public static final String APP_NAME_ApowerWidgets = "Android Apowerwidgets"; //android
    public static final String APP_NAME_Android_ApowerGreen = "Android ApowerGreen";
    public static final String APP_NAME_ApowerWallpaper = "Android ApowerWallpaper";
    public static final String APP_NAME_ApowerCollage = "Android ApowerCollage";
    public static final String APP_NAME_Android_PDF_Editor = "Android PDF Editor"; //android
    public static final String APP_NAME_Android_DOCUMENT_SCAN = "Android Document Scanner";
    public static final String APP_NAME_GitMind = "Android GitMind"; //android
    public static final String APP_NAME_SignageTv = "Android LetsView Signage TV"; //android
    public static final String APP_NAME_PhotoEnhancer = "Android Photo Enhancer"; //android
    public static final String APP_NAME_PicWish = "Android Picwish Photo Editor"; //android

    /**
     * A repeated proId overwrites the stored name, but its package is appended again, so the list
     * can hold duplicates. A null or empty package skips the list, while the id-to-name entry is
     * still stored. HashMap also accepts a null proId as a key.
     */
    private static void addMapping(String proId, String name, String packageName) {
        mProIdNameMap.put(proId, name);
        if (!TextUtils.isEmpty(packageName)) {
            mPackageNameList.add(packageName);
        }
    }

    /**
     * Public entry point for registering further products after the static table. It follows the
     * same overwrite and duplicate rules as addMapping.
     */
    public static void addProInfo(String proId, String name, String packageName) {
        addMapping(proId, name, packageName);
    }

    /**
     * Returns null for any id that was never registered. SupportApplication.init turns that null
     * into an empty name.
     */
    public static String getAppName(String proId) {
        return mProIdNameMap.get(proId);
    }

    /**
     * Returns the shared list itself, so changes made by a caller change the registry that every
     * other caller sees.
     */
    public static List<String> getPackageNameList() {
        return mPackageNameList;
    }

    static {
        // Passes a null package, so this product gets a name entry but no list entry. For that
        // reason the list holds 34 packages against 35 map entries after this block runs.
        addMapping(APP_ID_VideoDownloader, APP_NAME_VideoDownloader, null);
        addMapping(APP_ID_AirMore, APP_NAME_AirMore, APP_PACKAGE_AirMore);
        addMapping(APP_ID_Screenshot, APP_NAME_Screenshot, APP_PACKAGE_Screenshot);
        addMapping(APP_ID_Browser, APP_NAME_Browser, APP_PACKAGE_Browser);
        addMapping(APP_ID_PhoneManager, APP_NAME_PhoneManager, APP_PACKAGE_PhoneManager);
        addMapping(APP_ID_ScreenRecorder, APP_NAME_ScreenRecorder, APP_PACKAGE_ScreenRecorder);
        addMapping(APP_ID_PhoneTransfer, APP_NAME_PhoneTransfer, APP_PACKAGE_PhoneTransfer);
        addMapping(APP_ID_AirMorePlus, APP_NAME_AirMorePlus, APP_PACKAGE_AirMorePlus);
        addMapping(APP_ID_ApowerMirror, APP_NAME_ApowerMirror, APP_PACKAGE_ApowerMirror);
        addMapping(APP_ID_ApowerRec, APP_NAME_ApowerRec, APP_PACKAGE_ApowerRec);
        addMapping(APP_ID_Werewolf, APP_NAME_Werewolf, APP_PACKAGE_Werewolf);
        addMapping(APP_ID_BeeCut, APP_NAME_BeeCut, APP_PACKAGE_BeeCut);
        addMapping(APP_ID_PdfConverter, APP_NAME_PdfConverter, APP_PACKAGE_PdfConverter);
        addMapping(APP_ID_ApowerMirrorTv, APP_NAME_ApowerMirrorTv, APP_PACKAGE_ApowerMirrorTv);
        addMapping(APP_ID_WatermarkManager, APP_NAME_WatermarkManager, APP_PACKAGE_WatermarkManager);
        addMapping(APP_ID_LightMV, APP_NAME_LightMV, APP_PACKAGE_LightMV);
        addMapping(APP_ID_LetsView, APP_NAME_LetsView, APP_PACKAGE_LetsView);
        addMapping(APP_ID_BackgroundEraser, APP_NAME_BackgroundEraser, APP_PACKAGE_BackgroundEraser);
        addMapping(APP_ID_LetsViewTv, APP_NAME_LetsViewTv, APP_PACKAGE_LetsViewTv);
        addMapping(APP_ID_MulianTv, APP_NAME_MulianTv, APP_PACKAGE_MulianTv);
        addMapping(APP_ID_LetsViewTv_Enterprise, APP_NAME_LetsViewTv_Enterprise, APP_PACKAGE_LetsViewTv_Enterprise);
        addMapping(APP_ID_Xiaopai_ApowerMirror, APP_NAME_Xiaopai_ApowerMirror, APP_PACKAGE_Xiaopai_ApowerMirror);
        addMapping(APP_ID_Mulian_ApowerMirror, APP_NAME_Mulian_ApowerMirror, APP_PACKAGE_Mulian_ApowerMirror);
        addMapping(APP_ID_MindMap, APP_NAME_MindMap, APP_PACKAGE_MindMap);
        addMapping(APP_ID_PhotoEditor, APP_NAME_PhotoEditor, APP_PACKAGE_PhotoEditor);
        addMapping(APP_ID_ApowerWidgets, APP_NAME_ApowerWidgets, APP_PACKAGE_ApowerWidgets);
        addMapping(APP_ID_ApowerWallpaper, APP_NAME_ApowerWallpaper, APP_PACKAGE_ApowerWallpaper);
        addMapping(APP_ID_Android_PDF_Editor, APP_NAME_Android_PDF_Editor, APP_PACKAGE_PDF_Editor);
        addMapping(APP_ID_Android_DOCUMENT_SCAN, APP_NAME_Android_DOCUMENT_SCAN, APP_PACKAGE_DOCUMENT_SCAN);
        addMapping(APP_ID_Android_ApowerGreen, APP_NAME_Android_ApowerGreen, APP_PACKAGE_ApowerGreen);
        addMapping(APP_ID_ApowerCollage, APP_NAME_ApowerCollage, APP_PACKAGE_ApowerCollage);
        addMapping(APP_ID_GitMind, APP_NAME_GitMind, APP_PACKAGE_GitMind);
        addMapping(APP_ID_SignageTv, APP_NAME_SignageTv, APP_PACKAGE_SignageTv);
        addMapping(APP_ID_PhotoEnhancer, APP_NAME_PhotoEnhancer, APP_PACKAGE_PhotoEnhancer);
        // After this call the list ends with this package, since entries follow the order of the
        // calls above.
        addMapping(APP_ID_PicWish, APP_NAME_PicWish, APP_PACKAGE_PicWish);

    }
}
