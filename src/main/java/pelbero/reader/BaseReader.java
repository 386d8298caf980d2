package pelbero.reader;

/**
 * Common base of the UHF reader classes (UART, USB and Bluetooth readers and their proxies).
 */
public abstract class BaseReader {
}
