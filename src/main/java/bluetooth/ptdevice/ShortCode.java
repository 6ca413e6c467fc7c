package bluetooth.ptdevice;

public class ShortCode extends CodeBase {
	
	/**
	 * Reads a 64-bit frame: a set bit and nine clear bits, ten nibbles each followed by an even
	 * parity bit, then four column parity bits, so 10 + 50 + 4 = 64. Returns null for a short
	 * vector, a missing header or any parity failure.
	 */
	public static ShortCode decode(BitVector encoded) {
		
		if (encoded.length() < 64) {
			return null;
		}
		
		// Scan forward for a set bit followed by nine clear bits
		int numOnes = 10;
		int startPos;
		for (startPos = 0; startPos < (encoded.length() + 9); startPos ++) {
			if (0 != encoded.getBit(startPos % encoded.length())) {
				// 10 means no set bit has been seen yet. Each set bit restarts the count of nine
				// clear bits.
				numOnes = 9;
			} else {
				if (numOnes < 10) {
					numOnes -= 1;
					if (0 == numOnes) {
						break;
					}
				}
			}
		}
		
		if (0 != numOnes) {
			return null;
		}
	
		int[] result = new int[5];

		int currentPos = startPos + 1;
		int parity;
		
		// Each byte is two nibbles, each followed by an even parity bit
		for (int k = 0; k < 5; k++) {
			parity = 0;
			for (int n = 0; n < 4; n++) {
				if (0 != encoded.getBit(currentPos % encoded.length())) {
					result[k] |= 1 << 7 - n;
					parity ^= 1;
				}
				currentPos += 1;
			}
			
			if (0 != encoded.getBit(currentPos % encoded.length())) {
				parity ^= 1;
			}
			
			if (0 != parity) {
				return null;
			}
			currentPos += 1;
			
			parity = 0;
			for (int n = 0; n < 4; n++) {
				if (0 != encoded.getBit(currentPos % encoded.length())) {
					result[k] |= 1 << 3 - n;
					parity ^= 1;
				}
				currentPos += 1;
			}
			
			if (0 != encoded.getBit(currentPos % encoded.length())) {
				parity ^= 1;
			}
			
			if (0 != parity) {
				return null;
			}
			currentPos += 1;
		}
		
		// Check vertical parity
		for (int i = 0; i < 4; i++) {
			int nParity = 0;
			for (int j = 0; j < 10; j++) {
				int b = j * 4 + i;
				if (0 != (result[b >> 3] & (1 << (b & 7))))
					nParity ^= 1;
			}
			// The column parity bits follow the data highest column first, so column i is read at
			// offset 3 - i.
			if (0 != encoded.getBit((currentPos + 3 - i) % encoded.length())) {
				nParity ^= 1;
			}
			if (0 != nParity) {
				return null;
			}
		}
		
		return new ShortCode(result, 0);
	}
	
	@Override
	public String render() {
		return ByteUtils.toHexString(codes, 0, 5);
	}

	/**
	 * Returns the backing array, so changes the caller makes alter this code.
	 */
	public int[] getCodes() {
		return codes;
	}
	
	/**
	 * source must hold at least offset + 5 entries.
	 */
	public void copyCodes(int[] source, int offset) {
		for (int i = 0; i < 5; i++) {
			codes[i] = source[offset + i];
		}
	}
	
	public void wipe() {
		for (int i = 0; i < 5; i++) {
			codes[i] = 0;
		}
	}
	
	public ShortCode() {
		
	}
	
	public ShortCode(int[] source, int offset) {
		copyCodes(source, offset);
	}
	
	protected int[] codes = new int[5];
}
