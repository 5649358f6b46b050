/*
 * Static helpers for handing files to other apps and for finding the foreground process. Opening
 * and sharing start from getMimeType, which looks a file's extension up in MIME_MAP_TABLE. They
 * then build a file Uri, a FileProvider content Uri from Android N on and a plain file Uri before.
 * Finally they start a view or send intent with FLAG_ACTIVITY_NEW_TASK so that any Context can
 * launch it. getTopPackageName is separate: it walks /proc, filters processes by cgroup, uid and
 * OOM values, and keeps the one with the lowest oom_score, reading each file through read.
 */
package com.melvovan.lightpdf.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LaunchUtil {

    /**
     * Pairs of a lowercase extension, including its leading dot, and a MIME type, scanned in order
     * by getMimeType; the final empty-extension pair never matches, because the extensions
     * compared always contain at least the dot.
     */
    private static final String[][] MIME_MAP_TABLE = {
            // {后缀名， MIME类型}
            {".3gp", "video/*"}, {".apk", "application/vnd.android.package-archive"}, {".asf", "video/*"},
            {".avi", "video/*"}, {".bin", "application/*"}, {".bmp", "image/*"}, {".c", "text/*"},
            {".class", "application/*"}, {".conf", "text/*"}, {".cpp", "text/*"}, {".pdf", "application/pdf"},
            {".pps", "application/vnd.ms-powerpoint"}, {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.ms-powerpoint"}, {".doc", "application/msword"},
            {".docx", "application/msword"}, {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.ms-excel"}, {".gif", "image/*"},
            {".gtar", "application/*"}, {".gz", "application/*"}, {".h", "text/*"}, {".htm", "text/*"},
            {".html", "text/*"}, {".jar", "application/*"}, {".java", "text/*"}, {".jpeg", "image/*"},
            {".jpg", "image/*"}, {".js", "application/*"}, {".log", "text/*"}, {".m3u", "audio/*"},
            {".m4a", "audio/*"}, {".m4b", "audio/*"}, {".m4p", "audio/*"}, {".m4u", "video/*"},
            {".m4v", "video/*"}, {".mov", "video/*"}, {".mp2", "audio/*"}, {".mp3", "audio/*"},
            {".mp4", "video/*"}, {".mpc", "application/*"}, {".mpe", "video/*"}, {".mpeg", "video/*"},
            {".mpg", "video/*"}, {".mpg4", "video/*"}, {".mpga", "audio/*"}, {".msg", "application/*"},
            {".ogg", "audio/*"}, {".png", "image/*"}, {".prop", "text/*"}, {".rc", "text/*"},
            {".rmvb", "audio/*"}, {".rtf", "application/*"}, {".sh", "text/*"}, {".tar", "application/*"},
            {".tgz", "application/*"}, {".txt", "text/*"}, {".wav", "audio/*"}, {".wma", "audio/*"},
            {".wmv", "audio/*"}, {".wps", "application/*"}, {".xml", "text/*"}, {".z", "application/*"},
            {".zip", "application/*"}, {"", "*/*"}};

    //标签
    private static final String TAG = "LaunchUtil";

    /**
     * 筛选文件打开
     * @param context 上下文
     * @param file 需要打开的文件
     */
    public static void fliterOpenFile(Context context, File file) {
        // A null or missing file is ignored, and any exception from the lookup or from
        // GooglePlayUtil.openFile is logged and swallowed.
        if (file != null && file.exists()) {
            try {
                String mediaType = getMimeType(file);
                Log.e("Media type", mediaType);
                GooglePlayUtil.openFile(context, file, mediaType);
            } catch (Exception e) {
                Log.e(TAG, "openFile->startActivity ex: " + e.getMessage());
            }
        }
    }

    //判断文件类型
    public static String getMimeType(File file) {
        String type = "*/*";
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        // The substring keeps the dot so it matches the table keys, and lowercasing makes the file
        // name's case irrelevant.
        String end = fileName.substring(dotIndex, fileName.length()).toLowerCase();
        if (TextUtils.isEmpty(end))
            return type;

        // The loop does not stop at a match, so if an extension appeared twice the later pair
        // would win.
        for (int i = 0; i < MIME_MAP_TABLE.length; i++) {
            if (end.equals(MIME_MAP_TABLE[i][0])) {
                type = MIME_MAP_TABLE[i][1];
            }
        }
        return type;
    }

    /**
     * Used by getTopPackageName to reduce a uid to its offset within a user's app range.
     */
    public static final int AID_APP = 10000; // first app user
    public static final int AID_USER = 100000;

    /**
     * 获取顶层包名
     * @return 前台进程的 cmdline，未找到时为 null
     */
    public static String getTopPackageName() {
        // Starts above any real score so the first process that passes every filter becomes the
        // candidate; the result stays null if none does.
        int topScore = Integer.MAX_VALUE;
        String topPackageName = null;
        File dirProc = new File("/proc");
        File[] files = dirProc.listFiles();
        Logger.d(TAG, "files size:" + files.length);
        for (File file : files) {
            // Only directories whose names parse as integers, which are process ids, go on; an
            // entry such as /proc/self passes the directory test but fails the parse.
            if (!file.isDirectory()) {
                continue;
            }

            int pid;
            try {
                pid = Integer.parseInt(file.getName());

            } catch (NumberFormatException e) {
                continue;
            }
            Logger.d(TAG, "pid:" + pid);

            try {
                String filePath = String.format("/proc/%d/cgroup", pid);
                String cgroup = read(filePath);
                Logger.d(TAG, "cgroup:" + cgroup);
                // The cpu and cpuacct lines are taken by position when there are two or three
                // lines; otherwise they are found by controller name, with the last matching line
                // winning.
                String[] lines = cgroup.split("\n");
                String cpuLine;
                String cpuAcctLine = null;
                if (lines.length == 2) {
                    cpuLine = lines[0];
                    cpuAcctLine = lines[1];
                } else if (lines.length == 3) {
                    cpuLine = lines[0];
                    cpuAcctLine = lines[2];
                } else {
                    cpuLine = null;
                    for(String line : lines) {
                        if(line.contains("cpuacct:")) {
                            cpuAcctLine = line;
                        } else if(line.contains("cpu:")) {
                            cpuLine = line;
                        }
                    }
                }

                // A process stays only if both lines were found, its cpuacct path ends with its
                // own pid, its cpu group is not background and its cmdline does not name the
                // system UI.
                if (cpuAcctLine == null || cpuLine == null) {
                    continue;
                }
                if (!cpuAcctLine.endsWith(Integer.toString(pid))) {
                    continue;
                }
                if (cpuLine.endsWith("bg_non_interactive")) {
                    /// ignore background applications
                    continue;
                }

                String cmdlinePath = String.format("/proc/%d/cmdline", pid);
                String cmdline = read(cmdlinePath);
                if (cmdline.contains("com.android.systemui")) {
                    continue;
                }

                // For a line such as "2:cpuacct:/uid_10123/pid_4567", index 2 after splitting on
                // ':' is "/uid_10123/pid_4567", index 1 after splitting that on '/' is
                // "uid_10123", and removing "uid_" leaves 10123.
                String[] cpuAcctEntries = cpuAcctLine.split(":");
                String[] cpuAcctPath = cpuAcctEntries[2].split("/");
                String uidStr = cpuAcctPath[1].replace("uid_", "");
                int uid = Integer.parseInt(uidStr);

                /// ignore some predefined system apps <= 1038
                if ((uid >= 1000) && (uid <= 1038)) {
                    continue;
                }

                /// intervals of 100000 for each user
                // Apps for current user: UID 10000 to 99999
                // Apps for other user: UID 100000 ~ ...
                while (uid >= AID_USER) {
                    uid = uid - AID_USER;
                }
                uid = uid - AID_APP;

                /// skip uids below the first app uid
                if (uid < 0) {
                    continue;
                }

                // When oom_score_adj can be read, only processes whose value is exactly 0 stay
                // candidates; if it cannot be read, this filter is skipped.
                File oomLabelFile = new File(String.format("/proc/%d/oom_score_adj", pid));
                if (oomLabelFile.canRead()) {
                    String oomScoreAdjStr = read(oomLabelFile.getAbsolutePath());
                    int oomScoreAdj = Integer.parseInt(oomScoreAdjStr);
                    if (oomScoreAdj != 0) {
                        continue;
                    }
                }

                //  /proc OOM_SCORE field: out of memory level for kernel;
                File oomScoreFile = new File(String.format("/proc/%d/oom_score", pid));
                String oomScoreStr = read(oomScoreFile.getAbsolutePath());
                int oomScore = Integer.parseInt(oomScoreStr);
                /// the lower the score, the higher the priority
                if (oomScore < topScore) {
                    topScore = oomScore;
                    topPackageName = cmdline;
                }

            } catch (IOException e1) {
                e1.printStackTrace();
                Logger.e(e1,TAG + "getTopPackageName error:");
            }
        }

        return topPackageName;
    }


    /**
     * An empty path or a file that does not exist is ignored; otherwise the File overload does the
     * work.
     */
    public static void openFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        openFile(context, file);
    }

    public static Uri pathToUri(Context context, String dlgPath) {
        File dlgFile = new File(dlgPath);
        Uri dlgFileUri;
        // The content Uri uses the authority "<package>.fileProvider", the same one openFile uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dlgFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", dlgFile);
        } else {
            dlgFileUri = Uri.fromFile(dlgFile);
        }
        return dlgFileUri;
    }
    /**
     * Rejoins the file's lines with '\n' and trims the result, so a single-number file such as
     * oom_score parses directly with Integer.parseInt; the reader is closed even when reading
     * throws.
     */
    private static String read(String statFile) throws IOException {
        StringBuilder result = new StringBuilder();
        String line = "";
        BufferedReader reader = new BufferedReader(new FileReader(statFile));
        try {
            result.append(reader.readLine());
            while ((line = reader.readLine()) != null) {
                result.append('\n');
                result.append(line);
            }
        } finally {
            reader.close();
        }
        return result.toString().trim();
    }
    /**
     * 分享文件到其他app
     * @param activity 当前activity
     * @param passList 以文件路径的形式，存储在arrayList中
     * @return 是否分享成功
     */
    public static boolean shareAll(Activity activity, List<String> passList) {
        // Returns false for a null or empty list, or when checkShareAccountAndDo returns true;
        // otherwise it returns true even if starting the chooser throws, since that exception is
        // only logged.
        if (passList == null || passList.size() == 0) {
            return false;
        }

        if(CommonUtilsKt.checkShareAccountAndDo(activity)){
            return false;
        }

        ArrayList<Uri> uris = new ArrayList<>();
        Uri uri;
        Intent intent;
        String mediaType = null;
        for (String dirPath : passList) {
            File dir = new File(dirPath);
            // Overwritten for each file, so it ends as the type of the last path; it is used only
            // when there is a single file.
            mediaType = getMimeType(dir);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Uses the authority from GooglePlayUtil.getAuthority rather than the
                // "<package>.fileProvider" authority used by pathToUri and openFile.
                uri = FileProvider.getUriForFile(activity, GooglePlayUtil.getAuthority(activity), dir);
                uris.add(uri);
            } else {
                uris.add(Uri.fromFile(dir));
            }
        }

        boolean multiple = uris.size() > 1;
        intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any earlier flags, and the grant flags let the receiving app read
            // the content Uris.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (multiple) {
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.setType(mediaType);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        try {
            // The chooser intent is new, so it needs its own NEW_TASK flag; the flags on the
            // wrapped send intent do not govern how the chooser starts.
            Intent sendIntent = Intent.createChooser(intent, "");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(sendIntent);
        } catch (Exception e) {
            Logger.e(e,TAG + " shareAll->startActivity ex: ");
        }
        return true;
    }

    /**
     * 分享文件到其他app
     * @param context 上下文
     * @param fileUris 文件Uris列表
     * @return 是否分享成功
     */
    public static boolean shareImage(Context context, ArrayList<Uri> fileUris) {
        if (fileUris == null || fileUris.size() == 0) {
            return false;
        }
        Intent emailIntent;
        boolean multiple = fileUris.size() > 1;
        emailIntent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (multiple) {
            emailIntent.setType("*/*");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        } else {
            emailIntent.setType("image/*");
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
        }
        try {
            Intent sendIntent = Intent.createChooser(emailIntent, "");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);
        } catch (Exception e) {
            Logger.e(e,TAG + " shareAll->startActivity ex: ");
        }
        return true;
    }

    /**
     * 打开指定文件
     *
     * @param file 文件
     */
    public static void openFile(Context context, File file) {
        if (file == null) {
            return;
        }
        try {
            // 判断是否为App文件，直接安装
            if (file.getName().endsWith(".apk")) {
                GooglePlayUtil.installApk(context, file);
                return;
            }
            // 非App文件，调用第三方软件打开
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置intent的Action属性
            intent.setAction(Intent.ACTION_VIEW);
            // 获取文件file的MIME类型
            String type = getMimeType(file);
            Log.e("Media)type", type);
            Uri data;
            // On Android N and later the file is exposed through FileProvider and the viewer is
            // granted read access; older versions pass a plain file Uri without a grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(file);
            }
            // 设置intent的data和Type属性
            intent.setDataAndType(data, type);
            // 跳转
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "openFile->startActivity ex: " + e.getMessage());
        }
    }

}
