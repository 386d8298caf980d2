/*
 * Resolves, once when the class loads, the device model string and the serial device paths and
 * baud rate that go with it. The static initializer takes the model from PDAConfig.txt on external
 * storage, or else from the ro.cw.model system property. It splits that string on dots and, when
 * there are at least three parts, chooses paths by chipset (second part) and model substring
 * (third part). Results live in static fields; load() copies the upper-case model and main UART
 * path into a new instance.
 */
package device.config;

import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import io.util.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DeviceConfig {
	private static final String TAG = HexUtil.TAG_PREFIX + "DeviceCon";

	/**
	 * Starts as the upper-cased Build.DISPLAY string; the initializer replaces it with the
	 * upper-cased third dotted part of the model, then with a canonical name when a model branch
	 * matches.
	 */
	private static String model2 = android.os.Build.DISPLAY.toUpperCase();

	public static boolean enabled = true;

	private static String uartPathOverride = "";

	/**
	 * Stays 9600 unless the model is a C6000 on a 6735 or 6737 chipset, which sets 115200.
	 */
	private static int baudRate = 9600;

	/**
	 * Canonical names assigned to model2 by the static initializer, each a model and chipset
	 * joined by an underscore.
	 */
	public static String MODEL_C6000_6735="C6000_6735";
	public static String MODEL_H100_6735="H100_6735";
	public static String MODEL_C70_6735="C70_6735";
	public static String MODEL_C72_6735="C72_6735";
	public static String MODEL_C76_6735="C76_6735";
	public static String MODEL_C70_6763="C70_6763";
	public static String MODEL_C71_6763="C71_6763";
	public static String MODEL_C72_6763="C72_6763";
	public static String MODEL_C70_6765="C70_6765";
	public static String MODEL_C71_6765="C71_6765";
	public static String MODEL_C72_6765="C72_6765";
	public static String MODEL_C75_6765="C75_6765";
	public static String MODEL_C76_6765="C76_6765";
	public static String MODEL_C5_6765="C5_6765";
	public static String MODEL_CW103_6765="CW103_6765";
	public static String MODEL_C6000_8909="C6000_8909";
	public static String MODEL_C4050_8909="C4050_8909";
	public static String MODEL_C4000_6582="C4000_6582";
	public static String MODEL_C4050_6582="C4050_6582";
	public static String MODEL_C4000_6577="C4000_6577";
	public static String MODEL_CW95_6762="CW95_6762";

	/**
	 * Main UART path handed to load(); it keeps /dev/ttyMT3 unless a branch of the static
	 * initializer replaces it.
	 */
	private static String uartPath= "/dev/ttyMT3";
	private static String auxUartPath1= "/dev/ttyMT3";
	private static String auxUartPath2= null;
	private static String uartPathBackup= "";
	private static String uartPath_RFID= "";//RFID模组(配置文件中无对应的配置字段)
	private static String uartPath_Fingerprint= "/dev/ttyMT0";//光学指纹模组(配置文件中无对应的配置字段)

	private String model;
	private String uartPath_instance;
	private int baudRate_instance;

	/**
	 * private not allow to instance outside
	 */
	private DeviceConfig(String model, String uart, int baudRate) {
		this.model = model;
		this.uartPath_instance = uart;
		this.baudRate_instance = baudRate;
	}

	static {
		// readConfigFile yields null when the file is missing or cannot be read; a null or empty
		// model from it falls back to the system property.
		FileConfig fileConfig = readConfigFile();
		String model = fileConfig != null && fileConfig.getModel() != null && fileConfig.getModel().length() > 0 ?
				fileConfig.getModel() : "";
		if (TextUtils.isEmpty(model)) {
			// Above API 28 the hidden SystemProperties.get is called directly with null as its
			// default; older releases reach get(String) by reflection, and any failure there
			// leaves model as the empty string.
			if (Build.VERSION.SDK_INT > 28) { // Build.VERSION_CODES.P
				model = SystemProperties.get("ro.cw.model", null);
			} else {
				try {
					Class SystemProperties = Class.forName("android.os.SystemProperties");
					Method get;
					get = SystemProperties.getDeclaredMethod("get", String.class);
					model = (String) get.invoke(null, "ro.cw.model");
					Log.d(TAG,"cw.model:"+model);
				} catch (Exception e) {
				}
			}
		}
		Log.d(TAG, "最终cw.model:" + model);

		if (null != model && !model.equals("") && model.split("\\.").length >= 3) {
			// The model needs at least three dot-separated parts. With fewer, the display build
			// ID and the default paths are kept.
			String[] info= model.split("\\.");
			// Example: a string shaped like mtk.6765.c75 enters the 6765 branch through info[1]
			// and the C75 branch through the upper-cased info[2], ending with model2 C75_6765 and
			// uartPath /dev/ttyS1.
			model2 = info[2].toUpperCase();
			Log.d(TAG,"info:"+info[0]+",,"+info[1]+",,"+info[2]);

			// Only the mtk prefix selects paths; any other first part still sets model2 from the
			// third part but keeps every default path.
			if (info[0].equals("mtk")) {
				PlatformInfo.platform = "mtk";
				// 6735 must match exactly, while any second part containing 6737 also enters here.
				// Model branches use contains in order, so the first matching substring wins; a
				// name matching none keeps info[2] and the default paths.
				if (info[1].equals("6735")||info[1].contains("6737")) {
					if (model2.contains("C6000")) {
						uartPath= "/dev/ttyMT2";
						uartPath_Fingerprint= "/dev/ttyMT0";
						model2 = "C6000_6735";
						auxUartPath1= "/dev/ttyMT2";
						baudRate= 115200;
					} else if (model2.contains("C70")) {
						uartPath= "/dev/ttyMT3";
						uartPath_Fingerprint= "/dev/ttyMT3";
						model2 = "C70_6735";
					} else if (model2.contains("H100")) {
						// Only the model name is normalized; the paths keep their defaults.
						model2 = "H100_6735";
					} else if (model2.contains("C72")) {
						uartPath_RFID= "/dev/ttyMT0";
						uartPath= "/dev/ttyMT3";
						uartPath_Fingerprint= "/dev/ttyMT3";
						model2 = "C72_6735";
					} else if (model2.contains("C75")) {
						uartPath= "/dev/ttyMT3";
						model2 = "C75_6735";
					} else if (model2.contains("C76")) {
						uartPath= "/dev/ttyMT3";
						uartPath_Fingerprint= "/dev/ttyMT3";
						model2 = "C76_6735";
					}
				} else if (info[1].equals("6582")) {
					if (model2.contains("C4000")) {
						uartPath = "/dev/ttyMT3";
						uartPath_Fingerprint = "/dev/ttyMT0";
						model2 = MODEL_C4000_6582;
					} else if (model2.contains("C4050")) {
						uartPath = "/dev/ttyMT3";
						uartPath_Fingerprint = "/dev/ttyMT0";
						model2 = MODEL_C4050_6582;
					}
				}else if (info[1].equals("6577")) {
					uartPath = "/dev/ttyMT3";
					uartPath_Fingerprint = "/dev/ttyMT0";
					model2 = MODEL_C4000_6577;
				} else if (info[1].contains("6763")) {
					if (model2.contains("C70")) {
						uartPath= "/dev/ttyMT1";
						uartPath_Fingerprint= "/dev/ttyMT1";
						auxUartPath1= "/dev/ttyMT0";
						auxUartPath2= "/dev/ttyMT0";
						model2 = MODEL_C70_6763;
					} else if (model2.contains("C71")) {
						uartPath= "/dev/ttyMT1";
						uartPath_Fingerprint= "/dev/ttyMT1";
						auxUartPath1= "/dev/ttyMT0";
						auxUartPath2= "/dev/ttyMT0";
						model2= MODEL_C71_6763;
					} else if (model2.contains("C72")) {
						uartPath= "/dev/ttyMT1";
						uartPath_Fingerprint = "/dev/ttyMT1";
						auxUartPath1= "/dev/ttyMT0";
						auxUartPath2= "/dev/ttyMT0";
						model2= MODEL_C72_6763;
					}
				} else if (info[1].contains("6762") || info[1].contains("6761")) {
					if (model2.contains("C6000")) {
						uartPath= "/dev/ttyS0";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS1";
						model2 = "C6000_6762";
					} else if (model2.contains("C90")) {
						uartPath= "/dev/ttyS0";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";
						model2 = "C90";
					} else if (model2.contains("CW95")) {
						uartPath= "/dev/ttyS0";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";
						model2= MODEL_CW95_6762;
					} else if (model2.contains("CW102")) {
						model2= "CW102_6761";
						uartPath = "CW102_6761";
					} else if (model2.contains("CW107")) {
						model2= "CW107_6762";
						uartPath = "CW107_6762";
					}
				} else if (info[1].contains("6765")) {
					if (model2.contains("C75")) {
						uartPath= "/dev/ttyS1";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";
						model2= MODEL_C75_6765;
					} else if (model2.contains("C72")){
						uartPath= "/dev/ttyS1";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";
						model2= MODEL_C72_6765;
					} else if (model2.contains("C71")){
						uartPath= "/dev/ttyS1";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";
						model2= MODEL_C71_6765;
					} else if (model2.contains("C76")){
						uartPath= "/dev/ttyS1";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";
						model2= MODEL_C76_6765;
					} else if (model2.contains("C70")){
						model2= MODEL_C70_6765;
						uartPath= "/dev/ttyS1";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";

					} else if (model2.contains("C5")){
						model2= MODEL_C5_6765;
						uartPath= "/dev/ttyS1";
						uartPath_Fingerprint= "/dev/ttyS1";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";
					} else if (model2.contains("CW103")){
						model2= MODEL_CW103_6765;
						uartPath= "/dev/ttyS1";
						uartPath_Fingerprint= "/dev/ttyS0";
						auxUartPath1= "/dev/ttyS0";
						auxUartPath2= "/dev/ttyS0";
					}
				}
			}
		}
		Log.i(TAG, String.format("model=%s,uartPath=%s,uartPath_Fingerprint=%s,uartPath_RFID=%s", model2, uartPath,uartPath_Fingerprint,uartPath_RFID));

	}

	/**
	 * Each call builds a new instance holding the upper-case model and uartPathOverride if it is
	 * non-empty, otherwise the resolved uartPath, with the baud rate fixed at 115200.
	 */
	public static DeviceConfig load() {
		if (uartPathOverride.equals("")) {
			return new DeviceConfig(getUpperModel(),uartPath, 115200);
		} else {
			return new DeviceConfig(getUpperModel(), uartPathOverride, 115200);
		}
	}

	/**
	 * 从外部PDAConfig.txt文件读取设备信息
	 */
	public static FileConfig readConfigFile() {
		// Returns null when PDAConfig.txt is absent or loading throws; otherwise a FileConfig
		// filled from the model and uart properties. The finally block closes the stream whenever
		// it was opened.
		FileInputStream fis = null;
		try {
			String configPath = Environment.getExternalStorageDirectory()
					+ File.separator + "PDAConfig.txt";
			Log.i(TAG, "getDeviceInfoFromFile configPath=" + configPath);
			File file = new File(configPath);
			if (file.exists()) {
				Properties prop = new Properties();
				FileConfig config = new FileConfig();
				fis = new FileInputStream(configPath);
				prop.load(fis);
				String model = prop.getProperty("model");
				if (model != null && !model.isEmpty()) {
					config.setModel(model);
				}
				Log.i(TAG, "getDeviceInfoFromFile====> model=" + model);
				String uart = prop.getProperty("uart");
				// uart is stored only when model is non-empty, so a file with just a uart entry
				// returns a FileConfig with both fields null.
				if (model != null && !model.isEmpty()) {
					config.setUart(uart);
				}
				Log.i(TAG, "getDeviceInfoFromFile====> uart=" + uart);
				return config;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Get model (in upper case)
	 */
	public static String getUpperModel() {
		return model2.toUpperCase();
	}

	
	/**
	 * Returns the model given at construction, which load() sets to getUpperModel().
	 */
	public String getModel() {
		return this.model;
	}

	/**
	 * Get uart path
	 */
	public String getUartPath() {
		return this.uartPath_instance;
	}


	/**
	 * Records the platform; the initializer sets it to mtk when the first model part is mtk,
	 * reaching the private field because the class is nested.
	 */
	public abstract static class PlatformInfo {
		private static String platform;
	}

	/**
	 *  PDAConfig.txt file fetch config
	 */
	static class FileConfig {
		/**
		 * Values read from PDAConfig.txt; either may stay null, and only model has a getter.
		 */
		private String model;
		private String uart;

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public void setUart(String uart) {
			this.uart = uart;
		}
	}

}
