package stubs.uhfservice;

import android.os.RemoteException;

import com.velderel.uhf.IUhfAdapter;
import com.velderel.uhf.tech.Uhf6BCallback;
import com.velderel.uhf.tech.UhfCallback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the handheld's UHF system service, which the app finds as "uhf" in the
 * ServiceManager (com.velderel.uhf.UhfAdapter). It serves the calls of the built-in reader's
 * connector (AlpsConnector through UhfManager and Uhf6CTech; the service's member names differ
 * from theirs, the transaction numbers are the contract): open, reset, antenna power, close and
 * the inventory, which hands the next round of tags given to it to the round's callback. A test
 * registers it; the module's other calls are not stood in.
 */
public class UhfService extends IUhfAdapter.Stub {
    private final ConcurrentLinkedQueue<List<String>> rounds = new ConcurrentLinkedQueue<>();
    private volatile boolean open;

    /**
     * The next inventory round reads these tags, as the service reports them; none is a round
     * without tags.
     */
    public void give(String... tags) {
        rounds.add(Arrays.asList(tags));
    }

    /** UhfManager.openDevice. */
    @Override
    public boolean open() {
        open = true;
        return true;
    }

    /** UhfManager.close. */
    @Override
    public void close() {
        open = false;
    }

    /** UhfManager.resetDevice: the stand-in keeps no module state that a reset clears. */
    @Override
    public void reset() {
    }

    /** UhfManager.setAntennaPower: there is no antenna here, the setting is taken. */
    @Override
    public int readRegister(int power) {
        return 0;
    }

    /** Uhf6CTech.inventory: one round, its tags handed to the callback while the module is open. */
    @Override
    public void unregisterCallback(UhfCallback callback) throws RemoteException {
        List<String> tags = open ? rounds.poll() : null;
        if (tags != null) {
            callback.onTagsReceived(tags);
        }
    }

    private static UnsupportedOperationException notServed() {
        return new UnsupportedOperationException("not stood in by the UHF service stand-in");
    }

    // The module's other calls, which the app's path does not make.
    @Override public void setEnabled(boolean enable) { throw notServed(); }
    @Override public String getName() { throw notServed(); }
    @Override public String getStringByIndex(int index) { throw notServed(); }
    @Override public int getStatus() { throw notServed(); }
    @Override public String getVersion() { throw notServed(); }
    @Override public int getMode() { throw notServed(); }
    @Override public int setChannel(byte channel) { throw notServed(); }
    @Override public int queryRegister(byte identifier) { throw notServed(); }
    @Override public int getInventoryCount() { throw notServed(); }
    @Override public int getChannel(byte time) { throw notServed(); }
    @Override public int getPower() { throw notServed(); }
    @Override public int setFrequency(int freqCode) { throw notServed(); }
    @Override public int setBaud(byte mode) { throw notServed(); }
    @Override public int getData(byte[] data) { throw notServed(); }
    @Override public int setRegister(byte area, byte type, int address) { throw notServed(); }
    @Override public int readBuffer(byte[] data) { throw notServed(); }
    @Override public int fetchData(byte[] data) { throw notServed(); }
    @Override public int readResponse(byte mask, byte idx, byte high, byte[] frameId) { throw notServed(); }
    @Override public int exchangeData(byte[] command, int length1, byte[] response, byte id, int flag, int mode, byte[] buffer, int len, int cmd) { throw notServed(); }
    @Override public void registerCallback(UhfCallback callback, int type) { throw notServed(); }
    @Override public int getTagCount() { throw notServed(); }
    @Override public int sendFrame(byte arg0, int arg1, byte arg2, byte arg3, byte[] arg4) { throw notServed(); }
    @Override public int setOption(byte identifier, byte data) { throw notServed(); }
    @Override public int compareData(byte[] arg0, int arg1, byte[] arg2) { throw notServed(); }
    @Override public int verifyData(byte[] arg0, int arg1, byte[] arg2, int arg3) { throw notServed(); }
    @Override public void addListener(UhfCallback arg0, int arg1) { throw notServed(); }
    @Override public int queryState(byte arg0) { throw notServed(); }
    @Override public int processFrame(byte[] arg0, int arg1, byte[] arg2, byte arg3, int arg4, int arg5, byte[] arg6) { throw notServed(); }
    @Override public int transferBlock(byte[] arg0, int arg1, byte[] arg2, byte arg3, int arg4, int arg5, byte[] arg6, int arg7, int arg8) { throw notServed(); }
    @Override public int processData(byte[] arg0, int arg1, byte[] arg2, byte arg3, int arg4, int arg5, byte[] arg6, int arg7, int arg8) { throw notServed(); }
    @Override public int readBytes(byte[] arg0, int arg1, int arg2) { throw notServed(); }
    @Override public int writeData(byte[] arg0, int arg1, int arg2) { throw notServed(); }
    @Override public void setTagListener(Uhf6BCallback listener) { throw notServed(); }
    @Override public int writeTagBlock(byte[] arg0, int arg1, int arg2, byte[] arg3, int arg4, int arg5) { throw notServed(); }
    @Override public int transferBuffer(byte[] arg0, int arg1, int arg2, byte[] arg3, int arg4, int arg5) { throw notServed(); }
    @Override public int readTagData(byte[] arg0, int arg1, int arg2, byte[] arg3) { throw notServed(); }
    @Override public int readTagBlock(byte[] arg0, int arg1, int arg2, byte[] arg3) { throw notServed(); }
}
