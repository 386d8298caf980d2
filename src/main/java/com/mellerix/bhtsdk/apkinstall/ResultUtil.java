/*
 * Keeps one XML properties file per package under a fixed directory, recording an install status,
 * install and exec results with error messages, and a survival timestamp. A package name, given
 * directly or looked up from an APK path, fixes mFilePath, and nearly every read, write and delete
 * works on that path. Methods named Authority act directly when CmnUtil reports the system UID and
 * otherwise hand the work to the IApkInstallAPI service. Files are created only below a count
 * limit, under a process-wide lock, and are replaced or deleted only once their status reads END.
 * Reads and writes retry up to three times, sleeping 10 ms after each failed try.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.Context;

import com.mellerix.apkinstallservice.IApkInstallAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 結果ファイル用クラス
 *
 */
class ResultUtil {

	/** 排他制御用オブジェクト */
	private static final Object mLock = new Object();
	/** コンテキスト */
	private Context mContext = null;
	/** SystemUidフラグ */
	private boolean mSystemUidFlg = false;
	/** APKインストールサービスインスタンス */
	private IApkInstallAPI mIApkInstallAPI = null;
	/** ディレクトリパス */
	private String mDirPath = null;
	/** ファイルパス */
	private String mFilePath = null;
	/** パッケージ名 */
	private String mPackageName = null;
	/** パッケージ名リスト */
	private List<String> mPackageNameList = null;

	/**
	 * These strings are the entry keys inside the stored XML, shared by every reader and writer
	 * here, so renaming one stops existing files from being read back for that field.
	 */
	private static final String KEY_STATUS = "Status";
	private static final String KEY_PACKAGE_NAME = "PackageName";
	private static final String KEY_INSTALL_RESULT = "InstallResult";
	private static final String KEY_INSTALL_ERR_MSG = "InstallErrMsg";
	private static final String KEY_EXEC_FLAG = "ExecFlag";
	private static final String KEY_EXEC_RESULT = "ExecResult";
	private static final String KEY_EXEC_ERR_MSG = "ExecErrMsg";
	private static final String KEY_SURVIVAL_TIME = "SurvivalTime";

	/** リトライ回数 */
	private static final int FILE_RETRY_NUM = 3;
	/** リトライ感覚ミリ秒 */
	private static final int FILE_RETRY_INTERVAL = 10;
	/** 結果ファイルの最大ファイル数 */
	private static final int RESULT_FILE_MAX = 100;
	/** パッケージ名取得No */
	private static final int GET_RESULT_NO_MAX = 10;

	/**
	 * インストールステータス
	 *
	 */
	public enum Status {
		/** なし */
		NONE(0),
		/** インストール処理開始 */
		START(1),
		/** インストール処理終了 */
		END(2);
		/** ステータスID */
		private final int id;
		/**
		 * コンストラクタ
		 *
		 * @param id ステータスID
		 */
		private Status(int id) {
			// The id, not the enum, is what goes into the file: NONE 0, START 1, END 2.
			this.id = id;
		}
		/**
		 * ステータスIDを返す
		 *
		 * @return ステータスID
		 */
		public int getInt() {
			return this.id;
		}
	}

	/**
	 * 結果ファイル用クラス EXEC
	 *
	 */
	public static class ResultData {
		/** インストールステータス */
		private int status = Status.NONE.getInt();
		/** パッケージ名 */
		private String packageName = "";
		/** インストール結果(true:成功 false:失敗) */
		private boolean installResult = false;
		/** インストールエラーメッセージ(失敗の場合) */
		private String installErrMsg = "";
		/** 実行フラグ(true:実行する false:実行しない) */
		private boolean execFlag = false;
		/** 実行結果(true:成功 false:失敗) */
		private boolean execResult = false;
		/** 実行エラーメッセージ(失敗の場合) */
		private String execErrMsg = "";
		/** 生存時刻 */
		private long survivalTime = 0;
		/**
		 * コンストラクタ
		 */
		public ResultData(){
		}
		/**
		 * 実行エラーメッセージを返す
		 *
		 * @return 実行エラーメッセージ
		 */
		public String getExecErrMsg() {
			return execErrMsg;
		}
		/**
		 * インストールエラーメッセージを返す
		 *
		 * @return インストールエラーメッセージ
		 */
		public String getInstallErrMsg() {
			return installErrMsg;
		}
		/**
		 * パッケージ名を返す
		 *
		 * @return パッケージ名
		 */
		public String getPackageName() {
			return packageName;
		}
		/**
		 * インストールステータスを返す
		 *
		 * @return インストールステータス
		 */
		public int getStatus() {
			return status;
		}
		/**
		 * 生存時刻を返す
		 *
		 * @return サバイバルタイム
		 */
		public long getSurvivalTime() {
			return survivalTime;
		}
		/**
		 * 実行フラグを返す
		 *
		 * @return 実行フラグ
		 */
		public boolean isExecFlag() {
			return execFlag;
		}
		/**
		 * 実行結果を返す
		 *
		 * @return 実行結果
		 */
		public boolean isExecResult() {
			return execResult;
		}
		/**
		 * インストール結果を返す
		 *
		 * @return インストール結果
		 */
		public boolean isInstallResult() {
			return installResult;
		}
		/**
		 * 実行エラーメッセージを設定する
		 *
		 * @param execErrMsg エラーメッセージ
		 */
		public void setExecErrMsg(String execErrMsg) {
			this.execErrMsg = execErrMsg;
		}
		/**
		 * 実行フラグを設定する
		 *
		 * @param execFlag 実行フラグ
		 */
		public void setExecFlag(boolean execFlag) {
			this.execFlag = execFlag;
		}
		/**
		 * 実行結果を設定する
		 *
		 * @param execResult 実行結果
		 */
		public void setExecResult(boolean execResult) {
			this.execResult = execResult;
		}
		/**
		 * インストールエラーメッセージを設定する
		 *
		 * @param installErrMsg インストールエラーメッセージ
		 */
		public void setInstallErrMsg(String installErrMsg) {
			this.installErrMsg = installErrMsg;
		}
		/**
		 * インストール結果を設定する
		 *
		 * @param installResult インストール結果
		 */
		public void setInstallResult(boolean installResult) {
			this.installResult = installResult;
		}
		/**
		 * パッケージ名を設定する
		 *
		 * @param packageName パッケージ名
		 */
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		/**
		 * インストールステータスを設定する
		 *
		 * @param status インストールステータス
		 */
		public void setStatus(int status) {
			// No range check is made, so any integer parsed from a file is kept as it is, even one
			// that matches no Status id.
			this.status = status;
		}
		/**
		 * 生存時間を設定する
		 *
		 * @param survivalTime サバイバルタイム
		 */
		public void setSurvivalTime(long survivalTime) {
			this.survivalTime = survivalTime;
		}
	}

	/**
	 * Used only for counting result files, so only names with the given extension count toward the
	 * limit.
	 */
	private static class FilenameFilterExt implements FilenameFilter {
		private String ext;
		public FilenameFilterExt(String ext) {
			this.ext = ext;
		}
		@Override public boolean accept(File dir, String name) {
			// The match is case-sensitive: with ext "xml", "a.xml" is accepted but "a.XML" is not.
			return name.endsWith("." + ext);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param iApkInstallAPI APKインストールサービスインスタンス
	 */
	public ResultUtil(Context context, IApkInstallAPI iApkInstallAPI) {
		// This constructor sets no package name, so mFilePath stays null until setPackageName
		// succeeds; until then the path-based retry methods return false, NONE or 0.
		mContext = context;
		mIApkInstallAPI = iApkInstallAPI;
		// システムUIDフラグを生成する。
		mSystemUidFlg = CmnUtil.isSystemUid();
		// Fixed directory shared by every instance; makeFilePath and checkResultFileNum both build
		// on it.
		mDirPath = "/devmisc3/System2/ApkInstallService";
		mPackageNameList = new ArrayList<String>();
		// 結果ファイルディレクトリを作成する。
		makeDataDirAuthority();
	}

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param iApkInstallAPI APKインストールサービスインスタンス
	 * @param apkFilePath APKファイルパス
	 * @param packageName パッケージ名
	 */
	public ResultUtil(Context context, IApkInstallAPI iApkInstallAPI, String apkFilePath, String packageName) {
		// The directory is made before setFilePath, but no file is created here; makeResultFile or
		// makeResultFileAuthority has to be called for that.
		mContext = context;
		mIApkInstallAPI = iApkInstallAPI;
		// システムUIDフラグを生成する。
		mSystemUidFlg = CmnUtil.isSystemUid();
		mDirPath = "/devmisc3/System2/ApkInstallService";
		// パッケージ名が未生成の場合はAPKファイルパスから取得する。
		if(apkFilePath != null && packageName == null) {
			// If the lookup fails this stays null, and setFilePath then builds a path whose file
			// name is "null.xml" through string concatenation.
			mPackageName = getPackageNameApkAuthority(apkFilePath);
		}
		else {
			mPackageName = packageName;
		}
		mPackageNameList = new ArrayList<String>();
		// 結果ファイルディレクトリを作成する。
		makeDataDirAuthority();
		// ファイルパスを生成する。
		setFilePath();
	}

	/**
	 * 結果ファイル数チェック
	 *
	 * @return 作成可否(true:作成可 false:作成不可)
	 */
	private boolean checkResultFileNum() {
		// 拡張子.xml対象のFilelistを取得する。
		FilenameFilterExt filter = new FilenameFilterExt("xml");
		// listFiles returns null when the directory is missing or cannot be read, which is handled
		// just below.
		File dir = new File(mDirPath);
		File[] dstArray = dir.listFiles(filter);
		// 結果ファイルが存在しない場合は作成可能として呼び出し元に返す。
		if(null == dstArray) {
			// A missing directory counts as zero files, so creation is allowed.
			return true;
		}
		// 結果ファイルの最大存在ファイル数を超えている場合は作成不可として呼び出し元に返す。
		return RESULT_FILE_MAX > dstArray.length;
	}

	/**
	 * パッケージ名取得 権限付き
	 *
	 * @param filePath ファイルパス
	 * @return パッケージ名
	 */
	private String getPackageNameApkAuthority(String filePath) {
		// Null is returned when the lookup throws, or when this is not the system UID and no
		// service instance was given.
		String rtnPackageName = null;
		try {
	 		// システムUID起動時は直接パッケージ名を取得する。
			if(mSystemUidFlg) {
				rtnPackageName = CmnUtil.getPackageNameApk(mContext, filePath);
			}
			// システムUID起動でない場合はサービスからパッケージ名を取得する。
			else if(mIApkInstallAPI != null) {
				rtnPackageName = mIApkInstallAPI.getPackageNameApk(filePath);
			}
	 	}
	 	catch (Exception e) {
		}
		// Exceptions from either branch are swallowed, so callers see only the null result.
		return rtnPackageName;
	}

	/**
	 * 結果ファイルディレクトリ作成 権限付き
	 */
	private void makeDataDirAuthority() {
		// Failures are swallowed; nothing here reports whether the directory now exists.
		try {
			// システムUID起動時は直接ディレクトリを作成する。
	 		if(mSystemUidFlg) {
	 			makeDataDir();
			}
			// システムUID起動でない場合はサービスからディレクトリ作成を行う。
			else if(mIApkInstallAPI != null) {
				mIApkInstallAPI.makeDataDir();
			}
	 	}
	 	catch (Exception e) {
		}
	}

	/**
	 * ファイルパス生成
	 *
	 * @param packageName パッケージ名
	 * @return パス付きファイル名
	 */
	private String makeFilePath(String packageName) {
		// For package "com.example.app" this gives
		// "/devmisc3/System2/ApkInstallService/com.example.app.xml".
		return mDirPath + "/" + packageName + ".xml";
	}

	/**
	 * 結果ファイル読み込み
	 *
	 * @param m_data 結果ファイルデータリスト
	 * @return 読み込み結果(true:成功 false:失敗)
	 */
	private boolean readResultData(ResultData m_data){
		// Fields of m_data whose keys are missing from the file keep their prior values, so
		// callers should pass fresh or initialised data.
		boolean rtn = false;
		InputStream stream = null;
		Properties p = new Properties();
		try {
			stream = new FileInputStream(mFilePath);
			p.loadFromXML(stream);
			// Entries come in hash-table order, so if one value fails to parse, fields set earlier
			// in the loop stay changed while the method still returns false.
			for (Map.Entry<Object, Object> entry : p.entrySet()) {
				String key = entry.getKey().toString();
				// Keys not listed here are ignored, so a file holding extra entries still reads
				// successfully.
				switch (key) {
				case KEY_STATUS:
					// インストールステータス
					m_data.setStatus(Integer.parseInt(entry.getValue().toString()));
					break;
				case KEY_PACKAGE_NAME:
					// パッケージ名
					m_data.setPackageName(entry.getValue().toString());
					break;
				case KEY_INSTALL_RESULT:
					// インストール結果
					m_data.setInstallResult(Boolean.valueOf(entry.getValue().toString()));
					break;
				case KEY_INSTALL_ERR_MSG:
					// インストールエラーメッセージ
					m_data.setInstallErrMsg(entry.getValue().toString());
					break;
				case KEY_EXEC_FLAG:
					// 実行フラグ
					m_data.setExecFlag(Boolean.valueOf(entry.getValue().toString()));
					break;
				case KEY_EXEC_RESULT:
					// 実行結果
					m_data.setExecResult(Boolean.valueOf(entry.getValue().toString()));
					break;
				case KEY_EXEC_ERR_MSG:
					// 実行エラーメッセージ
					m_data.setExecErrMsg(entry.getValue().toString());
					break;
				case KEY_SURVIVAL_TIME:
					// サバイバルタイム
					m_data.setSurvivalTime(Long.parseLong(entry.getValue().toString()));
					break;
				}
			}
			p.clear();
			// Reached only when the file opened, the XML loaded and every known value parsed.
			rtn = true;
		}
		catch (RuntimeException e) {
		} catch (Exception e) {
		}
		finally{
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		return rtn;
	}

	/**
	 * 結果ファイルのステータス読み込み(構造体無し)
	 *
	 * @param filePath ファイルパス
	 * @return インストールステータス
	 */
	private int readResultDataStatus(String filePath) {
		// NONE is returned both for a missing or unreadable file and for a file that really stores
		// 0, and the retry wrapper cannot tell these apart.
		int rtn = Status.NONE.getInt();
		InputStream stream = null;
		Properties p = new Properties();
		try {
			stream = new FileInputStream(filePath);
			p.loadFromXML(stream);
			for (Map.Entry<Object, Object> entry : p.entrySet()) {
				String key = entry.getKey().toString();
				if(KEY_STATUS.equals(key))
				{
					// インストールステータス
					rtn = Integer.parseInt(entry.getValue().toString());
					// Only the status entry is needed, so the scan stops as soon as it is found.
					break;
				}
			}
			p.clear();
		}
		catch (RuntimeException e) {
		} catch (Exception e) {
		}
		finally{
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		return rtn;
	}

	/**
	 * 結果ファイル初期データ書き込み
	 *
	 * @param filePath ファイルパス
	 */
	private void saveDefaultResultData(String filePath) {
		// 結果ファイルデータを生成する。
		ResultData data = new ResultData();
		// 結果ファイルデータの初期化を行う。
		initResultData(data);
		// 結果ファイル書き込み
		writeResultDataRetry(filePath, data);
	}

	/**
	 * ファイルパス生成
	 */
	private void setFilePath() {
		// Must be called again whenever mPackageName changes, because every path-based method
		// reads mFilePath, not the name.
		mFilePath = makeFilePath(mPackageName);
	}

	/**
	 * 結果ファイル書き込み
	 *
	 * @param filePath ファイルパス
	 * @param data 結果ファイルデータリスト
	 * @return 書き込み結果(true:成功 false:失敗)
	 */
	private boolean writeResultData(String filePath, ResultData data){
		// The whole file is rewritten from data, so every field in it is replaced, not only the
		// ones the caller changed.
		boolean rtn = false;
		FileOutputStream stream = null;
		Properties p = null;
		try {
			p = new Properties();
			p.setProperty(KEY_STATUS, String.valueOf(data.getStatus()));
			// Properties is a Hashtable and rejects null values, so a null string here throws and
			// the method returns false without opening the file.
			p.setProperty(KEY_PACKAGE_NAME, data.getPackageName());
			p.setProperty(KEY_INSTALL_RESULT, String.valueOf(data.isInstallResult()));
			p.setProperty(KEY_INSTALL_ERR_MSG, data.getInstallErrMsg());
			p.setProperty(KEY_EXEC_FLAG, String.valueOf(data.isExecFlag()));
			p.setProperty(KEY_EXEC_RESULT, String.valueOf(data.isExecResult()));
			p.setProperty(KEY_EXEC_ERR_MSG, data.getExecErrMsg());
			p.setProperty(KEY_SURVIVAL_TIME, String.valueOf(data.getSurvivalTime()));
			stream = new FileOutputStream(filePath);
			p.storeToXML(stream, null);
			stream.flush();
			// Syncing the descriptor forces the bytes to storage before true is reported; a sync
			// failure gives false.
			stream.getFD().sync();
			p.clear();
			rtn = true;
		}
		catch (RuntimeException e) {
		} catch (Exception e) {
		}
		finally{
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		return rtn;
	}

	/**
	 * 結果ファイルのステータス書き込み
	 *
	 * @param status インストールステータス
	 * @return 書き込み結果(true:成功 false:失敗)
	 */
	private boolean writeResultDataStatus(int status){
		// Status is updated by reading the file, changing one entry and rewriting the file, so the
		// other fields survive as they were loaded.
		boolean rtn = false;
		boolean loaded = false;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		Properties p = null;
		// 既存データの読み込み
		try {
			p = new Properties();
			// データ読み込み
			inStream = new FileInputStream(mFilePath);
			p.loadFromXML(inStream);
			loaded = true;
		}
		catch(RuntimeException e) {
			// 実行時例外の場合も書き込みは行うが、結果は失敗とする。
		}
		catch(Exception e){
			// A non-runtime failure, such as a missing file or bad XML, clears p, so nothing is
			// written and the call returns false.
			p = null;
		}
		finally{
			if (inStream != null) {
				try {
					inStream.close();
				}
				catch (Exception e) {
				}
			}
		}
		// ステータスのみ置き換えてデータを書き込む。 
		if (null != p){
			// After a runtime failure during load, p may hold only some or none of the entries,
			// and this write then replaces the file with that content.
			try {
				p.setProperty(KEY_STATUS, String.valueOf(status));
				outStream = new FileOutputStream(mFilePath);
				p.storeToXML(outStream, null);
				outStream.flush();
				outStream.getFD().sync();
				p.clear();
				// Success needs both a full load and a full write, so a write after a failed load
				// still reports false and the retry wrapper tries again.
				rtn = loaded;
			}
			catch (RuntimeException e) {
			}
			catch (Exception e) {
			}
			finally{
				if (outStream != null) {
					try {
						outStream.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return rtn;
	}

	/**
	 * 結果ファイルのサバイバルタイム書き込み
	 *
	 * @return 書き込み結果(true:成功 false:失敗)
	 */
	private boolean writeResultDataSurvivalTime(){
		// Same read, change one entry and rewrite steps as writeResultDataStatus, but the entry
		// changed is the survival time.
		boolean rtn = false;
		boolean loaded = false;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		Properties p = null;
		// 既存データの読み込み
		try {
			p = new Properties();
			// データ読み込み
			inStream = new FileInputStream(mFilePath);
			p.loadFromXML(inStream);
			loaded = true;
		}
		catch(RuntimeException e) {
			// 実行時例外の場合も書き込みは行うが、結果は失敗とする。
		}
		catch(Exception e){
			p = null;
		}
		finally{
			if (inStream != null) {
				try {
					inStream.close();
				}
				catch (Exception e) {
				}
			}
		}
		// サバイバルタイムのみ置き換えてデータを書き込む。 
		if (null != p){
			try {
				// The value stored is the current wall-clock time in milliseconds, never a value
				// supplied by the caller.
				p.setProperty(KEY_SURVIVAL_TIME, String.valueOf(System.currentTimeMillis()));
				outStream = new FileOutputStream(mFilePath);
				p.storeToXML(outStream, null);
				outStream.flush();
				outStream.getFD().sync();
				p.clear();
				rtn = loaded;
			}
			catch (RuntimeException e) {
			}
			catch (Exception e) {
			}
			finally{
				if (outStream != null) {
					try {
						outStream.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return rtn;
	}

	/**
	 * 結果ファイル作成
	 *
	 * @return 結果ファイル作成結果(true:成功 false:失敗)
	 */
	public boolean createResultFile(){
		// 既存ファイルが存在する場合はStatusチェックし、ENDの場合のみ既存ファイルを削除する。
		if(CmnUtil.existPath(mFilePath))
		{
			// Any status other than END, including START or a file that cannot be read (NONE),
			// blocks creation, so an install in progress is never overwritten.
			int status = readResultDataStatusRetry(mFilePath);
			if (Status.END.getInt() != status) {
				return false;
			}
			// 結果ファイル削除
			boolean rtn = deleteResultFile(mFilePath);
			if(!rtn) {
				return rtn;
			}
		}
		// 結果ファイルを作成する。
		boolean rtn = createResultFile(mFilePath);
		// createNewFile gives false if the file appeared after the delete, and creation stops
		// there.
		if(!rtn) {
			return rtn;
		}
		// 結果ファイル初期データ書き込み
		saveDefaultResultData(mFilePath);
		// The default data must be readable back; otherwise the empty file is removed and false is returned.
		rtn = readResultDataRetry(new ResultData());
		if(!rtn) {
			deleteResultFile(mFilePath);
		}
		return rtn;
	}
	
	/**
	 * 結果ファイル削除
	 *
	 * @return 結果ファイル削除結果(true:成功 false:失敗)
	 */
	public boolean deleteResultFile(){
		// Deletes whatever file mFilePath names without checking its status, unlike
		// deleteResultFileList.
		return deleteResultFile(mFilePath);
	}

	/**
	 * 結果ファイル削除 権限付き
	 *
	 * @return 結果ファイル削除結果(true:成功 false:失敗)
	 */
	public boolean deleteResultFileAuthority(){
		// Returns false when the service is missing or when either branch throws.
		try {
			// システムUID起動時は直接ファイルを削除する。
	 		if(mSystemUidFlg) {
	 			return deleteResultFile(mFilePath);
			}
			// システムUID起動でない場合はサービスへファイル削除を行う。
			else if(mIApkInstallAPI != null) {
				return mIApkInstallAPI.deleteFile(mFilePath);
			}
	 	}
		catch (Exception e) {
		}
		return false;
	}

	/**
	 * 結果ファイルリスト削除
	 *
	 * @return 結果ファイルリスト削除結果(true:成功 false:失敗)
	 */
	public boolean deleteResultFileList() {
		// Deletes only entries that this instance recorded through makeResultFileAuthority.
		return deleteResultFileList(mPackageNameList);
	}
	
	/**
	 * 結果ファイルリスト削除 権限付き
	 *
	 * @return 結果ファイルリスト削除結果(true:成功 false:失敗)
	 */
	public boolean deleteResultFileListAuthority(){
		// The list is handed to the service as it is; which files the service removes is decided
		// there.
		try {
			// システムUID起動時は直接ファイルリストを削除する。
	 		if(mSystemUidFlg) {
	 			return deleteResultFileList();
			}
			// システムUID起動でない場合はサービスへファイルリスト削除を行う。
			else if(mIApkInstallAPI != null) {
				return mIApkInstallAPI.deleteResultFileList(mPackageNameList);
			}
	 	}
		catch (Exception e) {
		}
		return false;
	}

	/**
	 * ファイルパス有無確認 権限付き
	 *
	 * @param filePath ファイルパス
	 * @return 存在可否(true:存在する false:存在しない)
	 */
	public boolean existPathAuthority(String filePath) {
		// False means either the path is absent or no answer came (no service, or an exception),
		// and callers cannot tell these apart.
		try {
			// システムUID起動時は直接存在チェックを行う。
	 		if(mSystemUidFlg) {
	 			return CmnUtil.existPath(filePath);
			}
			// システムUID起動でない場合はサービスで存在チェックを行う。
			else if(mIApkInstallAPI != null) {
				return mIApkInstallAPI.existPath(filePath);
			}
	 	}
	 	catch (Exception e) {
		}
		return false;
	}

	/**
	 * 結果ファイル有無チェック
	 *
	 * @return ファイル有無
	 */
	public boolean existResultFile() {
		// Checks directly, without the service, so without the system UID the answer depends on
		// this process's own access to the directory.
		return CmnUtil.existPath(mFilePath);
	}

	/**
	 * 結果ファイルデータの初期化
	 *
	 * @param data 結果ファイルデータリスト
	 */
	public void initResultData(ResultData data) {
		// インストールステータス
		data.status = Status.NONE.getInt();
		// パッケージ名
		data.packageName = "";
		// インストール結果
		data.installResult = false;
		// インストールエラーメッセージ
		data.installErrMsg = "";
		// 実行フラグ
		data.execFlag = false;
		// 実行結果
		data.execResult = false;
		// 実行エラーメッセージ
		data.execErrMsg = "";
		// サバイバルタイム
		data.survivalTime = 0;
	}

	/**
	 * 結果ファイルディレクトリ作成
	 */
	public void makeDataDir() {
		// 既に結果ファイルディレクトリが存在する場合は作成処理を行わない。
		boolean mIsExists = CmnUtil.existPath(mDirPath);
		// Permissions are applied only to a directory made here; an existing directory is left as
		// it is, and a failed create skips the permission step.
		if(!mIsExists){
			// 結果ファイルディレクトリを作成する。
			mIsExists = CmnUtil.createDirs(mDirPath);
			if(!mIsExists) {
				return;
			}
			// 作成した結果ファイルディレクトリの権限を設定する。
			CmnUtil.permissionDirs(mDirPath, "770");
		}
		return;
	}

	/**
	 * 結果ファイル作成
	 *
	 * @return 結果ファイル作成結果
	 */
	public int makeResultFile() {
		// 結果ファイル数の最大値チェック
		boolean rtn = checkResultFileNum();
		// The count check runs before the lock is taken; only the create and verify steps run
		// inside it, serialised across all instances because mLock is static.
		if(!rtn) {
			// リターン:結果ファイルが最大数を超えて作成できない
			return 11;
		}
		// 結果ファイル作成(排他制御)
		synchronized (mLock) {
			// 作成
			rtn = createResultFile();
			// A false result from createResultFile, such as a file whose status is not END, leaves
			// the lock and falls through to code 8.
			if (rtn) {
				// リターン:正常終了
				return -1;
			}
		}
		// リターン:そのほかのエラー
		return 8;
	}

	/**
	 * 結果ファイル作成 権限付き
	 *
	 * @return 結果ファイル作成結果
	 */
	public int makeResultFileAuthority(){
		// Starts at the other-error code, so it is returned when no file could be created.
		int rtn = 8;
		try {
			// システムUID起動時はファイルを直接作成する。
	 		if(mSystemUidFlg) {
	 			// Whichever path ran, the result codes are the same as those from makeResultFile.
	 			rtn = makeResultFile();
			}
			// システムUID起動でない場合はサービスから結果ファイルを作成する。
			else if(mIApkInstallAPI != null) {
				rtn = mIApkInstallAPI.makeResultFile(mPackageName);
			}
			// 正常終了(-1)の場合はパッケージ名を追加する。
			if (-1 == rtn) {
				// Calling this again for the same package adds the name again, so the list can
				// hold duplicates.
				mPackageNameList.add(mPackageName);
			}
	 	}
		catch (Exception e) {
		}
		return rtn;
	}

    /**
	 * 結果ファイル読み込み ※リトライ有り
	 *
	 * @param m_data 結果ファイルデータリスト
	 * @return 読み込み結果(true:成功 false:失敗)
	 */
	public boolean readResultDataRetry(ResultData m_data) {
		// A null path or a missing file returns false at once, without any retries.
		if(mFilePath == null) {
			return false;
		}
		boolean rtn = CmnUtil.existPath(mFilePath);
		if(!rtn) {
			return rtn;
		}
		// Up to three attempts, sleeping 10 ms after each failure including the last, so a file
		// that never reads costs about 30 ms.
		for (int cnt =0; cnt <FILE_RETRY_NUM; cnt++) {
			rtn = readResultData(m_data);
			if(rtn) {
				break;
			}
			CmnUtil.sleep(FILE_RETRY_INTERVAL);
		}
		return rtn;
	}

	/**
	 * 結果ファイルのステータス読み込み ※リトライ有り
	 *
	 * @return インストールステータス
	 */
	public int readResultDataStatusRetry() {
		// Uses mFilePath as it stands, which deleteResultFileList changes for each entry while it
		// runs.
		return readResultDataStatusRetry(mFilePath);
	}

	/**
	 * 結果ファイルのサバイバルタイム読み込み
	 *
	 * @return サバイバルタイム
	 */
	public long readResultDataSurvivalTime() {
		// No existence check is made here, so a missing file, bad XML or an unparsable value all
		// come back as 0.
		long rtn = 0;
		InputStream stream = null;
		Properties p = new Properties();
		try {
			stream = new FileInputStream(mFilePath);
			p.loadFromXML(stream);
			for (Map.Entry<Object, Object> entry : p.entrySet()) {
				String key = entry.getKey().toString();
				if(KEY_SURVIVAL_TIME.equals(key))
				{
					// サバイバルタイム
					rtn = Long.parseLong(entry.getValue().toString());
					break;
				}
			}
			p.clear();
		}
		catch (RuntimeException e) {
		}
		catch (Exception e) {
		}
		finally{
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		// Zero is also the default stored value, so it means "not set" as much as "failed".
		return rtn;
	}

	/**
	 * 結果ファイルのサバイバルタイム読み込み ※リトライ有り
	 *
	 * @return サバイバルタイム
	 */
	public long readResultDataSurvivalTimeRetry() {
		// Returns 0 for a null path or a missing file, the same value used for a failed read.
		if(mFilePath == null) {
			return 0;
		}
		boolean rtn = CmnUtil.existPath(mFilePath);
		if(!rtn) {
			return 0;
		}
		long time = 0;
		for (int cnt =0; cnt <FILE_RETRY_NUM; cnt++) {
			time = readResultDataSurvivalTime();
			// Zero counts as failure, so a freshly created file, whose default time is 0, is read
			// three times before 0 is returned.
			if(0 != time) {
				break;
			}
			CmnUtil.sleep(FILE_RETRY_INTERVAL);
		}
		return time;
	}

	/**
	 * パッケージ名設定
	 *
	 * @param apkFilePath APKファイルパス
	 * @param packageName パッケージ名
	 * @return 設定成功可否(true:成功 false:失敗)
	 */
	public boolean setPackageName(String apkFilePath, String packageName) {
		// パッケージ名が未生成の場合はAPKファイルパスから取得する。
		if(apkFilePath != null && packageName == null) {
			// An explicit packageName wins over apkFilePath; the APK is looked up only when the
			// name is null.
			packageName = getPackageNameApkAuthority(apkFilePath);
		}
		// パッケージ名生成チェック
		if(packageName == null || packageName.isEmpty()) {
			// On failure the previous name and path are kept unchanged.
			return false;
		}
		// パッケージ名設定
		mPackageName = packageName;
		// ファイルパス設定
		setFilePath();
		return true;
	}

	/**
	 * 結果ファイル書き込み ※リトライ有り
	 *
	 * @param m_data 結果ファイルデータリスト
	 * @return 書き込み結果(true:成功 false:失敗)
	 */
	public boolean writeResultDataRetry(ResultData m_data) {
		// Writes every field of m_data to the current mFilePath; the file must already exist.
		return writeResultDataRetry(mFilePath, m_data);
	}

	/**
	 * 結果ファイルのステータス書き込み ※リトライ有り
	 *
	 * @param status インストールステータス
	 * @return 書き込み結果(true:成功 false:失敗)
	 */
	public boolean writeResultDataStatusRetry(int status) {
		// Unlike createResultFile, this never makes the file; a missing file gives false with no
		// retry.
		if(mFilePath == null) {
			return false;
		}
		boolean rtn = CmnUtil.existPath(mFilePath);
		if(!rtn) {
			return rtn;
		}
		// Three attempts with a 10 ms sleep after each failure, the same pattern as the read
		// retries.
		for (int cnt =0; cnt <FILE_RETRY_NUM; cnt++) {
			rtn = writeResultDataStatus(status);
			if(rtn) {
				break;
			}
			CmnUtil.sleep(FILE_RETRY_INTERVAL);
		}
		return rtn;
	}

	/**
	 * 結果ファイルのサバイバルタイム書き込み ※リトライ有り
	 *
	 * @return 書き込み結果(true:成功 false:失敗)
	 */
	public boolean writeResultDataSurvivalTimeRetry() {
		// Needs an existing file, because the write keeps the current entries and replaces only
		// the time.
		if(mFilePath == null) {
			return false;
		}
		boolean rtn = CmnUtil.existPath(mFilePath);
		if(!rtn) {
			return rtn;
		}
		for (int cnt =0; cnt <FILE_RETRY_NUM; cnt++) {
			rtn = writeResultDataSurvivalTime();
			if(rtn) {
				break;
			}
			CmnUtil.sleep(FILE_RETRY_INTERVAL);
		}
		return rtn;
	}

	/**
	 * 結果ファイル削除
	 *
	 * @param filePath ファイルパス
	 * @return 結果ファイル削除結果(true:成功 false:失敗)
	 */
	public boolean deleteResultFile(String filePath) {
		// ファイルが存在しない場合は削除成功とみなす。
		if(!CmnUtil.existPath(filePath)) {
			// A file that is already gone counts as deleted, so repeating a delete returns true.
			return true;
		}
		// ファイル削除
		return CmnUtil.deleteFile(filePath);
	}

	/**
	 * 結果ファイルリスト削除
	 *
	 * @param packageNameList パッケージ名リスト
	 * @return 結果ファイルリスト削除結果(true:成功 false:失敗)
	 */
	public boolean deleteResultFileList(List<String> packageNameList) {
		// Starts true, so an empty list reports success.
		boolean rtn = true;
		// パッケージ名リストから各パッケージの結果ファイルの削除を行う。
		for (int i = 0; i < packageNameList.size(); i++) {
			// ファイルパスを生成する。
			mFilePath = makeFilePath(packageNameList.get(i));
			// ステータス読み込み(リトライ有り)
			int status = readResultDataStatusRetry();
			// Status=ENDの場合のみ結果ファイルを削除する。
			if (Status.END.getInt() == status) {
				// A failed delete turns the result false, but the loop still goes on with the
				// remaining names; files whose status is not END are skipped and do not affect the
				// result.
				rtn &= deleteResultFile();
			}
			// ファイルパスをクリアする。
			mFilePath = null;
		}
		// mFilePath is null after any non-empty list, so path-based methods on this instance fail
		// until setPackageName is called again.
		return rtn;
	}

	/**
	 * 結果ファイルのステータス読み込み ※リトライ有り
	 *
	 * @param filePath ファイルパス
	 * @return インストールステータス
	 */
	public int readResultDataStatusRetry(String filePath) {
		// A null or missing path returns NONE without trying, so callers that compare against END
		// treat it as "not finished".
		int rtn = Status.NONE.getInt();
		if(filePath == null) {
			return rtn;
		}
		boolean isExists = CmnUtil.existPath(filePath);
		if(!isExists) {
			return rtn;
		}
		for (int cnt =0; cnt <FILE_RETRY_NUM; cnt++) {
			rtn = readResultDataStatus(filePath);
			// NONE counts as a failed read, so a file that really stores 0 is read three times,
			// with a 10 ms sleep after each read, before NONE is returned.
			if(Status.NONE.getInt() != rtn) {
				break;
			}
			CmnUtil.sleep(FILE_RETRY_INTERVAL);
		}
		return rtn;
	}

	/**
	 * 結果ファイル書き込み ※リトライ有り
	 *
	 * @param filePath ファイルパス
	 * @param m_data 結果ファイルデータリスト
	 * @return 書き込み結果(true:成功 false:失敗)
	 */
	public boolean writeResultDataRetry(String filePath, ResultData m_data) {
		// Both overloads of writeResultDataRetry end here; the file must already exist and is
		// fully rewritten on each attempt.
		if(filePath == null) {
			return false;
		}
		boolean rtn = CmnUtil.existPath(filePath);
		if(!rtn) {
			return rtn;
		}
		for (int cnt =0; cnt <FILE_RETRY_NUM; cnt++) {
			rtn = writeResultData(filePath, m_data);
			if(rtn) {
				break;
			}
			CmnUtil.sleep(FILE_RETRY_INTERVAL);
		}
		return rtn;
	}

	/**
	 * 結果ファイル作成
	 *
	 * @param filePath ファイルパス
	 * @return 結果ファイル作成結果(true:成功 false:失敗)
	 */
	private boolean createResultFile(String filePath) {
		try {
			// ファイルを作成する。
			File file = new File(filePath);
			// createNewFile returns false if the file already exists, and an I/O error, such as a
			// missing directory, is caught and also gives false.
			return file.createNewFile();
	 	}
	 	catch (Exception e) {
			return false;
		}
	}
}
