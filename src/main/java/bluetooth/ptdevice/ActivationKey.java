package bluetooth.ptdevice;

/**
 * Uses PtTag's bit layout and constructors and adds only parsing a byte string into the raw 64-bit
 * value.
 */
public class ActivationKey extends PtTag {

	public ActivationKey() {
		
	}

	public static ActivationKey fromString3(String s) {
		return new ActivationKey(ByteUtils.readLong(ByteUtils.parseHexInts(s), 0, true));
	};
		
	
	
	public ActivationKey(PtTag copy) {
		super(copy);
	}

	public ActivationKey(long raw) {
		super(raw);
	}

	public ActivationKey (short slot, long serial) {
		super(slot, serial);
	}

	public ActivationKey (short slot, long serial, short amount) {
		super(slot, serial, amount);
	}
}
