package bluetooth.ptdevice;

/**
 * Carries a numeric error code; readFrame records getCode() as the protocol status.
 */
public class ProtocolException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * NO_ERROR is the initial status of a FrameProtocol.
	 */
	public static final int NO_ERROR = 0; // operation successful
	public static final int SYSTEM_ERROR = 0x0300; // undefined system error
	public static final int ERR_RESET = 0x0200; // PT reset
	public static final int ERR_TIMEOUT = 0x0202; // communication timeout
	public static final int ERR_BAD_HEADER = 0x020A; // bad sync byte
	public static final int ERR_BAD_CHECKSUM = 0x020B; // incorrect checksum
	public static final int ERR_NOT_READY = 0x0210; // PT not ready
	public static final int ERR_ABORTED = 0x0211; // operation aborted
	public static final int ERR_UNSUPPORTED = 0x0220; // PT unsupported operation
	int code;

	/**
	 * Creates exception with the given error code.
	 * 
	 * @param code
	 *            error code
	 */
	public ProtocolException(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}

	public ProtocolException(int code,String message) {
		this.code=code;
	}
}
