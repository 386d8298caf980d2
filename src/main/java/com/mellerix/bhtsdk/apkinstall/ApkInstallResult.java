/*
 * Polls for the outcome of an APK install that the install service runs for one package, and keeps
 * the parsed result for the caller. The constructor settles the package name and whether this
 * process runs as the system UID. If only an APK path is given, it reads the name from the APK.
 * getResultData then takes one of two paths. As system UID it reads the result file directly
 * through ResultUtil and watches a survival timestamp to detect a dead service. Otherwise it asks
 * the service over IApkInstallAPI for the status and a key/value result map. Internal steps return
 * an int: -1 normal, -2 result ready, -3 keep waiting, 0 or more an error code that getResultData
 * throws as ApkInstallException.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.Context;

import com.mellerix.apkinstallservice.IApkInstallAPI;

import java.util.Map;

public class ApkInstallResult {
    // システムの内部時計の調整を考慮する
    private static final long CHECK_INTERVAL = 1000;                                         // 1sec
    /**
     * Keys of the map returned by IApkInstallAPI.readResultData; values are strings, and a boolean
     * field counts as true only for the exact text "true".
     */
    private static final String KEY_EXEC_ERR_MSG = "ExecErrMsg";
    private static final String KEY_EXEC_FLG = "ExecFlg";
    private static final String KEY_EXEC_RESULT = "ExecResult";
    private static final String KEY_INSTALL_ERR_MSG = "InstallErrMsg";
    private static final String KEY_INSTALL_RESULT = "InstallResult";
    private static final String KEY_PACKAGE_NAME = "PackageName";
    // 読取返却値のキー
    private static final String KEY_RETURN_VALUE = "ReturnValue";
    /**
     * Number of unchanged survival timestamps tolerated; the service is treated as killed once the
     * counter exceeds it, that is on the sixth consecutive counted check without a change.
     */
    private static final int NO_CHANGE_SURVIVAL_MAX = 5;
    // 300sec
    private static final long TIME_CORRECTION_THRESHOLD = 300000;

    private Context mContext;
    /**
     * True when this process has the system app id 1000; it selects direct file access over
     * service calls in every method below.
     */
    private boolean mSystemUidFlg;
    private IApkInstallAPI mIApkInstallAPI;
    /**
     * Package whose result is polled; it stays null when the APK could not be parsed, and on the
     * system path a null name makes each poll report -3.
     */
    private String mPackageName;

    // 結果データの生存時刻(UNIX時間ms)(前回)
    private long mSurvivalTimeLast;
    // 生存確認した時刻(UNIX時間ms)(前回)
    private long mCheckTimeLast;
    // 生存確認カウンター
    private int mCheckCount;

    // 読取データ
    // インストールパッケージ名
    private String sPackageName;
    // インストール結果
    private boolean bResult;
    // インストール結果詳細
    private String sResultDetail;
    // 実行引数付加フラグ
    private boolean bExecFlag;
    // 実行結果
    private boolean bExecResult;
    // 実行結果詳細
    private String sExecResultDetail;

    /**
     * Throws ERROR_INVALID_PARAMETER when api is null or when filePath and packageName are both
     * null; a non-null packageName takes priority, so the APK is parsed only when no name is
     * passed.
     */
    public ApkInstallResult(Context context, IApkInstallAPI api, String filePath, String packageName) throws ApkInstallException {
        mContext = null;
        mSystemUidFlg = false;
        mIApkInstallAPI = null;
        mPackageName = null;

        // 生存確認関連
        mSurvivalTimeLast = 0;
        mCheckTimeLast = 0;
        mCheckCount = 0;

        // 読取データ
        // インストールパッケージ名
        sPackageName = "";
        // インストール結果
        bResult = false;
        // インストール結果詳細
        sResultDetail = "";
        // 実行引数付加フラグ
        bExecFlag = false;
        // 実行結果
        bExecResult = false;
        // 実行結果詳細
        sExecResultDetail = "";

        if (null == api) {
            // パラメータ異常(インスタンス)
            throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_INVALID_PARAMETER);
        }
        if (null == filePath && null == packageName) {
            // パラメータ異常(パス、パッケージ名)
            throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_INVALID_PARAMETER);
        }

        mContext = context;
        mIApkInstallAPI = api;
        mPackageName = packageName;
        // Must be set before getPackageNameApkAuthority, which uses it to choose between the
        // service and local parsing.
        mSystemUidFlg = CmnUtil.isSystemUid();

        String path = filePath;
        if ((null != path) && (null == mPackageName)) {
            // Can throw ERROR_GET_PACKAGE_NAME, or return null when local parsing cannot read the
            // archive.
            mPackageName = getPackageNameApkAuthority(path);
        }
        initResultData();
    }

    /**
     * 結果データの生存確認(権限)
     * 直近で処理しているか、生存時刻が更新されているか。
     * SystemUid以外の場合は処理を行わない。
     * @param instance プライベートファイルのインスタンス
     * @return 確認した結果 -1=正常、それ以外=エラー番号
     */

    private int checkServiceOperation(ResultUtil instance) {

        // Non-system processes cannot read the survival timestamp themselves, so for them this
        // check always passes.
        if (!mSystemUidFlg) {
            // 権限なし
            return -1;
        }

        // 現在日時
        long timeNow = System.currentTimeMillis();
        // 結果データの生存時刻
        long survivalTime = instance.readResultDataSurvivalTime();
        // A zero timestamp or no earlier check means there is no baseline yet; that case, a clock
        // that went backwards, or a gap above 300 s all fall through to reset the baseline and
        // counter, so clock adjustments are not taken for a stalled service.
        if ((0 != survivalTime) && (0 != mCheckTimeLast)) {
            // 時刻が逆行しておらず、補正閾値内の場合のみ判定する
            if ((timeNow >= mCheckTimeLast) && (TIME_CORRECTION_THRESHOLD >= (timeNow - mCheckTimeLast))) {
                // Example: checks at 0 ms and then at 600 ms change nothing, while a check at 1200
                // ms counts. mCheckTimeLast moves only on counted checks, so the 1 s gap is
                // measured from the last counted check, not from the last call.
                if (CHECK_INTERVAL < (timeNow - mCheckTimeLast)) {
                    // 確認間隔を経過している
                    if (mSurvivalTimeLast == survivalTime) {
                        // 生存時刻が前回値と一致
                        mCheckCount++;
                    } else {
                        // 生存時刻が前回値と一致しない
                        mCheckCount = 0;
                    }
                    // With an unchanged timestamp the count reaches 6 on the sixth counted check
                    // after the baseline, so more than about 6 s without an update pass before
                    // this fires.
                    if (NO_CHANGE_SURVIVAL_MAX < mCheckCount) {
                        // 変化なし回数が生存確認カウントを越えている
                        // 一応生存時刻が変化なしの場合は結果データの削除を行う
                        instance.deleteResultFile();
                        // サービスのkill状態とする
                        LogUtil logUtil = new LogUtil(mContext, mIApkInstallAPI);
                        logUtil.writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA,
                                ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED.getErrorMessage(),
                                null, mPackageName);
                        // Same code that getResultDataNormal returns for a missing service
                        // instance; getResultData turns it into an exception through
                        // ApkInstallException.getErrorCode.
                        return 4;
                    }
                    // 現在日時を確保
                    mSurvivalTimeLast = survivalTime;
                    mCheckTimeLast = timeNow;
                }
                // 継続
                return -1;
            }
        }

        // 現在日時を確保
        mSurvivalTimeLast = survivalTime;
        mCheckTimeLast = timeNow;
        // カウンタークリア
        mCheckCount = 0;

        return -1;
    }

    /**
     * 結果データの生存確認
     * 生存時刻が更新されているか。
     * SystemUidの場合のみ、実施する。
     * @return エラー番号 0以上=エラー、-2=処理結果あり、-3=継続
     */
    private int checkStatusEnd() {

        // Every poll is logged, and the read fields are cleared first, so a poll that does not
        // complete a read leaves the getters at their empty defaults.
        LogUtil logUtil = new LogUtil(mContext, mIApkInstallAPI);
        logUtil.writeLogFileGetResultData(mPackageName);
        // 結果データ初期化
        initResultData();
        if (null == mPackageName) {
            // getResultData展開前のエラーは考慮しない
            return -3;
        }

        ResultUtil instance = new ResultUtil(mContext, mIApkInstallAPI, null, mPackageName);
        // 結果ファイルが存在するか
        if (instance.existResultFile()) {
            // 結果ファイルステータスを確認する
            int status = instance.readResultDataStatusRetry();

            int ret;
            // Only the END status counts as finished; any other status value means keep waiting.
            if (ResultUtil.Status.END.getInt() == status) {
                // 処理結果あり
                ret = -2;
            } else {
                // 継続
                ret = -3;
            }
            // Only unfinished results go through the liveness check, which may replace -3 with
            // error 4.
            if (-3 == ret) {
                // 継続の場合、サービス処理に異常が発生していないか
                int checkRet = checkServiceOperation(instance);
                if (-1 != checkRet) {
                    ret = checkRet;
                }
            } else {
                logUtil.writeLogFileType(LogUtil.TYPE_GET_RESULT_DATA, LogUtil.LOG_STATUS_END, null, mPackageName);
            }
            return ret;
        }

        // 結果ファイルが存在しない場合
        logUtil.writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA,
                ApkInstallException.ErrorCode.ERROR_RESULT_DATA_NOT_FOUND.getErrorMessage(), null, mPackageName);
        // 12 means there is no result file; on the system path a poll after a completed read also
        // ends here, because readResultData deletes the file.
        return 12;
    }

    /**
     * 該当APKのパッケージ名の取得(権限)
     *
     * @param filePath APKファイルのパス
     * @return パッケージ名
     * @throws ApkInstallException エラー
     */
    private String getPackageNameApkAuthority(String filePath) throws ApkInstallException {

        String ret;
        try {
            // Non-system processes ask the service to parse the APK; the system process parses it
            // locally with PackageManager, which yields null for an unreadable archive.
            if (!mSystemUidFlg) {
                // Serviceを使って該当APKのパッケージ名の取得
                ret = mIApkInstallAPI.getPackageNameApk(filePath);
            } else {
                ret = CmnUtil.getPackageNameApk(mContext, filePath);
            }
        } catch (RuntimeException exception) {
            // Runtime and checked failures, such as a RemoteException from the service, map to the
            // same error code, and the original exception is dropped.
            throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME);
        } catch (Exception exception) {
            // RemoteException
            throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME);
        }
        return ret;
    }

    /**
     * 結果データの取得(通常アプリ)
     *
     * @return エラー番号 0以上=エラー、-2=処理結果あり、-3=継続
     */
    private int getResultDataNormal() {

        int ret;
        // 結果データ確認
        // 読み取り結果
        try {
            // 結果データ確認
            if (null == mIApkInstallAPI) {
                // エラーメッセージ出力
                LogUtil logUtil = new LogUtil(mContext, mIApkInstallAPI);
                logUtil.writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA,
                        ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED.getErrorMessage(),
                        null, mPackageName);
                return 4;
            }
            // The returned code is read with the same convention as checkStatusEnd; any exception
            // from the call becomes 15.
            ret = mIApkInstallAPI.checkStatusEnd(mPackageName);
        } catch (Exception exception) {
            // RemoteException
            return 15;
        }

        // The map is read for -2, -1 or codes below -3; -3 and non-negative error codes pass
        // through unchanged. A read returning -1 keeps the status code, so a finished status stays
        // -2.
        if ((-3 != ret) && (-1 >= ret)) {
            // 結果データ取得
            int read = readResultDataNormal();
            if (-1 != read) {
                // 読み取り結果
                ret = read;
            }
        }
        return ret;
    }

    /**
     * 結果データの取得(システム権限)
     *
     * @return エラー番号 0以上=エラー、-2=処理結果あり、-3=継続
     */
    private int getResultDataSsytem() {

        // 結果データ確認
        int ret = checkStatusEnd();
        // checkStatusEnd returns only -2, -3, 4 or 12, so the file is read only when the status is
        // END.
        if ((-3 != ret) && (-1 >= ret)) {
            // 結果データ取得
            int read = readResultData();
            if (-1 != read) {
                // 読み取り結果
                ret = read;
            }
        }
        return ret;
    }

    /**
     * 結果データの初期化
     */
    private void initResultData() {
        // 読取データ
        // インストールパッケージ名
        sPackageName = "";
        // インストール結果
        bResult = false;
        // インストール結果詳細
        sResultDetail = "";
        // 実行引数付加フラグ
        bExecFlag = false;
        // 実行結果
        bExecResult = false;
        // 実行結果詳細
        sExecResultDetail = "";
    }

    /**
     * 結果データの読取(システム権限)
     *
     * @return エラー番号 0以上=エラー、-1=正常
     */
    private int readResultData() {

        // Reads the fields, logs the read, then deletes the result file. The fields stay filled
        // even when deletion fails and 13 is returned, although getResultData then throws.
        ResultUtil instance = new ResultUtil(mContext, mIApkInstallAPI, null, mPackageName);
        ResultUtil.ResultData result = new ResultUtil.ResultData();
        // プライベートファイル読み取り
        if (!instance.readResultDataRetry(result)) {
            // エラーメッセージ出力
            LogUtil logUtil = new LogUtil(mContext, mIApkInstallAPI);
            logUtil.writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA,
                    ApkInstallException.ErrorCode.ERROR_RESULT_DATA_NOT_READ.getErrorMessage(), null, mPackageName);
            return 15;
        }
        // 戻り値を設定
        sPackageName = result.getPackageName();
        bResult = result.isInstallResult();
        sResultDetail = result.getInstallErrMsg();
        bExecFlag = result.isExecFlag();
        bExecResult = result.isExecResult();
        sExecResultDetail = result.getExecErrMsg();
        // 取得ログ出力
        LogUtil logUtil = new LogUtil(mContext, mIApkInstallAPI);
        logUtil.writeLogFileType(LogUtil.TYPE_GET_RESULT_DATA, LogUtil.LOG_GET, null, mPackageName);

        // 結果ファイル削除
        if (!instance.deleteResultFile()) {
            // エラーメッセージ出力
            logUtil = new LogUtil(mContext, mIApkInstallAPI);
            logUtil.writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA,
                    ApkInstallException.ErrorCode.ERROR_RESULT_DATA_NOT_DELETE.getErrorMessage(), null, mPackageName);
            return 13;
        }
        return -1;
    }

    /**
     * 結果データの読取(通常アプリ)
     * 読み取りに失敗していないかを確認し、取得データを結果データに格納する。
     * 読み取り可能(失敗していない)の場合のみ、結果データの読取を続行する。失敗した場合、終了。
     * @return エラー番号 0以上=エラー、-1=正常
     */
    private int readResultDataNormal() {

        Map<String, String> result;
        try {
            // Any exception lands in code 15, including a RemoteException and the
            // NumberFormatException raised when ReturnValue is missing or not numeric.
            result = mIApkInstallAPI.readResultData(mPackageName);
            if (null == result) {
                return 15;
            }
            // 読み取り可能かどうか
            // 終了コード
            int ret = Integer.parseInt((String) result.get(KEY_RETURN_VALUE));
            // A ReturnValue other than -1 is passed up as the result code without filling any
            // field.
            if (-1 != ret) {
                // 戻り値を設定
                return ret;
            }
            sPackageName = result.get(KEY_PACKAGE_NAME);
            bResult = "true".equals(result.get(KEY_INSTALL_RESULT));
            sResultDetail = result.get(KEY_INSTALL_ERR_MSG);
            bExecFlag = "true".equals(result.get(KEY_EXEC_FLG));
            bExecResult = "true".equals(result.get(KEY_EXEC_RESULT));
            sExecResultDetail = result.get(KEY_EXEC_ERR_MSG);
            return ret;
        } catch (Exception exception) {
            // RemoteException
            return 15;
        }
    }

    // 実行結果詳細
    public String getExecResultDetail() {
        // These getters hold data only after getResultData has returned true; before that they
        // hold the empty defaults or values cleared by the last poll.
        return sExecResultDetail;
    }

    // インストールパッケージ名
    public String getPackageName() {
        return sPackageName;
    }

    // 結果データを取得
    public boolean getResultData() throws ApkInstallException {

        // Returns true only for -2 (result ready and read) and false for -3, so the caller polls
        // again; a code of 0 or more is logged and thrown.
        boolean blEnd = false;
        int ret = -1;
        if (mSystemUidFlg) {
            ret = getResultDataSsytem();
        } else {
            ret = getResultDataNormal();
        }
        if (-2 == ret) {
            blEnd = true;
        }
        // A code above -1 is an error; ApkInstallException.getErrorCode converts it both for the
        // log text and for the thrown exception.
        if (-1 < ret) {
            // エラーメッセージ出力
            LogUtil logUtil = new LogUtil(mContext, mIApkInstallAPI);
            logUtil.writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA,
                    ApkInstallException.getErrorCode(ret).getErrorMessage(), null, mPackageName);
            throw new ApkInstallException(ApkInstallException.getErrorCode(ret));
        }
        return blEnd;
    }

    // インストール結果詳細
    public String getResultDetail() {
        return sResultDetail;
    }

    // 実行引数付加フラグ
    public boolean isExecFlag() {
        return bExecFlag;
    }

    // 実行結果
    public boolean isExecResult() {
        return bExecResult;
    }

    // インストール結果
    public boolean isResult() {
        return bResult;
    }
}
