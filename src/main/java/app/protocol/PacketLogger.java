/*
 * Writes hex dumps of command and response packets to a text file through static state shared by
 * the whole process, and declares the abstract connect, disconnect, transmit and listener contract
 * for transports. startLogging must run before logPacket writes anything, and stopLogging switches
 * logging off and closes the file.
 */
package app.protocol;

import android.annotation.SuppressLint;

import com.talvivan.rcp.CommandException;

import java.io.BufferedWriter;
import java.io.FileWriter;

public abstract class PacketLogger {

    private static boolean enabled = false;
    private static BufferedWriter writer;

    public static void startLogging(String filename) throws Exception {
        enabled = true;
        // Closing any earlier writer lets logging restart onto a new file without leaving the old
        // stream open.
        if (writer != null) {
            writer.close();
        }
        writer = new BufferedWriter(new FileWriter(filename));
    }

    public static void stopLogging() throws Exception {
        enabled = false;
        if (writer != null) {
            writer.close();
        }
        writer = null;
    }

    @SuppressLint("DefaultLocale")
    public static void logPacket(Direction direction, byte[] data, int length) {
        if (enabled) {
            try {
                StringBuffer line = new StringBuffer();

                // two-digit upper-case hex per byte
                for (int i = 0; i < length; i++) {
                    // Adding 256 forces three hex digits, so substring(1) keeps exactly two with
                    // any leading zero: byte 0x0A gives 266, then "10a", then "0A".
                    int j = (data[i] & 0xFF) + 256;
                    line.append(Integer.toHexString(j).substring(1).toUpperCase());
                }
                // Each packet becomes one line prefixed CMD or RSP, and the flush puts it in the
                // file at once.
                if (direction == Direction.CMD) writer.write("CMD: " + line.toString());
                else writer.write("RSP: " + line.toString());

                writer.newLine();
                writer.flush();

            } catch (Exception ex) {
                // Any failure turns logging off until startLogging is called again, so later
                // packets are dropped without output.
                enabled = false;
                ex.printStackTrace();
            }
        }
    }

    public abstract void connect() throws CommandException;
    public abstract void disconnect() throws CommandException;
    public abstract void transmit(byte[] data, int timeout) throws CommandException;
    public abstract void setListener(ByteArrayCallback listener);

    public enum Direction {CMD, RSP}
}
