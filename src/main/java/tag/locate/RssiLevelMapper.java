package tag.locate;

import rfid.reader.ReaderType;

/**
 * 信号强度级别换算
 */
public abstract class RssiLevelMapper {

	/**
	 * Maps an absolute RSSI to a level from 1 (strongest) to 5. SILION: 55 gives (80-55)/10 = 2.
	 * E710: 40 gives (75-40)/10 = 3. Both middle ranges give only levels 1–4.
	 */
	public static int toSignalLevel(int rssi, ReaderType readerType){
		
		if(ReaderType.SILION == readerType){

			// 信号强度分为 1 到 5 级 1级最强
			if (rssi>=70){
				return 1;
			}else if (rssi<=30) {
				return 5;
			}else {

				return (80-rssi)/10;
			}
		}else if(ReaderType.E710 == readerType){

			// 信号强度分为 1 到 5 级 1级最强
			if (rssi>=65){
				return 1;
			}else if (rssi<=30) {
				return 5;
			}else {

				return (75-rssi)/10;
			}
		}else{

			// 信号强度分为 1 到 5 级 1级最强
			if (rssi>=70){
				return 1;
			}else if (rssi<=30) {
				return 5;
			}else {

				return (80-rssi)/10;
			}
		}
	}
}
