/*
 * Builds command frames for a card reader and passes their bytes to the inherited send, returning
 * its int result unchanged. Every public method picks a one-byte command code and, where needed,
 * packs its arguments into a payload that Frame wraps with the target address; enableReader
 * instead sends a fixed, prebuilt byte frame. A single shared instance is created lazily by
 * getInstance under double-checked locking.
 */
package app.reader;

import com.module.interaction.CommandSender;

import convert.ByteConverter;
import packet.Frame;

public class CardReaderCommands extends CommandSender {
    /**
     * Being volatile lets other threads see the fully built instance once getInstance has
     * published it.
     */
    private static volatile CardReaderCommands instance = null;
    /**
     * Serves only as the monitor object while the singleton is created.
     */
    private static final Integer lock = new Integer(0);

    /**
     * Private, so callers reach the shared instance through getInstance.
     */
    private CardReaderCommands() {
        super();
    }

    /**
     * Sends a frame with no payload, built from the address and command byte alone.
     */
    private int sendCommand(byte address, byte command) {
        final Frame frame = new Frame(address, command);

        return send(frame.toBytes());
    }

    /**
     * Sends a frame whose payload is data, laid out by Frame together with the address and
     * command.
     */
    private int sendCommandWithData(byte address, byte command, byte[] data) {
        final Frame frame = new Frame(address, command, data);

        return send(frame.toBytes());
    }

    public static CardReaderCommands getInstance() throws Exception {
        // The first check skips locking once the instance exists; the second, under the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CardReaderCommands();
                }
            }
        }
        return instance;
    }


    public final int readBalance(byte address) {
        return sendCommand(address, (byte) 0x90);
    }

    public final int readPin(byte address) {
        return sendCommand(address, (byte) 0x92);
    }

    public final int getStatus(byte address) {
        return sendCommand(address, (byte) 0x77);
    }

    public final int initCard(byte address) {
        return sendCommand(address, (byte) 0x68);
    }

    public final int eraseCard(byte address) {
        return sendCommand(address, (byte) 0x7B);
    }

    public final int lockCard(byte address) {
        return sendCommand(address, (byte) 0x6A);
    }

    public final int setKey(byte address, byte keyId) {
        return sendCommandWithData(address, (byte) 0x7E, new byte[]{keyId});
    }

    /**
     * Uses command 0x98 like setConfigBlock and setAuthKey; only the payload differs, here the
     * single fixed byte 0x20.
     */
    public final int verifyDefaultPin(byte address) {
        return sendCommandWithData(address, (byte) 0x98, new byte[]{0x20});
    }

    public final int resetCounter(byte address) {
        return sendCommand(address, (byte) 0x75);
    }

    public final int setMode(byte address, byte mode) {
        return sendCommandWithData(address, (byte) 0x80, new byte[]{mode});
    }

    public final int readInfo(byte address) {
        return sendCommand(address, (byte) 0xB0);
    }

    /**
     * Payload is data followed by the sector byte; 4 data bytes give a 5-byte payload with sector
     * at index 4.
     */
    public final int appendData(byte address, byte[] data, byte sector) {
        byte[] buffer = new byte[data.length + 1];
        System.arraycopy(data, 0, buffer, 0, data.length);
        buffer[buffer.length - 1] = sector;
        return sendCommandWithData(address, (byte) 0xB3, buffer);
    }

    /**
     * Same layout as appendData, data then sector, under command 0xB4.
     */
    public final int writeData(byte address, byte[] data, byte sector) {
        byte[] buffer = new byte[data.length + 1];
        System.arraycopy(data, 0, buffer, 0, data.length);
        buffer[buffer.length - 1] = sector;
        return sendCommandWithData(address, (byte) 0xB4, buffer);
    }

    /**
     * Payload is data, then record and sector in the last two bytes.
     */
    public final int writeRecord(byte address, byte[] data, byte record, byte sector) {
        byte[] buffer = new byte[data.length + 2];
        System.arraycopy(data, 0, buffer, 0, data.length);
        buffer[buffer.length - 2] = record;
        buffer[buffer.length - 1] = sector;
        return sendCommandWithData(address, (byte) 0xB1, buffer);
    }

    /**
     * Payload is data, startBlock, count, then every byte of blocks; with 2 data bytes and 3 block
     * bytes it is 7 bytes: 0-1 data, 2 startBlock, 3 count, 4-6 blocks. count is sent as given and
     * is not checked against blocks.length.
     */
    public final int writeBlocks(byte address, byte[] data, byte startBlock, byte count, byte[] blocks) {
        byte[] buffer = new byte[data.length + blocks.length + 2];
        System.arraycopy(data, 0, buffer, 0, data.length);
        buffer[data.length] = startBlock;
        buffer[data.length + 1] = count;
        System.arraycopy(blocks, 0, buffer, data.length + 2, blocks.length);
        return sendCommandWithData(address, (byte) 0xB2, buffer);
    }

    /**
     * Payload is always 4 bytes: shorter data is zero-padded at the end, and more than 4 bytes
     * makes arraycopy throw IndexOutOfBoundsException.
     */
    public final int initTerminal(byte address, byte[] data) {
        byte[] buffer = new byte[4];
        System.arraycopy(data, 0, buffer, 0, data.length);
        return sendCommandWithData(address, (byte) 0x84, buffer);
    }

    /**
     * Payload is 6 bytes: data from index 0, zero-padded if shorter, then block and sector at 4
     * and 5, which overwrite any data there; more than 6 data bytes makes arraycopy throw.
     */
    public final int setSecureBlock(byte address, byte[] data, byte block, byte sector) {
        byte[] buffer = new byte[6];
        System.arraycopy(data, 0, buffer, 0, data.length);
        buffer[4] = block;
        buffer[5] = sector;
        return sendCommandWithData(address, (byte) 0x83, buffer);
    }

    public final int resetDevice(byte address) {
        return sendCommand(address, (byte) 0x60);
    }

    /**
     * Sends bit, block and count, plus data when it is given: null or fewer than 4 bytes are
     * dropped and a 3-byte payload goes out, otherwise 7 bytes, and more than 4 data bytes makes
     * arraycopy throw.
     */
    public final int writeTrack(byte address, byte bit, byte block, byte count, byte[] data) {
        byte[] buffer;
        if (data == null || data.length < 4) {
            data = null;
            buffer = new byte[3];
        } else {
            buffer = new byte[7];
        }

        buffer[0] = bit;
        buffer[1] = block;
        buffer[2] = count;

        if (data != null) {
            System.arraycopy(data, 0, buffer, 3, data.length);
        }
        return sendCommandWithData(address, (byte) 0x81, buffer);
    }

    public final int setPin(byte address, byte pinMode) {
        return sendCommandWithData(address, (byte) 0x89, new byte[]{pinMode});
    }

    public final int getSerial(byte address) {
        return sendCommand(address, (byte) 0x70);
    }

    public final int readSector(byte address) {
        return sendCommand(address, (byte) 0x93);
    }

    /**
     * Payload length is size read as unsigned plus 2, a zero byte and size leading; size (byte)
     * 0xC8 gives 202 bytes. Shorter data leaves zero padding, and longer data makes arraycopy
     * throw.
     */
    public final int writeEncrypted(byte address, byte size, byte[] data) {
        byte[] buffer = new byte[(size & 0xFF) + 2];
        buffer[0] = 0x00;
        buffer[1] = size;
        System.arraycopy(data, 0, buffer, 2, data.length);
        return sendCommandWithData(address, (byte) 0x85, buffer);
    }

    public final int setTimeout(byte address, byte timeout) {
        return sendCommandWithData(address, (byte) 0x62, new byte[]{timeout});
    }

    public final int setBaud(byte address, byte baudRate) {
        return sendCommandWithData(address, (byte) 0x7A, new byte[]{baudRate});
    }

    public final int setTimeParams(byte address, byte p1, byte p2, byte p3) {
        return sendCommandWithData(address, (byte) 0x78, new byte[]{p1, p2, p3});
    }

    /**
     * blinkMode picks the command code, 0x8D or 0x8C, and state picks the single payload byte,
     * 0x8D when true or 0x00 when false.
     */
    public final int setBeeper(byte address, boolean state, boolean blinkMode) {
        return sendCommandWithData(address, blinkMode ? (byte) 0x8D : (byte) 0x8C, new byte[]{state ? (byte) 0x8D : 0x00});
    }

    public final int setLed(byte address, byte color) {
        return sendCommandWithData(address, (byte) 0x76, new byte[]{color});
    }

    /**
     * Shares command 0x76 with setLed but sends four bytes instead of one.
     */
    public final int setLedPattern(byte address, byte onTime, byte offTime, byte cycles, byte color) {
        return sendCommandWithData(address, (byte) 0x76, new byte[]{onTime, offTime, cycles, color});
    }

    public final int setSound(byte address, byte param) {
        return sendCommandWithData(address, (byte) 0x73, new byte[]{param});
    }

    public final int sendRaw(byte address, byte[] data) {
        return sendCommandWithData(address, (byte) 0x67, data);
    }

    public final int setPolling(byte address, byte interval) {
        return sendCommandWithData(address, (byte) 0x69, new byte[]{interval});
    }

    /**
     * Payload is the six named bytes, then remaining, then one trailing byte, remaining.length + 7
     * in all; 3 remaining bytes give 10: 0-5 named fields, 6-8 remaining, 9 zero.
     */
    public final int setConfigBlock(byte address, byte def19, byte def18, byte def00, byte def01,
                                    byte def0B, byte def0C, byte[] remaining) {
        byte[] buffer = new byte[remaining.length + 7];
        buffer[0] = def19;
        buffer[1] = def18;
        buffer[2] = def00;
        buffer[3] = def01;
        buffer[4] = def0B;
        buffer[5] = def0C;
        System.arraycopy(remaining, 0, buffer, 6, remaining.length);
        // Written after the copy, so the last byte is always zero.
        buffer[buffer.length - 1] = 0;
        return sendCommandWithData(address, (byte) 0x98, buffer);
    }

    public final int setRetry(byte address, byte retries) {
        return sendCommandWithData(address, (byte) 0x66, new byte[]{retries});
    }

    /**
     * Sends a complete frame built by hand, without Frame or an address; both start with 0xA0 and
     * length 4 as FrameParser expects and differ only in their last two bytes.
     */
    public final int enableReader(boolean enable) {
        byte[] frame;
        if (enable) {
            frame = new byte[]{(byte) 0xA0, 0x04, 0x01, (byte) 0xA0, 0x13, (byte) 0xA8};
        } else {
            frame = new byte[]{(byte) 0xA0, 0x04, 0x01, (byte) 0xA0, 0x00, (byte) 0xBB};
        }
        return send(frame);
    }

    public final int setRfField(byte address, byte mode) {
        return sendCommandWithData(address, (byte) 0x71, new byte[]{mode});
    }

    /**
     * Places the first three elements of ByteConverter.fromInt's result at payload positions 5, 4
     * and 3, reversing their order after 0x04, amount1 and amount2; that array must hold at least
     * three bytes.
     */
    public final int setAmountValue(byte address, byte amount1, byte amount2, int amount) {
        byte[] amountBytes = ByteConverter.fromInt(amount, 1);
        return sendCommandWithData(address, (byte) 0x78, new byte[]{0x04, amount1, amount2, amountBytes[2], amountBytes[1], amountBytes[0]});
    }

    public final int setPort(byte address, byte port) {
        return sendCommandWithData(address, (byte) 0x74, new byte[]{port});
    }

    public final int setCounter(byte address, byte addr, byte counter) {
        return sendCommandWithData(address, (byte) 0x61, new byte[]{addr, counter});
    }

    public final int enable(byte address) {
        return sendCommandWithData(address, (byte) 0x85, new byte[]{0x01});
    }

    /**
     * Positions 0-3 take uid, 4-6 take dataLen, page and mode, and data starts at 7; a shorter uid
     * leaves zeros, and uid bytes past index 3 are overwritten.
     */
    public final int writeCombined(byte address, byte[] uid, byte dataLen, byte page, byte mode, byte[] data) {
        byte[] buffer = new byte[data.length + 4 + 3];
        System.arraycopy(uid, 0, buffer, 0, uid.length);
        buffer[4] = dataLen;
        buffer[5] = page;
        buffer[6] = mode;
        System.arraycopy(data, 0, buffer, 7, data.length);
        return sendCommandWithData(address, (byte) 0x82, buffer);
    }

    /**
     * Uses command 0x98 again with a one-byte payload.
     */
    public final int setAuthKey(byte address, byte keyId) {
        return sendCommandWithData(address, (byte) 0x98, new byte[]{keyId});
    }

    public final int setAccess(byte address, byte a, byte b, byte card) {
        return sendCommandWithData(address, (byte) 0x8B, new byte[]{a, b, card});
    }

    /**
     * Sends the ten bytes in argument order.
     */
    public final int setConfig(byte address, byte field1, byte field2, byte field3, byte field4,
                               byte field5, byte field6, byte field7, byte field8, byte field9, byte field10) {
        return sendCommandWithData(address, (byte) 0x8A, new byte[]{field1, field2, field3, field4,
                field5, field6, field7, field8, field9, field10});
    }

    public final int getCardType(byte address) {
        return sendCommand(address, (byte) 0x86);
    }

    public final int getCardInfo(byte address) {
        return sendCommand(address, (byte) 0x91);
    }

    public final int getFirmware(byte address) {
        return sendCommand(address, (byte) 0x63);
    }

    public final int powerOn(byte address) {
        return sendCommand(address, (byte) 0x72);
    }

    public final int powerOff(byte address) {
        return sendCommand(address, (byte) 0x79);
    }

    public final int resetCard(byte address) {
        return sendCommand(address, (byte) 0x8E);
    }
}
