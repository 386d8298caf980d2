/*
 * Static helpers shared by the install package: file and directory checks, a blocking command
 * runner with chmod built on it, APK package-name parsing, a system-UID test on the own or
 * Binder-calling UID, and a sleep. Failures inside deleteFile, execRuntime, getFileSize and sleep
 * are caught and written to logcat, and the method carries on.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.File;

/**
 * com.mellerix.bhtsdk.apkinstall内で共通で使う関数
 *  ディレクトリ関連処理
 */
public class CmnUtil {

    /**
     * ディレクトリの作成
     *
     * @param dirPath ディレクトリパス
     * @return 作成有無 true=作成した、false=既に存在
     */
    public static boolean createDirs(String dirPath) {
        // Returns true when the directory already exists or mkdirs created it with all its
        // parents; false only when creation fails.
        boolean ret = existPath(dirPath);
        if (!ret) {
            File file = new File(dirPath);
            ret = file.mkdirs();
        }
        return ret;
    }

    /**
     * ファイルの削除
     *
     * @param filePath フィアルのフルパス
     * @return 削除結果 true=成功、false=失敗
     */
    public static boolean deleteFile(String filePath) {

        // A path that does not exist counts as deleted, so the result is true.
        boolean ret = true;

        if (existPath(filePath)) {
            try {
                File file = new File(filePath);
                ret = file.delete();
            } catch (Exception exception) {
                LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), exception.getMessage());
                ret = false;
            }
        }
        return ret;
    }

    /**
     * コマンドの実行
     *
     * @param arg 引数
     */
    public static void execRuntime(String[] arg) {

        Process cmd = null;
        try {
            cmd = Runtime.getRuntime().exec(arg);
            // Blocks until the command ends; its exit code is not checked, and a failure to start
            // or wait is only logged.
            cmd.waitFor();
        } catch (Exception exception) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), exception.getMessage());
        } finally {
            if (null != cmd) {
                // コマンドの実行の残骸を片付ける
                cmd.destroy();
                cmd = null;
            }
        }
    }

    /**
     * ディレクトリ・ファイルの存在確認
     *
     * @param path パス
     * @return 存在確認 true=存在、false=非存在
     */
    public static boolean existPath(String path) {

        boolean ret;
        File file = new File(path);
        ret = file.exists();
        return ret;
    }

    /**
     * ファイルサイズの取得
     *
     * @param filePath ファイルフルパス
     * @return ファイルサイズ(byte)(ファイルがない場合、0)
     */
    public static long getFileSize(String filePath) {

        long ret = 0;
        try {
            File file = new File(filePath);
            // File.length returns 0 for a missing file, so an absent file and a read error both
            // give 0.
            ret = file.length();
        } catch (Exception exception) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), exception.getMessage());
            ret = 0;
        }
        return ret;
    }

    /**
     * アプリのPackage Nameを取得
     * getPackageManagerを使用して、APKファイルからパッケージ情報を取得する。
     * @param context コンテキスト
     * @param apkFilePath ファイルのフルパス
     * @return アプリのPackage Name(取得失敗の場合、Null)
     */
    public static String getPackageNameApk(Context context, String apkFilePath) {

        String ret = null;

        // Flag value 1 asks PackageManager to collect activities as well; only packageName is
        // used.
        int gflag = 1;                      // PackageManager.GET_ACTIVITIES
        PackageManager pm = context.getPackageManager();
        // Parses the archive without installing it; for an unreadable or invalid APK this is null
        // and the method returns null.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath, gflag);
        if (null != packageInfo) {
            ret = packageInfo.packageName;
        }
        return ret;
    }

    // UIDからユーザー部分を除いたIDで判定する
    // 100000以下の部分IDを取得する
    private static final int UID_SYS_ID = 1000;
    /**
     * An Android UID is userId * 100000 + appId, so the remainder is the per-user app id; for
     * example 1101000 % 100000 = 1000 is the system UID of user 11.
     */
    private static final int UID_SYS_USER_ID = 100000;

    /**
     * Binder通信でコールされた時のUIDが1000(SystemUid)であるかを返す
     *
     * @return システムUID true=System、false=それ以外
     */
    public static boolean isBinderSystemUid() {

        boolean ret = false;
        // Binder.getCallingUid gives the remote caller's UID inside a Binder transaction, and this
        // process's own UID outside one.
        int pid = Binder.getCallingUid() % UID_SYS_USER_ID;
        if (UID_SYS_ID == pid) {
            ret = true;
        }
        return ret;
    }

    /**
     * UIDが1000(SystemUid)であるかを返す
     *
     * @return システムUID true=System、false=それ以外
     */
    public static boolean isSystemUid() {

        boolean ret = false;
        // 共有User IDを取得する
        int pid = android.os.Process.myUid() % UID_SYS_USER_ID;
        if (UID_SYS_ID == pid) {
            ret = true;
        }
        return ret;
    }

    /**
     * ディレクトリのアクセス権許可
     *
     * @param dirPath ディレクトリパス
     * @param mod     アクセス権許可(8進数)
     */
    public static void permissionDirs(String dirPath, String mod) {
        // 権限を付与
        String[] cmd = {"chmod", "-R", mod, dirPath};
        // The array is run without a shell, so mod and dirPath each stay a single argument; the
        // call waits for chmod to finish.
        execRuntime(cmd);
    }

    /**
     * 停止(yield・sleep)
     *
     * @param time 停止時間
     */
    public static void sleep(long time) {
        try {
            // An interruption is logged and ends the wait early instead of propagating.
            Thread.yield();
            Thread.sleep(time);
        } catch (Exception exception) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), exception.getMessage());
        }
    }
}
