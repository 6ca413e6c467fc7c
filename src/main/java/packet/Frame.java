package packet;

/**
 * A frame of the UHF module: head 0xA0, a length byte that counts the bytes after it, the reader
 * address, the command, its data and a checksum that makes the sum of all bytes zero.
 */
public class Frame {
    private static final byte HEAD = (byte) 0xA0;

    private final byte head;
    private final byte address;
    private final byte command;
    private final byte[] data;

    public Frame(byte address, byte command) {
        this(address, command, new byte[0]);
    }

    public Frame(byte address, byte command, byte[] data) {
        this.head = HEAD;
        this.address = address;
        this.command = command;
        this.data = data;
    }

    /** A received frame, checksum included. */
    public Frame(byte[] bytes) {
        head = bytes[0];
        address = bytes[2];
        command = bytes[3];
        data = new byte[bytes.length - 5];
        System.arraycopy(bytes, 4, data, 0, data.length);
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[data.length + 5];
        bytes[0] = head;
        bytes[1] = (byte) (data.length + 3);
        bytes[2] = address;
        bytes[3] = command;
        System.arraycopy(data, 0, bytes, 4, data.length);
        int sum = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i];
        }
        bytes[bytes.length - 1] = (byte) -sum;
        return bytes;
    }

    public byte getHead() {
        return head;
    }

    public byte getAddress() {
        return address;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getData() {
        return data;
    }
}
