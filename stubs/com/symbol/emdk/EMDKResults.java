// Stand-in for the Zebra EMDK result holder (com.symbol.emdk.EMDKResults); vendor SDK, not served.
package com.symbol.emdk;

public class EMDKResults {

	public enum STATUS_CODE {
		SUCCESS, FAILURE, NULL_POINTER
	}

	public STATUS_CODE statusCode;

	public EMDKResults(STATUS_CODE statusCode) {
		this.statusCode = statusCode;
	}
}
