package bluetooth.ptdevice;

public class ResponseParser {
	
	/**
	 * Returns null for an unknown tag. FDXB and HDX need a field of at least 16 characters.
	 */
	public static Object parseField(String tag, String field) {
		Object output = null;
		
        if ("FDXB".equals(tag)
        		|| "HDX".equals(tag)) {
    		int[] temps = ByteUtils.parseHexInts(field.substring(0, 16));
    		output = new PtTag(ByteUtils.readLong(temps, 0, true));
    	} else if ("FDXM".equals(tag)) {
    		output = SerialCode.fromString(field);
    	}
    	else if ("ID64".equals(tag)) {
    		output = field;
    	} else if ("BARCODE".equals(tag)) {
    		output = field;
    	}

		return output;
	}
	
	public ResponseParser() {
		resetState();
	}
	
	public void resetState() {
		m_state = 0;
	}
	
	/**
	 * Subclasses override this to handle lines after ':' that contain no '='.
	 */
	public void onLine(String txt) {
		return;
	}
	
	/**
	 * Subclasses use onField to handle key=value fields extracted from the response.
	 */
	public void onField(String key, String value) {
		return;
	}
	
    public void feed(String str) {
        byte[] b = str.getBytes();
        feedBytes(b, 0, b.length);
    }
    
    /**
     * Collects text from a ':' up to CR or LF. Bytes before a ':' are dropped, and a ':' inside a
     * line starts the buffer again. Each byte becomes one char, so multibyte text is not decoded.
     */
    public void feedBytes(byte[] bytes, int offset, int count) {
        int i;
        for (i = offset; i < offset + count; i += 1) {
			byte b = bytes[i];
            if (b == ':') {
                m_state = 1;
                m_buffer = "";
        	} else if (m_state == 1) {
                if (b == '\r' || b == '\n') {
                    /* End of line, what we parsed so far goes to onField or onLine */
                    String[] them = m_buffer.split("=");
                    // Only the first two parts are used, so "a=b=c" gives key "a" and value "b".
                    // "a=" splits into one part and goes to onLine.
                    if (them.length > 1) {
                        onField(them[0], them[1]);
                    } else {
                        onLine(m_buffer);
                    }
                    resetState();
                } else {
                    m_state = 1;
                    m_buffer += (char)bytes[i];
                }
            }
    	}
    }
    
    int m_state;
    String m_buffer;
}
