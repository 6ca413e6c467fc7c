package rfidreader;

import android.util.Log;

import android_serialport_api.SerialPort;
import app.reader.CardReaderCommands;
import app.reader.FrameObservable;
import app.reader.FrameParser;

import java.io.File;

/**
 * The serial port of the UHF module: opening it hands its streams, with the frame parser and the
 * frame observable, to the module's commands.
 */
public class SerialPortController {
    private static final String TAG = "SerialPortController";

    private SerialPort port;

    public boolean open(String path, int baudRate) {
        try {
            port = new SerialPort(new File(path), baudRate, 0);
            CardReaderCommands.getInstance().setReader(port.getInputStream(), port.getOutputStream(),
                    new FrameParser(), new FrameObservable());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Cannot open " + path, e);
            port = null;
            return false;
        }
    }

    public boolean isOpen() {
        return port != null;
    }

    public void close() {
        if (port != null) {
            port.close();
            port = null;
        }
    }
}
