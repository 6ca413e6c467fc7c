package cn.pda.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the handheld vendor's serial port (cn.pda.serialport with its native library):
 * port n is the line of /dev/ttySn of the android_serialport_api stand-in, which tests feed with
 * the module's replies; the power switches of the module do nothing here.
 */
public class SerialPort {
    private final android_serialport_api.SerialPort port;

    public SerialPort(int port, int baudrate, int flags) throws IOException {
        this.port = new android_serialport_api.SerialPort(new File("/dev/ttyS" + port), baudrate, flags);
    }

    public void power_5Von() {
    }

    public void rfid_poweron() {
    }

    public void rfid_poweroff() {
    }

    public InputStream getInputStream() {
        return port.getInputStream();
    }

    public OutputStream getOutputStream() {
        return port.getOutputStream();
    }

    public void close(int port) {
        this.port.close();
    }
}
