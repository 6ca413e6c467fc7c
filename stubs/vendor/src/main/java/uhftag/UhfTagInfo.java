package uhftag;

/**
 * Stand-in for a tag of the UHF64 module SDK (uhftag): its EPC.
 */
public class UhfTagInfo {
    private final byte[] epc;

    public UhfTagInfo(byte[] epc) {
        this.epc = epc;
    }

    public byte[] getEpc() {
        return epc;
    }
}
