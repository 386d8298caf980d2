// Stand-in for android_serialport_api.SerialPort, a serial-port library with a native part
// ("SerialPort") that no registry serves. CDadosCarregados only holds it as an array type.
package android_serialport_api;

public class SerialPort
{
}
