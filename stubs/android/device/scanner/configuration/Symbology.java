// Stand-in for the Urovo platform's symbology names (android.device.scanner.configuration.Symbology),
// part of the device's platform jar, which no registry serves. The names the app uses.
package android.device.scanner.configuration;

public enum Symbology {
	UPCA, UPCE, EAN13, EAN8, CODE128, CODABAR, CODE11, CODE39, CODE93, INTERLEAVED25, DISCRETE25, MATRIX25, MSI,
	GS1_14, GS1_LIMIT, GS1_EXP, POSTAL_AUSTRALIAN, POSTAL_PLANET, POSTAL_POSTNET, POSTAL_JAPAN, POSTAL_ROYALMAIL,
	CODE32, GS1_128, PDF417, AZTEC, QRCODE, DATAMATRIX, MAXICODE, MICROPDF417, TRIOPTIC, CHINESE25, UPCE1
}
