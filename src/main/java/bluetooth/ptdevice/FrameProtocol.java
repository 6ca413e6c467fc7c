package bluetooth.ptdevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Represents the frame protocol for the communication with a PT device.
 */
public class FrameProtocol {
	static final int SYNC_START = 0x1A; // marks start of frame
	static final int SYNC_END = 0x17; // marks end of frame
	static final int ESCAPE = 0x1B; // prefix of an escaped control byte
	private InFrame frame; // received frame
	private OutFrame outFrame; // frame to be sent
	private int timeout; // timeout on reading the frame header
	private int status; // status of last communication
	private Semaphore frameReady; // signal arrival of reponse to writeFrame()

	/**
	 * Creates a frame protocol for the given outgoing frame
	 * 
	 * @param outFrame
	 *            frame to be sent
	 */
	public FrameProtocol(OutFrame outFrame) {
		this.outFrame = outFrame;
		timeout = 4000; // default timeout
		status = ProtocolException.NO_ERROR;
		frameReady = new Semaphore(0); // reponse not ready
	}

	/**
	 * Gets the status of the last communication.
	 * 
	 * @return status is "NO_ERROR" when frame has been received
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Gets the received frame
	 * 
	 * @return received frame
	 */
	public InFrame getFrame() {
		return frame;
	}

	/**
	 * Gets the current timeout (milliseconds).
	 * 
	 * @return timeout for reading a response
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Sets the timeout for receiving a response (after data has been sent)
	 * 
	 * @param ms
	 *            timeout (milliseconds)
	 */
	public void setTimeout(int ms) {
		timeout = ms;
	}

	/**
	 * Waits for the response to a write operation.
	 */
	public void awaitFrame() throws InterruptedException {
		// Waits timeout + 100 ms, a margin over readFrame's header timeout. The tryAcquire result
		// is ignored, so callers learn the outcome from getFrame() and getStatus().
		frameReady.tryAcquire(timeout + 100, TimeUnit.MILLISECONDS);
		// A later deliverFrame then throws NullPointerException, which readFrame records as
		// SYSTEM_ERROR.
		frameReady = null; // don't accept further responses
	}

	/**
	 * Writes a frame to the output stream.
	 * 
	 * @param out
	 *            output stream
	 */
	public void writeFrame(OutputStream out) throws IOException {
		// The start byte and four 0xFF bytes go out unescaped; readFrame reads the frame header at
		// index 4 after the start byte.
		out.write(SYNC_START);
		out.write(0xFF);
		out.write(0xFF);
		out.write(0xFF);
		out.write(0xFF);
		outFrame.writeTo(out);
		out.write(SYNC_END);
	}

	/**
	 * Reads raw data until it can be assembled as a frame.
	 * 
	 * @param in
	 *            input stream
	 */
	public void readFrame(InputStream in) {
		// Holds the unescaped bytes after SYNC_START, at most 256; more gives SYSTEM_ERROR.
		int[] data = new int[256]; // raw data
		int i = 0; // index of data
		frame = null;

		// Status is written only on failure; a successful read leaves it unchanged.
		try {
			// get frame header
			if (readByteWithTimeout(in, timeout) != SYNC_START) {
				status = ProtocolException.ERR_BAD_HEADER;
				return;
			}
			// get frame data
			while (true) {
				// Each following byte must arrive within 100 ms.
				int c = readByteWithTimeout(in, 100);
				if (c == ESCAPE) { // if escaped,
					// Undoes the 0x80 that writeTo adds to escaped control bytes.
					c = readByteWithTimeout(in, 100) & 0x7F; // get unescaped
				} else if (c == SYNC_END)
					break; // no more data to be read
				if (i >= data.length) {
					status = ProtocolException.SYSTEM_ERROR;
					return;
				}
				// store character
				data[i++] = c;
			}
			// check checksum
			i--;
			// header and declared lengths must fit into the data received
			if (i < 12 || data[7] + 8 > i || 12 + data[10] + data[11] * 256 > i) {
				status = ProtocolException.ERR_BAD_CHECKSUM;
				return;
			}
			// i now indexes the last byte received, the checksum. data[7] is the header length
			// byte; data[10] and data[11] give the payload length, low byte first.
			int checksum = data[i];
			if (checksum != ByteUtils.checksum(0xFF, data, 4, data[7] + 4)) {
				status = ProtocolException.ERR_BAD_CHECKSUM;
				return;
			}
			// if got here, then data is valid --> create frame object
			deliverFrame(new InFrame(data, 4));

		} catch (ProtocolException e) {
			status = e.getCode();

		} catch (Exception e) {
			status = ProtocolException.SYSTEM_ERROR;
		}
	}

	/**
	 * Common code for reading a byte with timeout.
	 * 
	 * @param ms
	 *            timeout in milliseconds
	 */
	public int readByteWithTimeout(InputStream in, int ms) throws Exception {
		// Polls available() every 10 ms, ceil(ms / 10) times: 4000 ms gives 400 polls, 100 ms
		// gives 10; ms <= 0 times out at once.
		for (int i = 0; i < (ms + 9) / 10; i++) {
			if (in.available() > 0)
				return in.read();
			Thread.sleep(10); // wait a character
		}
		throw new ProtocolException(ProtocolException.ERR_TIMEOUT);
	}

	/**
	 * Signals arrival of a frame object
	 * 
	 * @param frame
	 *            the read fame
	 */
	public void deliverFrame(InFrame frame) {
		// The frame is stored before the release, so the thread returning from awaitFrame sees it.
		this.frame = frame;
		frameReady.release();
	}

	/******************************************************************************
	 * Incoming frame (received from the input stream)
	 ******************************************************************************/
	public static class InFrame {
		int address;
		int[] data;

		/**
		 * Creates an incoming frame
		 * 
		 * @param rawData
		 *            raw input frame buffer
		 * @param ofs
		 *            offset of frame header in rawData[]
		 */
		public InFrame(int[] rawData, int ofs) {
			// The address is high byte first, the length low byte first; length 0 leaves data null
			// and getDataLength() 0.
			address = rawData[ofs+4]*256 + rawData[ofs+5];
			int len = rawData[ofs+6] + rawData[ofs+7]*256;
			if (len > 0) {
				data = new int[len];
				for (int i=0; i < len; i++)
					data[i] = rawData[ofs+8+i];
			}
		}

		/**
		 * Gets the sender address of the data received
		 * 
		 * @return sender address as a word
		 */
		public int getAddress() {
			return address;
		}

		/**
		 * Gets the data received.
		 * 
		 * @return data bytes received
		 */
		public int[] getData() {
			return data;
		}

		/**
		 * Gets the number of data bytes received.
		 * 
		 * @return number of data bytes received
		 */
		public int getDataLength() {
			if (data == null)
				return 0;
			return data.length;
		}
	}

	/******************************************************************************
	 * Outgoing frame (to be written to the output stream)
	 ******************************************************************************/
	public static class OutFrame {
		int sender, receiver, payload[];

		/**
		 * Creates an outgoing frame (for the transmission of data).
		 * 
		 * @param sender
		 *            sender address
		 * @param receiver
		 *            receiver address
		 * @param len
		 *            number of bytes of data to be sent
		 */
		OutFrame(int sender, int receiver, int len) {
			this.sender = sender;
			this.receiver = receiver;
			payload = new int[len];
		}

		/**
		 * Gets sender address of frame
		 * 
		 * @return sender address
		 */
		public int getSender() {
			return sender;
		}

		/**
		 * Gets receiver address of frame
		 * 
		 * @return receiver address
		 */
		public int getReceiver() {
			return receiver;
		}

		/**
		 * Gets the data to be sent
		 * 
		 * @return data bytes sent
		 */
		public int[] getPayload() {
			return payload;
		}

		/**
		 * Writes frame to the output stream
		 * 
		 * @param out
		 *            output stream
		 */
		public void writeTo(OutputStream out) throws IOException {
			int[] data = payload;
			// Layout: 8 header bytes, the payload, then one checksum byte computed over the
			// unescaped bytes.
			int[] frame = new int[data.length + 9];
			frame[0] = 0x21;
			frame[1] = 0x01;
			frame[2] = 0x00;
			// OutputStream.write sends only the low 8 bits of each value, so larger lengths or
			// addresses are cut.
			frame[3] = data.length + 4; // length
			frame[4] = sender;
			frame[5] = receiver;
			frame[6] = payload.length % 256;
			frame[7] = payload.length / 256;
			for (int i = 0; i < payload.length; i++)
				frame[8 + i] = data[i];
			frame[8 + payload.length] = ByteUtils.checksum(0xFF, frame, 0, 8 + payload.length);
			// write frame
			for (int i = 0; i < frame.length; i++) {
				int c = frame[i];
				// A control byte goes out as ESCAPE followed by the byte with 0x80 set, e.g. 0x1A
				// becomes 0x1B 0x9A.
				if (c == ESCAPE || c == SYNC_START || c == SYNC_END) { // escape character
					out.write(ESCAPE);
					out.write(frame[i] | 0x80);
				} else
					out.write(c);
			}
		}
	}
}
