/*
 * Tracks one Bluetooth connection thread per device address and drives two kinds of RFCOMM devices
 * over the Serial Port Profile. connect builds the requested ConnectionThread subclass through
 * reflection, starts it and stores it in a shared static map, destroying any older thread for the
 * same address first. Each thread's run loop waits out bonding, opens the socket, reports state
 * changes to the shared StateListener, then calls handleConnection over and over until a stop is
 * requested. CommandThread turns that loop into a request/reply worker that PtTerminal builds its
 * commands on. ReaderThread instead streams incoming bytes into a parser that reports name/value
 * fields to a DataListener.
 */
package bluetooth.ptdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * Manages the bluetooth device pairing process, and the connections to the paired devices.
 */
public class DeviceManager
{
  /**
   * Callback for connection state, with empty defaults so a subclass overrides only what it needs.
   * notifyState calls it on the connection thread with one of the STATE_ codes, while holding the
   * DeviceManager class lock.
   */
  public static class StateListener
  {
    public void onStateChanged(int stateCode, BluetoothDevice device)
    {
    }
  }

  /**
   * Receives each name/value field that a ReaderThread's parser extracts. It is called on the
   * reader thread while holding the DeviceManager class lock.
   */
  public static class DataListener
  {
    public void onData(String name, String value)
    {
    }
  }

  /**
   * Sends each command to TERMINAL_ADDRESS and blocks for exactly one reply frame through
   * sendFrame. A nonzero address in the reply is treated as the device's error status and thrown
   * as ProtocolException. Multi-byte integers travel least significant byte first in both
   * directions.
   */
  public static class PtTerminal extends CommandThread
  {
    /**
     * Address byte for terminal commands. The base commands in CommandThread use address 0
     * instead.
     */
    static final int TERMINAL_ADDRESS      = 0x41;
    static final int CMD_WRITE_CODE        = 0x00;
    static final int CMD_GET_VERSION_CODE  = 0x01;
    static final int CMD_GET_INFO          = 0x02;
    static final int CMD_GET_BEEP_MODE     = 0x03;
    static final int CMD_SET_LED_MODE      = 0x04;
    static final int CMD_GET_VOLUME        = 0x05;
    static final int CMD_SET_DISPLAY_MODE  = 0x06;
    static final int CMD_GET_DISPLAY_MODE  = 0x07;
    static final int CMD_SET_BEEP_MODE     = 0x08;
    static final int CMD_SET_NAME          = 0x09;
    static final int CMD_GET_NAME          = 0x0a;
    static final int CMD_GET_LED_MODE      = 0x0b;
    static final int CMD_SET_BRIGHTNESS    = 0x0c;
    static final int CMD_GET_SERIAL_NUMBER = 0x0d;
    static final int CMD_READ_RECORD       = 0x0e;
    static final int CMD_GET_FLAGS         = 0x0f;
    static final int CMD_SET_LOCK          = 0x10;
    static final int CMD_RESET             = 0x11;
    static final int CMD_WRITE_RECORD      = 0x12;
    static final int CMD_GET_COUNTER       = 0x13;

    /**
     * The type byte values that Response.create dispatches on.
     */
    public static final int RESPONSE_TIMED = 0xff;
    public static final int RESPONSE_TEXT = 0xf0;
    public static final int RESPONSE_ID = 0x80;
    public static final int RESPONSE_INFO = 0x40;
    public static final int RESPONSE_TAG = 0x41;
    public static final int RESPONSE_RECORD = 0x20;
    public static final int RESPONSE_CONFIG = 0x10;

    /**
     * Sent as the first 8 payload values of every write-code command. CommandThread.reset writes
     * the same 8 characters as its label name. writeCode reads exactly 8 characters, so a shorter
     * string would make charAt throw.
     */
    private String magicPrefix = "FOFIA305";

    /**
     * Builds a 12-value payload of 8 prefix characters followed by the code, least significant
     * byte first. For example, code 0x01020304 puts 4, 3, 2, 1 into payload[8..11]. Only setCode
     * (positive codes) and resetCode (zero) call it.
     */
    private void writeCode(int code) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_WRITE_CODE, 12);
      int[] payload = cmd.getPayload();

      for (int i = 0; i < 8; i++)
        payload[i] = magicPrefix.charAt(i);

      payload[8] = code % 256;
      payload[9] = (code >> 8) % 256;
      payload[10] = (code >> 16) % 256;
      payload[11] = (code >> 24) % 256;

      FrameProtocol.InFrame response = sendFrame(cmd);

      // The reply's address slot carries a status, and any nonzero value is passed on as the
      // exception code. Every terminal command checks it this way.
      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * Returns the first data value of the reply. A reply with a zero status but no data is still
     * rejected.
     */
    public int getDisplayMode() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_DISPLAY_MODE, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
      // The address is already known to be 0 here, so a short reply throws ProtocolException(0).
      if (response.getDataLength() < 1)
        throw new ProtocolException(response.getAddress());

      return response.getData()[0];
    }

    /**
     * Same request/check pattern as getDisplayMode, with the beep-mode command.
     */
    public int getBeepMode() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_BEEP_MODE, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
      if (response.getDataLength() < 1)
        throw new ProtocolException(response.getAddress());

      return response.getData()[0];
    }

    /**
     * The index goes out as 4 payload values, least significant first. The reply holds a name in
     * values 0-15, a kind in value 16, and a description of up to 15 two-byte characters from
     * value 18 onward. Value 17 is not read.
     */
    public DeviceInfo readRecord(int index) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_READ_RECORD, 4);

      cmd.getPayload()[0] = index;
      cmd.getPayload()[1] = (index >> 8);
      cmd.getPayload()[2] = (index >> 16);
      cmd.getPayload()[3] = (index >> 24);

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 32)
        throw new ProtocolException(response.getAddress());

      StringBuilder sb = new StringBuilder();

      // The name ends at the first zero or after 16 values, so a name that fills all 16 slots has
      // no terminator.
      for (int i = 0; i < 16; i++)
        if (response.getData()[i] == 0)
          break;
        else
          sb.append((char)response.getData()[i]);

      DeviceInfo rtrn = new DeviceInfo();

      rtrn.setName(sb.toString());
      rtrn.setKind(response.getData()[16]);

      StringBuilder sb2 = new StringBuilder();

      for (int i = 0; i < 15; i++)
      {
        // Each character is built from two values, low byte first. For example, 0x41 followed by
        // 0x00 gives 'A', and 0x3A followed by 0x26 gives U+263A. A zero character ends the
        // description.
        char next = (char)(response.getData()[18 + i * 2] + response.getData()[19 + i * 2] * 256);

        if (next == 0)
          break;
        else
          sb2.append(next);
      }

      rtrn.setDescription(sb2.toString());

      return rtrn;

    }

    /**
     * Requires at least 4 data values and combines them least significant first. For example,
     * 0x10, 0x27, 0, 0 gives 16 + 39*256 = 10000.
     */
    public int getSerialNumber() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_SERIAL_NUMBER, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 4)
        throw new ProtocolException(response.getAddress());

      return (response.getData()[0])
          + (response.getData()[1] * 256)
          + (response.getData()[2] * 65536)
          + (response.getData()[3] * 16777216);
    }

    /**
     * There is no minimum reply length: an empty reply gives an empty string. Otherwise characters
     * are collected up to the first zero or the end of the data.
     */
    public String readName() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_NAME, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < response.getDataLength() && response.getData()[i] != 0; i++)
        sb.append((char)response.getData()[i]);

      return sb.toString();
    }

    /**
     * Same request/check pattern as getDisplayMode, with the LED-mode command.
     */
    public int getLedMode() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_LED_MODE, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
      if (response.getDataLength() < 1)
        throw new ProtocolException(response.getAddress());

      return response.getData()[0];
    }

    /**
     * Sends a one-value payload. The reply is checked only for its status, not for data.
     */
    public void setDisplayMode(int mode) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_SET_DISPLAY_MODE, 1);

      cmd.getPayload()[0] = mode;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * One-value payload, and only the status is checked, as in setDisplayMode.
     */
    public void setBeepMode(int mode) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_SET_BEEP_MODE, 1);

      cmd.getPayload()[0] = mode;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * One-value payload, and only the status is checked, as in setDisplayMode.
     */
    public void setLedMode(int mode) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_SET_LED_MODE, 1);

      cmd.getPayload()[0] = mode;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * The payload is always 16 values long. The name is cut to its first 16 characters, and a null
     * or empty name leaves the payload as OutFrame created it. For example, "abc" fills slots 0-2
     * only.
     */
    public void setName2(String name) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_SET_NAME, 16);
      int size = (name == null) ? 0 : ((name.length() > 16) ? 16 : name.length());

      for (int i = 0; i < size; i++)
        cmd.getPayload()[i] = name.charAt(i);

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * One-value payload, and only the status is checked.
     */
    public void setBrightness(int intensity) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_SET_BRIGHTNESS, 1);

      cmd.getPayload()[0] = intensity;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * Sends the terminal's reset command with no payload. This is distinct from
     * CommandThread.reset, which writes a label to address 0.
     */
    public void reset2() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_RESET, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * Mirrors the readRecord layout in a 0x30 = 48 value payload: name in 0-15, kind in 16, zero
     * in 17, then up to 15 hid characters as two values each in 18-47. The first 4 reply values
     * come back as an int, least significant first. name and hid must not be null, because their
     * length is read directly.
     */
    public int writeRecord(String name, int kind, String hid) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd
        = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_WRITE_RECORD, 0x30);
      int size = (name.length() > 16) ? 16 : name.length();

      for (int i = 0; i < size; i++)
        cmd.getPayload()[i] = name.charAt(i);

      cmd.getPayload()[16] = kind;
      cmd.getPayload()[17] = 0x00;

      int index = 18;

      for (int i = 0; i < hid.length() && i < 15; i++)
      {
        // Splits a character into low and high bytes. For example, U+263A becomes 0x3A and then
        // 0x26, matching the decoding in readRecord.
        cmd.getPayload()[index] = hid.charAt(i) % 256;
        index++;
        cmd.getPayload()[index] = (hid.charAt(i) >> 8) % 256;
        index++;
      }

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 4)
        throw new ProtocolException(response.getAddress());

      return response.getData()[0]
        + (response.getData()[1] * 256)
          + (response.getData()[2] * 65536)
          + (response.getData()[3] * 16777216);
    }

    /**
     * Calls writeCode with zero directly, which is the one value that setCode refuses.
     */
    public void resetCode() throws ProtocolException
    {
      writeCode(0);
    }

    /**
     * A zero or negative code is rejected locally with status 0x220, and no frame is sent.
     */
    public void setCode(int code) throws ProtocolException
    {
      if (code > 0)
        writeCode(code);
      else
        throw new ProtocolException(0x220);
    }

    /**
     * Sends a two-value payload whose first value (the enable flag) is zero. getFlags reads the
     * same two positions back.
     */
    public void clearLockCode() throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_SET_LOCK, 2);
      cmd.getPayload()[0] = 0;
      cmd.getPayload()[1] = 0;
      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * Sends the enable flag 1 followed by the code character. getFlags returns this pair as
     * enabled and code.
     */
    public void setLockCode(char code) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_SET_LOCK, 2);
      cmd.getPayload()[0] = 1;
      cmd.getPayload()[1] = code;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }

    /**
     * Decodes 4 data values least significant first, the same way as getSerialNumber.
     */
    public int getCounter() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_COUNTER, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 4)
        throw new ProtocolException(response.getAddress());

      return response.getData()[0]
          + (response.getData()[1] * 256)
          + (response.getData()[2] * 65536)
          + (response.getData()[3] * 16777216);
    }

    /**
     * Same request/check pattern as getDisplayMode, with the volume command.
     */
    public int getVolume() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_VOLUME, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
      if (response.getDataLength() < 1)
        throw new ProtocolException(response.getAddress());

      return response.getData()[0];
    }

    /**
     * Value 0 is the enable flag, where any nonzero value means enabled. Value 1 is returned as
     * the code character, so a setLockCode(c) would read back as enabled with code c.
     */
    public DeviceFlags getFlags() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_FLAGS, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 2)
        throw new ProtocolException(response.getAddress());

      DeviceFlags rtrn = new DeviceFlags();

      rtrn.setCode((char)response.getData()[1]);

      if (response.getData()[0] == 0)
        rtrn.setEnabled(false);
      else
        rtrn.setEnabled(true);

      return rtrn;
    }

    /**
     * Encodes the index like readRecord. The reply data is not length-checked here;
     * Response.create reads value 4 to choose the subclass, so the data needs at least 5 values.
     */
    public Response getInfo(int index) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_INFO, 4);

      cmd.getPayload()[0] = index;
      cmd.getPayload()[1] = (index >> 8);
      cmd.getPayload()[2] = (index >> 16);
      cmd.getPayload()[3] = (index >> 24);

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      return Response.create(response.getData());
    }

    /**
     * The length is checked before the status, so a short reply throws 0x211 even when the status
     * is nonzero. Only the first two values are combined, low first. For example, 0x05, 0x01 gives
     * 5 + 256 = 261.
     */
    public int getVersionCode() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(TERMINAL_ADDRESS, CMD_GET_VERSION_CODE, 0));

      if (response.getDataLength() < 4)
        throw new ProtocolException(0x211);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      return (response.getData()[0]) + (response.getData()[1] * 256);
    }

    /**
     * connect looks up this public constructor by reflection through
     * getConstructor(BluetoothDevice.class). It can reach CommandThread's private constructor
     * because both classes are nested in DeviceManager.
     */
    public PtTerminal(BluetoothDevice device) throws Exception
    {
      super(device);
    }

    /**
     * Only readRecord fills it in. The private setters are reachable from readRecord because all
     * these classes are nested in DeviceManager.
     */
    public static class DeviceInfo
    {
      String name;
      int kind;
      String description;

      private void setKind(int kind)
      {
        this.kind = kind;
      }

      private void setName(String name)
      {
        this.name = name;
      }

      private void setDescription(String desc)
      {
        this.description = desc;
      }

      public int getKind()
      {
        return kind;
      }

      public String getName()
      {
        return name;
      }

      public String getDescription()
      {
        return description;
      }
    }

    /**
     * Filled in by getFlags: the enable flag from value 0 and the lock code from value 1.
     */
    public static class DeviceFlags
    {
      char code;
      boolean enabled;

      private void setCode(char code)
      {
        this.code = code;
      }

      private void setEnabled(boolean on)
      {
        this.enabled = on;
      }

      public char getCode()
      {
        return code;
      }

      public boolean isEnabled()
      {
        return enabled;
      }
    }

    /**
     * Wraps one info record whose raw layout is: values 0-3 hold seconds, value 4 holds the type,
     * value 5 holds the body length, and the body starts at value 6. The constructor clones the
     * array, so later changes to the caller's array do not reach the response.
     */
    public static abstract class Response
    {
      protected int[] raw;

      protected Response(int[] data)
      {
        this.raw = data.clone();
      }

      public abstract String describe();

      /**
       * Chooses the subclass from value 4. Any type not listed falls back to EmptyResponse, so
       * unknown records still produce an object.
       */
      public static Response create(int[] data)
      {
        int type = data[4];
        if (type == RESPONSE_RECORD)
          return new RecordResponse(data);
        else if (type == RESPONSE_INFO)
          return new InfoResponse(data);
        else if (type == RESPONSE_CONFIG)
          return new ConfigResponse(data);
        else if (type == RESPONSE_ID)
          return new IdResponse(data);
        else if (type == RESPONSE_TIMED)
          return new TimedResponse(data);
        else if (type == RESPONSE_TEXT)
          return new TextResponse(data);
        else if (type == RESPONSE_TAG)
          return new TagResponse(data);
        else
          return new EmptyResponse(data);
      }

      public int[] getRaw()
      {
        return raw;
      }

      /**
       * Treats the first four values as a seconds count added to a base date. The deprecated Date
       * constructor counts years from 1900 and months from 0, and it uses the local time zone. The
       * multiplication runs in long because sec is a long.
       */
      public Date getTime()
      {
        long sec = ByteUtils.readSeconds(raw, 0, true);

        Date base = new Date(100, 0, 1);

        return new Date(base.getTime() + 1000 * sec);
      }

      public int getType()
      {
        return raw[4];
      }

      @Override
      public boolean equals(Object other)
      {
        for (int i = 0; i < raw.length; i++)
          if (raw[i] != ((Response)other).raw[i])
            return false;
        return true;
      }

      /**
       * Copies raw[5] values starting at index 6. For example, raw[5] = 3 returns raw[6], raw[7]
       * and raw[8]. raw must hold at least 6 + raw[5] values.
       */
      public int[] getBody()
      {
        int[] temp = new int[raw[5]];

        for (int i = 0; i < raw[5]; i++)
          temp[i] = raw[i + 6];

        return temp;
      }

      /**
       * Prints every raw value, header included, as hex.
       */
      public String toString()
      {
        return ByteUtils.toHexString(raw, 0, raw.length);
      }
    }

    /**
     * A generic response, which does not carry any valuable information.
     */
    public static class EmptyResponse extends Response
    {
      public EmptyResponse(int[] data)
      {
        super(data);
      }

      @Override
      public String describe()
      {
        return "";
      }
    }

    /**
     * A response holding a timestamp and up to 16 characters of text.
     */
    public static class TimedResponse extends Response
    {
      public TimedResponse(int[] data)
      {
        super(data);
      }

      /**
       * Builds a 22-value raw record: the seconds since the same base getTime uses, the TIMED
       * type, a body length of 16, and the low byte of up to 16 text characters. For example, "AB"
       * sets temp[6] = 65 and temp[7] = 66, and the rest stay zero.
       */
      public static TimedResponse fromText(String text)
      {
        Date base = new Date(100, 0, 1);
        Date now = new Date();

        int seconds = (int)((now.getTime() - base.getTime()) / 1000);
        int[] temp = new int[22];

        // Masking keeps each stored value between 0 and 255, so getTime can put the seconds back
        // together.
        temp[0] = seconds & 0xff;
        temp[1] = (seconds >> 8) & 0xff;
        temp[2] = (seconds >> 16) & 0xff;
        temp[3] = (seconds >> 24) & 0xff;
        temp[4] = RESPONSE_TIMED;
        temp[5] = 16;

        for (int i = 0; i < 16 && i < text.length(); i++)
          temp[i + 6] = text.charAt(i) % 256;

        return new TimedResponse(temp);
      }

      @Override
      public String describe()
      {
        // Stops at the first zero and appends each value as a decimal number. For example, a body
        // of 65, 66, 0 gives "6566".
        StringBuilder sb = new StringBuilder();

        for (int val : getBody())
        {
          if (val == 0)
            break;
          sb.append(val);
        }

        return sb.toString();
      }
    }

    /**
     * Shares its decoding with InfoResponse through DetailedResponse.
     */
    public static class ConfigResponse extends DetailedResponse
    {
      public ConfigResponse(int[] data)
      {
        super(data);
      }
    }

    public static class InfoResponse extends DetailedResponse
    {
      public InfoResponse(int[] data)
      {
        super(data);
      }
    }

    /**
     * Decodes the body as a PtTag: body values 0-7 read as a long, then values 8-10 as three
     * words. The body therefore needs at least 11 values.
     */
    public static abstract class DetailedResponse extends Response
    {
      protected DetailedResponse(int[] data)
      {
        super(data);
      }

      @Override
      public String describe()
      {
        return toPtTag().toString();
      }

      /**
       * Each getBody call makes a fresh copy. The result is the same every time, because raw does
       * not change after construction.
       */
      public PtTag toPtTag()
      {
        PtTag rtrn = new PtTag();

        rtrn.setBits(ByteUtils.readLong(getBody(), 0, true));
        rtrn.getWords()[0] = getBody()[8];
        rtrn.getWords()[1] = getBody()[9];
        rtrn.getWords()[2] = getBody()[10];

        return rtrn;
      }
    }

    /**
     * Hands the whole body to SerialCode.fromCodes. describe then prints that code's text.
     */
    public static class TagResponse extends Response
    {
      public TagResponse(int[] data)
      {
        super(data);
      }

      @Override
      public String describe()
      {
        return toSerialCode().toString();
      }

      public SerialCode toSerialCode()
      {
        return SerialCode.fromCodes(getBody());
      }
    }

    /**
     * Casts each of the raw[5] body values to a char, one character per value.
     */
    public static class TextResponse extends Response
    {
      public TextResponse(int[] data)
      {
        super(data);
      }

      @Override
      public String describe()
      {
        int len = raw[5];
        StringBuilder sb = new StringBuilder(len);

        for (int i = 0; i < len; i++)
          sb.append((char)getBody()[i]);

        return sb.toString();
      }
    }

    /**
     * Builds a ShortCode from the body, starting at offset 0.
     */
    public static class RecordResponse extends Response
    {
      public RecordResponse(int[] data)
      {
        super(data);
      }

      @Override
      public String describe()
      {
        return toShortCode().toString();
      }

      public ShortCode toShortCode()
      {
        return new ShortCode(getBody(), 0);
      }
    }

    /**
     * Body value 5 is masked to decide which decoding applies. Each as-method returns null when
     * the masked value does not match its kind.
     */
    public static class IdResponse extends Response
    {
      private static final int TYPE_ID_ZERO = 0x00;
      private static final int TYPE_ID = 0x80;
      private static final int FLAG_NONE = 0x00;
      private static final int MASK_ID_TYPE = 0x7c;
      private static final int TYPE_LICENSE = 0x40;
      private static final int TYPE_RECORD = 0x20;
      private static final int SUBTYPE_FIXED = 0x04;
      private static final int SUBTYPE_SERIAL = 0x08;
      private static final int TYPE_SHORT_CODE = 0x30;

      public IdResponse(int[] data)
      {
        super(data);
      }

      @Override
      public String describe()
      {
        // Prints body values 3 down to 0 as two-digit hex. For example, a body starting 0x78,
        // 0x56, 0x34, 0x12 gives "12345678".
        return String.format("%1$02X%2$02X%3$02X%4$02X",
          getBody()[3], getBody()[2], getBody()[1], getBody()[0]);
      }

      public LicenseKey asLicenseKey()
      {
        // The mask is 0x80 | 0x7C = 0xFC and must equal 0x48, so the top bit must be clear and the
        // two low bits are ignored. For example, 0x4B matches but 0xC8 does not. Body values 8-23
        // are then unscrambled and turned into bits.
        if ((getBody()[5] & (TYPE_ID | MASK_ID_TYPE)) == (TYPE_LICENSE | SUBTYPE_SERIAL))
        {
          int[] temp = new int[16];

          for (int i = 0; i < 16; i++)
            temp[i] = getBody()[i+8];

          ByteUtils.unscramble(temp);

          return LicenseKey.decodeBits(ByteUtils.toBits(temp, 0, 16));
        } else
          return null;
      }

      public SerialCode asSerialCode()
      {
        // Only the 0x7C bits must equal 0x08, so the top bit is ignored here: both 0x08 and 0x88
        // match. The same 16 values as asLicenseKey are decoded.
        if ((getBody()[5] & MASK_ID_TYPE) == (TYPE_ID_ZERO | SUBTYPE_SERIAL))
        {
          int[] temp = new int[16];

          for (int i = 0; i < 16; i++)
            temp[i] = getBody()[i+8];

          ByteUtils.unscramble(temp);

          return SerialCode.decode(ByteUtils.toBits(temp, 0, 16));
        } else
          return null;
      }

      public ShortCode asShortCode()
      {
        // Accepts 0x24 or 0x34 under the 0x7C mask. Only body values 0-7 are unscrambled here.
        if (((getBody()[5] & MASK_ID_TYPE) == (TYPE_RECORD | SUBTYPE_FIXED)) ||
          ((getBody()[5] & MASK_ID_TYPE) == (TYPE_SHORT_CODE | SUBTYPE_FIXED)))
        {
          int[] temp = new int[8];

          for (int i = 0; i < 8; i++)
            temp[i] = getBody()[i];

          ByteUtils.unscramble(temp);

          return ShortCode.decode(ByteUtils.toBits(temp, 0, 8));
        } else
          return null;
      }
    }
  }

  /**
   * Adds a single worker to the connection loop. Each handleConnection call serves one request
   * handed over by exchange.
   */
  public static class CommandThread extends ConnectionThread
  {
    private final static int DEVICE_ADDRESS     = 0x00;
    private final static int CMD_READ_VERSION   = 0x00;
    private final static int VERSION_FIRMWARE   = 0x01;
    private final static int VERSION_STRING     = 0x03;
    private final static int VERSION_HARDWARE   = 0x04;
    private final static int CMD_WRITE_LABEL    = 0x02;
    private final static int CMD_SET_PARAMETERS = 0x03;
    private final static int CMD_GET_CLOCK      = 0x08;
    private final static int CMD_SET_CLOCK      = 0x09;

    /**
     * The reply timeout that sendFrame uses for every command.
     */
    private final static int RESPONSE_TIMEOUT_MS = 4000;

    /**
     * Written by the calling thread inside exchange and read by the worker after it acquires
     * responseAvailable. The semaphore's release/acquire pair makes the write visible to the
     * worker.
     */
    private FrameProtocol frame;
    /**
     * Starts with no permits, so the worker blocks until the first request is released.
     */
    private Semaphore responseAvailable = new Semaphore(0);

    private CommandThread(BluetoothDevice device) throws ProtocolException
    {
      super(device);
    }

    /**
     * Serves one request per call, and run calls it again until a stop is requested. An interrupt
     * from destroy ends the wait, and the loop then sees stopRequested.
     */
    @Override
    protected void handleConnection()
    {
      try
      {
        responseAvailable.acquire();
      } catch (InterruptedException failure)
      {
        return;
      }

      // Reads the shared field once, so the rest of this call works on a single request object.
      FrameProtocol frame = this.frame;

      if (frame == null)
        return;

      try
      {
        InputStream in = socket.getInputStream();

        // Throws away any bytes already waiting on the socket, so the frame read next is the reply
        // to this command.
        in.skip(in.available());

        frame.writeFrame(socket.getOutputStream());
        frame.readFrame(in);
      } catch (IOException failure)
      {
        // An I/O failure stops the thread and closes the socket once. The waiting caller then
        // finds no frame and throws the read status or ERR_TIMEOUT.
        try
        {
          if (!stopRequested)
          {
            stopRequested = true;
            socket.close();
          }
        } catch (IOException failure2) {}
      }
    }

    /**
     * The lock allows one outstanding request per connection, because the worker shares a single
     * frame field. The caller blocks until the worker has read the reply, at most timeoutMs plus
     * 100 ms. Interruption while waiting becomes ProtocolException 512, and no reply the status of
     * the read, or ERR_TIMEOUT.
     */
    protected FrameProtocol.InFrame exchange(FrameProtocol.OutFrame cmd, int timeoutMs) throws ProtocolException
    {
      synchronized (this) {

        // Each request gets a fresh FrameProtocol, so no status or frame left from an earlier
        // exchange is reused.
        frame = new FrameProtocol(cmd);
        frame.setTimeout(timeoutMs);

        // Releases one permit, which lets the worker's acquire in handleConnection proceed with
        // this frame.
        responseAvailable.release();

        try
        {
          frame.awaitFrame();
        } catch (InterruptedException e)
        {
          throw new ProtocolException(512);
        }

        if (frame.getFrame() == null)
          throw new ProtocolException(frame.getStatus() != ProtocolException.NO_ERROR ? frame.getStatus() : ProtocolException.ERR_TIMEOUT);
        return frame.getFrame();
      }
    }

    /**
     * Every command goes through here with the fixed 4000 ms timeout.
     */
    protected FrameProtocol.InFrame sendFrame(FrameProtocol.OutFrame cmd) throws ProtocolException
    {
      return exchange(cmd, RESPONSE_TIMEOUT_MS);
    }

    /**
     * Writes the 8-character name with 8 zero labels.
     */
    public void reset() throws ProtocolException
    {
      int[] labels = new int[8];

      writeLabel("FOFIA305", labels);
    }

    /**
     * Sends a 16-value payload: up to 8 name characters in slots 0-7 and up to 8 labels in slots
     * 8-15. Shorter inputs leave the remaining slots as OutFrame created them.
     */
    public void writeLabel(String name, int[] labels) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(DEVICE_ADDRESS, CMD_WRITE_LABEL, 16);

      for (int i = 0; i < 8 && i < name.length(); i++)
        cmd.getPayload()[i] = name.charAt(i);
      for (int i = 0; i < 8 && i < labels.length; i++)
        cmd.getPayload()[i + 8] = labels[i];

      FrameProtocol.InFrame frame = sendFrame(cmd);

      if (frame.getAddress() != 0)
        throw new ProtocolException(frame.getAddress());
    }

    /**
     * Selector 1 asks for the firmware version. Four values are printed highest first; for
     * example, 4, 3, 2, 1 gives "01020304". Fewer than 4 values throws 528.
     */
    public String getFirmwareVersion() throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(DEVICE_ADDRESS, CMD_READ_VERSION, 1);

      cmd.getPayload()[0] = 1;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 4)
        throw new ProtocolException(528);

      int[] data = response.getData();

      return String.format("%1$02X%2$02X%3$02X%4$02X", data[3], data[2], data[1], data[0]);
    }

    /**
     * Selector 4 asks for the hardware ID. The first two data values are returned as hex.
     */
    public String getHardwareId() throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(DEVICE_ADDRESS, CMD_READ_VERSION, 1);

      cmd.getPayload()[0] = 4;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 2)
        throw new ProtocolException(528);

      return ByteUtils.toHexString(response.getData(), 0, 2);
    }

    /**
     * Selector 3 asks for the version string. "%1$2X" pads the major part with a space, not a
     * zero, so 1 and 5 give " 1.05".
     */
    public String getVersionString() throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(DEVICE_ADDRESS, CMD_READ_VERSION, 1);

      cmd.getPayload()[0] = 3;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 2)
        throw new ProtocolException(528);

      return String.format("%1$2X.%2$02X", response.getData()[0], response.getData()[1]);
    }

    /**
     * Sends a 10-value payload: two zeros, then four 16-bit values with the low byte first. For
     * example, p1 = 300 gives 44 and 1.
     */
    public void setParameters(int p1, int p2, int p3, int p4) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd
        = new FrameProtocol.OutFrame(DEVICE_ADDRESS, CMD_SET_PARAMETERS, 10);

      cmd.getPayload()[0] = 0x00;
      cmd.getPayload()[1] = 0x00;
      cmd.getPayload()[2] = p1 % 256;
      cmd.getPayload()[3] = p1 >> 8;
      cmd.getPayload()[4] = p2 % 256;
      cmd.getPayload()[5] = p2 >> 8;
      cmd.getPayload()[6] = p3 % 256;
      cmd.getPayload()[7] = p3 >> 8;
      cmd.getPayload()[8] = p4 % 256;
      cmd.getPayload()[9] = p4 >> 8;

      FrameProtocol.InFrame frame = sendFrame(cmd);

      if (frame.getAddress() != 0)
        throw new ProtocolException(frame.getAddress());
    }

    /**
     * The six values are year offset, month starting at 1, day, hour, minute and second. The
     * deprecated Date constructor counts years from 1900 and months from 0, hence the +100 and -1;
     * for example, a year value of 24 becomes 124. A short reply throws 529.
     */
    public Date getClock() throws ProtocolException
    {
      FrameProtocol.InFrame response = sendFrame(new FrameProtocol.OutFrame(DEVICE_ADDRESS, CMD_GET_CLOCK, 0));

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());

      if (response.getDataLength() < 6)
        throw new ProtocolException(529);

      return new Date(100 + response.getData()[0], response.getData()[1] - 1,
        response.getData()[2], response.getData()[3], response.getData()[4],
        response.getData()[5]);
    }

    /**
     * Reverses getClock. getYear() counts from 1900, so 124 % 100 sends 24, and the month is
     * shifted to start at 1. The last two values are zero.
     */
    public void setClock(Date time) throws ProtocolException
    {
      FrameProtocol.OutFrame cmd = new FrameProtocol.OutFrame(DEVICE_ADDRESS, CMD_SET_CLOCK, 8);

      cmd.getPayload()[0] = time.getYear() % 100;
      cmd.getPayload()[1] = time.getMonth() + 1;
      cmd.getPayload()[2] = time.getDate();
      cmd.getPayload()[3] = time.getHours();
      cmd.getPayload()[4] = time.getMinutes();
      cmd.getPayload()[5] = time.getSeconds();
      cmd.getPayload()[6] = 0x00;
      cmd.getPayload()[7] = 0x00;

      FrameProtocol.InFrame response = sendFrame(cmd);

      if (response.getAddress() != 0)
        throw new ProtocolException(response.getAddress());
    }
  }

  /**
   * Owns one device's socket and lifecycle. Subclasses supply handleConnection, which run calls
   * repeatedly while connected.
   */
  public abstract static class ConnectionThread extends Thread
  {
    protected final BluetoothDevice device;
    /**
     * Volatile because destroy and I/O failures set it on other threads while the run and read
     * loops poll it.
     */
    protected volatile boolean stopRequested;

    /**
     * Assigned by openSocket on this thread and closed by destroy from other threads.
     */
    protected BluetoothSocket socket;

    @Override
    public synchronized void start()
    {
      // Clears any earlier stop flag before the thread begins.
      stopRequested = false;
      super.start();
    }

    /**
     * For a device that is not bonded, starts bonding and reports any failure as status 512.
     * Bonding finishes later, and run waits while the state is BOND_BONDING.
     */
    protected ConnectionThread(BluetoothDevice device) throws ProtocolException
    {
      this.device = device;

      if (device.getBondState() == BluetoothDevice.BOND_NONE)
        try
        {
          createBond(device);
        } catch (Exception failure)
        {
          throw new ProtocolException(512);
        }
    }

    protected abstract void handleConnection();

    /**
     * CONNECTING is reported before the blocking connect. On failure FAILED is reported and false
     * is returned, and run retries after 10 ms.
     */
    private boolean openSocket()
    {
      try {
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        if(socket == null)return false;
        notifyState(STATE_CONNECTING, device);
        socket.connect();
      } catch(IOException ex) {
        try {
          // The close is skipped once a stop has been requested, because destroy closes the socket
          // itself.
          if(!stopRequested && socket != null)
            socket.close();
        } catch(IOException inner) {
        }
        notifyState(STATE_FAILED, device);
        return false;
      }
      return true;
    }


    /**
     * Goes through DeviceManager, so the map entry is removed as well as the thread being
     * destroyed.
     */
    public void close()
    {
      disconnect(device.getAddress());
    }

    public BluetoothDevice getDevice()
    {
      return device;
    }

    /**
     * Counterpart to the start() method. Requests this thread to stop, wakes it where it waits
     * (a command thread waits for its next request) and closes the socket.
     * This method has no effect once a stop has already been requested.
     */
    public synchronized void destroy()
    {
      if (stopRequested)
        return;

      stopRequested = true;
      // Wakes the thread from a semaphore wait or from one of the 10 ms sleeps in run.
      interrupt();

      try
      {
        if (socket != null)
          socket.close();
      } catch (IOException failure) {}
    }

    public boolean isConnected()
    {
      // True from start until a stop is requested, even while the socket is still connecting.
      return isAlive() && !stopRequested;
    }

    public void run(){
      stopRequested = false;
      setName("DeviceHandler." + device.getName());

      // Stops any ongoing discovery scan, because discovery slows down RFCOMM connections.
      adapter.cancelDiscovery();

      // Runs until a stop is requested or the bond disappears. If the device is already BOND_NONE
      // when run begins, the thread ends without reporting any state.
      while(!stopRequested && device.getBondState() != BluetoothDevice.BOND_NONE){
        if(device.getBondState() == BluetoothDevice.BOND_BONDING) {
          try {
            Thread.sleep(10);
          } catch(InterruptedException ex) {
          }
        } else {
          if(openSocket()){
            notifyState(STATE_CONNECTED, device);
            // When handleConnection sets stopRequested after an I/O failure, this loop ends,
            // DISCONNECTED is reported, and the outer loop exits too.
            while(!stopRequested){
              handleConnection();
            }
            notifyState(STATE_DISCONNECTED, device);
          } else {
            try {
              Thread.sleep(10);
            } catch(InterruptedException ex) {
            }
          }
        }
      }
    }
  }

  /**
   * Streams raw bytes from the device into a ResponseParser, whose fields reach the DataListener
   * as they are found.
   */
  public static class ReaderThread extends ConnectionThread
  {
    private DataListener dataListener = null;
    /**
     * Forwards each parsed field while holding the DeviceManager class lock, the same monitor
     * notifyState takes, so data and state callbacks never run at the same time.
     */
    private ResponseParser lineCallback = new ResponseParser()
    {
      @Override
      public void onField(String name, String value)
      {
        synchronized (DeviceManager.class)
        {
          if (dataListener != null)
            dataListener.onData(name, value);
        }
      }
    };

    public ReaderThread(BluetoothDevice device) throws ProtocolException
    {
      super(device);
    }

    /**
     * Splits "NAME=VALUE" at '='. For example, "ID64=0123" becomes createFromPair("ID64", "0123").
     * Text without '=' throws, and any parts after a second '=' are dropped.
     */
    public static CodeBase parsePair(String text)
    {
      String[] pieces = text.split("=");

      return createFromPair(pieces[0], pieces[1]);
    }

    public static CodeBase createFromPair(String field, String value)
    {
      // Trims and upper-cases the label, so " id64 " matches ID64. Unknown labels keep the
      // original field in LabeledValue.
      String label = field.trim().toUpperCase();

      if ("ID64".equals(label))
      {
        int[] hex = ByteUtils.parseHexInts(value);

        return new ShortCode(hex, 0);
      } else if ("FDXB".equals(label))
      {
        return LicenseKey.fromString2(value);
      } else if ("HDX".equals(label))
      {
        // the parsed value is not used
        ByteUtils.parseHexInts(value);

        return ActivationKey.fromString3(value);
      } else if ("FDXM".equals(label))
      {
        // the parsed value is not used
        ByteUtils.parseHexInts(value);

        return SerialCode.fromString(value);
      } else if ("BARCODE".equals(label))
      {
        return new TextValue(value);
      } else
        return new LabeledValue(field, value);
    }

    /**
     * Processes input data as they arrive from the device connection.
     */
    @Override
    protected void handleConnection()
    {
      try
      {
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[1024];

        while (!stopRequested)
        {
          int available = in.available();

          if (available > 0)
          {
            // Reads no more than the 1024-value buffer at a time. The parser receives only the
            // count actually read.
            int count = in.read(buffer, 0, Math.min(available, buffer.length));
            lineCallback.feedBytes(buffer, 0, count);
          } else
            try
            {
              Thread.sleep(10);
            } catch (InterruptedException failure)
            {
            }
        }

        socket.close();
      } catch (IOException failure)
      {
        // On an I/O failure the stop is set and the socket closed once. run then reports
        // DISCONNECTED.
        try
        {
          if (!stopRequested)
          {
            stopRequested = true;
            socket.close();
          }
        } catch (IOException failure2) {}
      }
    }

    /**
     * Replaces the listener without taking the class lock.
     */
    public void setDataListener(DataListener listener)
    {
      dataListener = listener;
    }

  }

  /**
   * CONNECTING and FAILED come from openSocket, and CONNECTED and DISCONNECTED come from run.
   */
  public final static int STATE_CONNECTING = 1;
  public final static int STATE_CONNECTED = 2;
  public final static int STATE_DISCONNECTED = 3;
  public final static int STATE_FAILED = 4;

  /**
   * The standard Serial Port Profile service UUID, used for every RFCOMM socket.
   */
  private static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  /**
   * Holds at most one thread per address. connect, connectReader, connectPtTerminal, closeThread
   * and destroyAll change it while holding the DeviceManager class lock.
   */
  private static Map<String, ConnectionThread> threads = new HashMap<>();
  private static final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  private static StateListener listener;

  static void disconnect(String address)
  {
    closeThread(address);
  }

  public static void setListener(StateListener listener2)
  {
    listener = listener2;
  }

  /**
   * Destroys every thread first and only then clears the map.
   */
  public static synchronized void destroyAll()
  {
    for(String key : threads.keySet())
      threads.get(key).destroy();
    threads.clear();
  }

  /**
   * Calls BluetoothDevice.createBond through reflection. The returned flag says whether bonding
   * was started.
   */
  public static boolean createBond(BluetoothDevice device) throws Exception
  {
    Method method = BluetoothDevice.class.getMethod("createBond");

    return (Boolean)method.invoke(device);
  }

  public static BluetoothAdapter getAdapter()
  {
    return adapter;
  }

  /**
   * Keeps bonded devices whose name starts with "LF" or "PT" and is exactly 10 characters. For
   * example, "PT12345678" is kept and "PT123" is not.
   */
  public static Set<BluetoothDevice> getPairedPtDevices()
  {
    Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

    Set<BluetoothDevice> validDevices = new HashSet<BluetoothDevice>();

    for (BluetoothDevice device : pairedDevices)
    {
      String name = device.getName();

      if (!((name.startsWith("LF") || name.startsWith("PT")) && (name.length() == 10)))
        continue;

      validDevices.add(device);
    }

    return validDevices;
  }

  /**
   * Returns null for an address with no stored thread.
   */
  public static ConnectionThread getConnection(String address)
  {
    if (threads.containsKey(address))
      return threads.get(address);

    return null;
  }

  private final static void notifyState(int stateCode, BluetoothDevice device)
  {
    synchronized (DeviceManager.class)
    {
      if (listener != null)
        listener.onStateChanged(stateCode, device);
    }
  }

  /**
   * Removes the entry before destroying the thread, so a stopped thread is never left in the map.
   */
  private static synchronized void closeThread(String address)
  {
    if (threads.containsKey(address))
     threads.remove(address).destroy();
  }

  public static boolean removeBond(BluetoothDevice device) throws Exception
  {
    Method method = BluetoothDevice.class.getMethod("removeBond");

    return (Boolean)method.invoke(device);
  }

  /**
   * Looks up the declared setPin(byte[]) method. The PIN is encoded with the platform default
   * charset.
   */
  public static boolean setPin(BluetoothDevice device, String pin)
    throws Exception
  {
    Method method = BluetoothDevice.class.getDeclaredMethod("setPin", byte[].class);

    return (Boolean)method.invoke(device, new Object[]{pin.getBytes()});
  }

  public static synchronized PtTerminal connectPtTerminal(String address) throws Exception
  {
    return (PtTerminal)connect(address, PtTerminal.class);
  }

  /**
   * Any earlier thread for the address is destroyed first. type needs a public constructor taking
   * a BluetoothDevice, and constructor failures arrive wrapped by reflection. The map entry is
   * added only after start.
   */
  public static synchronized ConnectionThread connect(String address, Class<?> type) throws Exception
  {
    if(threads.containsKey(address))
      threads.remove(address).destroy();

    BluetoothDevice device = adapter.getRemoteDevice(address);

    Constructor<?> constructor = type.getConstructor(BluetoothDevice.class);
    ConnectionThread thread = (ConnectionThread)constructor.newInstance(device);

    thread.start();

    threads.put(address, thread);

    return thread;
  }

  public static synchronized ReaderThread connectReader(String address) throws Exception
  {
    return (ReaderThread)connect(address, ReaderThread.class);
  }
}
