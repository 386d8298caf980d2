/*
 * Builds one-line log messages for install, execute, result and service events and appends them to
 * a rotating set of three 1 MB files in a fixed directory. Only a system-UID process writes the
 * files itself. Any other process hands each message to the install service through
 * IApkInstallAPI, and the message is dropped when no API instance was given. Each write picks the
 * current file from which of the three exist and moves to the next file once the current one
 * exceeds 1 MB. It then appends under an exclusive file lock and syncs to disk. Every message
 * starts with a caller tag worked out once in the constructor.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.Context;

import com.mellerix.apkinstallservice.IApkInstallAPI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ログ出力ユーティリティ
 * mContextがnullの時の動作は保証しない
 */
class LogUtil {

    // エラーの頭文字
    public static final String HEAD_ERROR = "Error:";
    // 取得ログ
    public static final String LOG_GET = "Get";
    // ログのインストール
    public static final String LOG_INSTALL = "Install";
    // サービス処理の終了
    public static final String LOG_SERVICE_END = "Service End";
    // サービス処理の開始
    public static final String LOG_SERVICE_START = "Service Start";
    // ステータス終了ログ
    public static final String LOG_STATUS_END = "Status End";
    // 処理成功ログ
    public static final String LOG_SUCCESS = "Success";
    // スレッド処理の終了
    public static final String LOG_THREAD_END = "Thread End";
    // スレッド処理の開始
    public static final String LOG_THREAD_START = "Thread Start";
    // ログのアンインストール
    public static final String LOG_UNINSTALL = "Uninstall";
    // クリーンインストール処理
    public static final String TYPE_CLEAN_INSTALL = "CleanInstall:";
    // 実行処理
    public static final String TYPE_EXECUTE = "Execute:";
    // 結果の読み取り
    public static final String TYPE_GET_RESULT_DATA = "GetResultData:";
    // インストール処理
    public static final String TYPE_INSTALL = "Install:";
    // レシーバー処理
    public static final String TYPE_RECEIVER = "Receiver:";
    // アンインストール処理
    public static final String TYPE_UNINSTALL = "Uninstall:";
    // サービスの名称
    private static final String SERVICE_NAME = "ApkInstallService";
    // サービスのパッケージ名称
    private static final String SERVICE_PACKAGE_NAME = "com.mellerix.apkinstallservice";
    // ファイルサイズの最大値 1MB
    private static final long FILE_SIZE_MAX = 1024 * 1024;
    // 種類1の文字列
    private static final String FILE_NAME1 = SERVICE_NAME + "1.log";
    // 種類2の文字列
    private static final String FILE_NAME2 = SERVICE_NAME + "2.log";
    // 種類3の文字列
    private static final String FILE_NAME3 = SERVICE_NAME + "3.log";
    // yyyy/MM/dd HH:mm:ss.SSS
    private static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";
    /**
     * Decides between writing files directly and forwarding to the service; it is taken from this
     * process's own UID.
     */
    private boolean mSystemUidFlg;
    // サービスAPIインスタンス
    private IApkInstallAPI mIApkInstallAPI;
    // ログファイルの出力先
    private String mDirPath;
    // コンテキスト
    private Context mContext;
    // 呼び出し元
    private String mCaller;

    /**
     * コンストラクタ
     * ログのディレクトリを作成する
     * @param context コンテキスト
     */
    public LogUtil(Context context) {

        // 内部変数
        // システムUIDフラグ
        mSystemUidFlg = false;
        // サービスAPIインスタンス
        mIApkInstallAPI = null;
        // ログファイルの出力先
        mDirPath = null;
        mCaller = "";

        mContext = context;

        mSystemUidFlg = CmnUtil.isSystemUid();
        // Fixed directory for all callers; it is created only for the system UID, since other
        // processes never write to it directly.
        mDirPath = "/log/logmanager/autocollect";
        if (mSystemUidFlg) {
            CmnUtil.createDirs("/log/logmanager/autocollect");
        }
        // Must run after mContext is set, because the caller tag is derived from it.
        getCallerPackageName();
    }

    // コンストラクタ(サービスAPIインスタンス指定)
    public LogUtil(Context context, IApkInstallAPI api) {

        // 内部変数
        // システムUIDフラグ
        mSystemUidFlg = false;
        // サービスAPIインスタンス
        mIApkInstallAPI = null;
        // ログファイルの出力先
        mDirPath = null;
        // 呼び出し元
        mCaller = "";

        mContext = context;
        // With a service instance, non-system processes can forward their lines; the one-argument
        // constructor leaves it null, and such lines are dropped.
        mIApkInstallAPI = api;
        mSystemUidFlg = CmnUtil.isSystemUid();
        mDirPath = "/log/logmanager/autocollect";
        if (mSystemUidFlg) {
            CmnUtil.createDirs("/log/logmanager/autocollect");
        }
        getCallerPackageName();
    }

    /**
     * ファイルサイズのチェック
     *
     * @param fileName ログファイル名
     * @return ログファイル名
     */
    private String checkFileSize(String fileName) {

        String ret = fileName;
        // Rotation runs 1 -> 2 -> 3 -> 1, and leaving a full file deletes the file after the next
        // one. Example: when file 1 holds 1.2 MB and 2 is absent, the write goes to 2 and 3 is
        // deleted; the append then creates 2.
        if (FILE_SIZE_MAX < CmnUtil.getFileSize(mDirPath + "/" + fileName)) {
            switch (fileName) {
                case FILE_NAME1:
                    ret = FILE_NAME2;
                    CmnUtil.deleteFile(mDirPath + "/" + FILE_NAME3);
                    break;
                case FILE_NAME2:
                    ret = FILE_NAME3;
                    CmnUtil.deleteFile(mDirPath + "/" + FILE_NAME1);
                    break;
                case FILE_NAME3:
                    ret = FILE_NAME1;
                    CmnUtil.deleteFile(mDirPath + "/" + FILE_NAME2);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * 呼び出し元の名称を取得してログのメインを作成する
     * 呼び出し元のパッケージ名の先頭
     */
    private void getCallerPackageName() {

        // A null context gives an empty tag instead of throwing.
        if (null == mContext) {
            mCaller = "";
        } else if (mContext.getPackageName().equals(SERVICE_PACKAGE_NAME)) {
            mCaller = SERVICE_NAME + ":";
        } else {
            mCaller = mContext.getPackageName() + ":";
        }
    }

    /**
     * ログの日時の文字列取得
     *
     * @return 日時の文字列
     */
    private String getDateTimeStr() {

        // ログの日時
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // DATE_TIME_FORMAT
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        return sdf.format(date);
    }

    /**
     * ログファイル名を取得
     *
     * @return ログファイル名
     */
    private String getFileName() {

        String ret = FILE_NAME1;
        // ファイル存在確認
        boolean existFile1 = CmnUtil.existPath(mDirPath + "/" + FILE_NAME1);
        boolean existFile2 = CmnUtil.existPath(mDirPath + "/" + FILE_NAME2);
        boolean existFile3 = CmnUtil.existPath(mDirPath + "/" + FILE_NAME3);
        // The files present show where rotation stopped, because a switch deletes the file after
        // the next. When two files exist, the later one in the cycle 1 -> 2 -> 3 -> 1 is current.
        // For example, files 1 and 3 mean 3 rolled over to 1, so 1 is used.
        if ((!existFile1) && (!existFile2) && (!existFile3)) {
            // １のログを使う
            ret = FILE_NAME1;
        } else if (existFile1 && (!existFile2) && (!existFile3)) {
            // １のログを使う
            ret = FILE_NAME1;
        } else if ((!existFile1) && existFile2 && (!existFile3)) {
            // ２のログを使う
            ret = FILE_NAME2;
        } else if (existFile1 && existFile2 && (!existFile3)) {
            // ２のログを使う
            ret = FILE_NAME2;
        } else if ((!existFile1) && (!existFile2) && existFile3) {
            // ３のログを使う
            ret = FILE_NAME3;
        } else if (existFile1 && (!existFile2) && existFile3) {
            // １のログを使う
            ret = FILE_NAME1;
        } else if ((!existFile1) && existFile2 && existFile3) {
            // ３のログを使う
            ret = FILE_NAME3;
        } else {
            // 全ファイルが存在するため、１のログを削除し３のログを使う
            ret = FILE_NAME3;
            // Removing file 1 leaves the pair 2 and 3, which the next call also resolves to 3.
            CmnUtil.deleteFile(mDirPath + "/" + FILE_NAME1);
        }
        return ret;
    }

    /**
     * ログファイルのフルパスを取得
     * サイズ超過時は次のログファイルに切り替える
     * @return ログファイルのフルパス
     */
    private String getFilePath() {
        // ファイルサイズの判定
        String ret = checkFileSize(getFileName());
        // ファイルフルパスの取得
        return mDirPath + "/" + ret;
    }

    /**
     * ファイル追記
     *
     * @param filePath ファイルパス
     * @param writeStr 書き込む文字列
     */
    private void writeFileString(String filePath, String writeStr) {

        File file = null;
        FileOutputStream fileOutputStream = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        BufferedWriter writer = null;

        try {
            // Opened in append mode, which creates a missing file; this is how a file that
            // rotation switches to comes into being.
            file = new File(filePath);
            // ファイルへの排他ロック
            fileOutputStream = new FileOutputStream(file, true);
            fileChannel = fileOutputStream.getChannel();
            // The lock is taken on the stream's channel before writing, so appends from other
            // processes are serialized; lock() blocks until it is granted.
            fileLock = fileChannel.lock();
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8));
            writer.write(writeStr);
            writer.flush();
            fileOutputStream.flush();
            // Forces the written bytes to the device before the lock is released.
            fileOutputStream.getFD().sync();
        } catch (RuntimeException exception) {
            // A failed write is only reported to logcat; the line is lost and the caller is not
            // told.
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), exception.getMessage());
        } catch (Exception exception) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), exception.getMessage());
        } finally {
            // ロック解除
            if (null != fileLock) {
                // Cleanup runs in the order lock, channel, writer, stream, and every failure is
                // ignored; closing the channel also closes the stream, so the later closes may
                // have nothing left to do.
                try {
                    fileLock.release();
                } catch (Exception exception) {
                    // 何もしない
                }
                fileLock = null;

            }
            if (null != fileChannel) {
                try {
                    fileChannel.close();
                } catch (Exception exception) {
                    // 何もしない
                }
                fileChannel = null;

            }
            if (null != writer) {
                try {
                    writer.close();
                } catch (Exception exception) {
                    // 何もしない
                }
                writer = null;
            }
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (Exception exception) {
                    // 何もしない
                }
                fileOutputStream = null;
            }
        }
    }

    /**
     * ファイル追記
     * 書き込む文字列を追記文字列に変換
     * @param file 書き込むファイルのフルパス
     * @param str 書き込む文字列
     */
    private void writeLogFileLine(String file, String str) {

        if ((null == file) || (null == str)) {
            // 引数異常
            return;
        }
        // The platform line separator ends each entry, so one call writes exactly one line.
        String writeStr = str + System.lineSeparator();
        writeFileString(file, writeStr);
    }

    /**
     * ログファイル出力
     *
     * @param log 書き込むログ文字列
     */
    public void writeLogFile(String log) {

        if (null == log) {
            // 引数異常
            return;
        }
        // Line format is timestamp, comma, message; the time is taken before the file is chosen.
        String time = getDateTimeStr();
        // ファイル名の取得
        String fullPath = getFilePath();
        // 文字列の編集
        String writeLog = time + "," + log;
        // ファイルの書き込み
        writeLogFileLine(fullPath, writeLog);
    }

    /**
     * ログファイル出力(権限)
     *
     * @param log 書き込むログ文字列
     */
    public void writeLogFileAuthority(String log) {

        try {
            // RemoteException from the service, and any other exception, is swallowed so that
            // logging never makes the caller fail.
            if (mSystemUidFlg) {
                // システム権限の場合
                writeLogFile(log);
            } else {
                // 通常権限の場合
                if (null != mIApkInstallAPI) {
                    mIApkInstallAPI.writeLogFile(log);
                }
            }
        } catch (Exception exception) {
            // RemoteException
        }
    }

    /**
     * エラー発生時のログ文字列を作成
     *
     * @param type     処理内容
     * @param error    エラーメッセージ
     * @param errSub   ファイルパスもしくは、パッケージ名
     * @param package_ パッケージ名
     */
    public void writeLogFileError(String type, String error, String errSub, String package_) {
        // 出力メッセージ
        String eLog = "";
        // When errSub is given it replaces package_ in the parentheses; the message is caller tag,
        // type, "Error:", the error text, then errSub or package_ in parentheses.
        if (null == errSub) {
            // エラーサブが無い場合
            eLog = mCaller + type + LogUtil.HEAD_ERROR + error + "(" + package_ + ")";
        } else {
            // エラーサブがある場合
            eLog = mCaller + type + LogUtil.HEAD_ERROR + error + "(" + errSub + ")";
        }
        writeLogFileAuthority(eLog);
    }

    /**
     * 実行処理のログ
     *
     * @param filePath ファイルパス
     * @param arg      実行引数
     * @param package_ パッケージ名
     */
    public void writeLogFileExecute(String filePath, String arg, String package_) {

        // Fields are joined with commas after the type prefix; a null value appears as the text
        // null.
        String out = mCaller + TYPE_EXECUTE + filePath + "," + arg + "," + package_;
        writeLogFileAuthority(out);
    }

    /**
     * 結果データ取得のログ
     *
     * @param package_ パッケージ名
     */
    public void writeLogFileGetResultData(String package_) {

        String out = mCaller + TYPE_GET_RESULT_DATA + package_;
        writeLogFileAuthority(out);
    }

    /**
     * インストール処理のログ
     *
     * @param apk  APKファイルのフルパス
     * @param pkg  パッケージ名
     * @param auth オーソライザー
     * @param cls  クラス
     * @param flg  インストール対象
     */
    public void writeLogFileInstall(String apk, String pkg, String auth, String cls, boolean flg) {
        // flg is written as true or false after the other comma-joined fields.
        String out = mCaller + TYPE_INSTALL + apk + "," + pkg + "," + auth + "," + cls + "," + flg;
        writeLogFileAuthority(out);
    }

    /**
     * 開始・終了などを示すログメッセージ作成。
     * localPathがnullの場合はパッケージ名を出力。
     * @param type 開始・終了を示す文字列
     * @param typeSub 〇〇〇異常などの種別
     * @param localPath ローカルパス
     * @param package_ パッケージ名
     */
    public void writeLogFileType(String type, String typeSub, String localPath, String package_) {
        // 出力メッセージ

        String eLog = mCaller + type + ((null == localPath) ? package_ : localPath) + ":" + typeSub;
        // Message is caller tag, type, localPath or package_ when localPath is null, a colon, then
        // typeSub.
        writeLogFileAuthority(eLog);

    }

    /**
     * アンインストール処理のログ
     *
     * @param package_ パッケージ名
     */
    public void writeLogFileUninstall(String package_) {

        String out = mCaller + TYPE_UNINSTALL + package_;
        writeLogFileAuthority(out);
    }
}
