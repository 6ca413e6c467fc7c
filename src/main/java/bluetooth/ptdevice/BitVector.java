package bluetooth.ptdevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a vector of booleans. The current implementation ist based on a
 * array of 32 bit elements.
 * 
 */
public class BitVector {
  /**
   * number of bits needed to address a bit in a unit
   */
  public final static int ADDRESS_BITS_PER_UNIT = 5;

  /**
   * The number of bits in a unit.
   */
  public final static int BITS_PER_UNIT = 32;

  public static final int NIBBLE_BITS = BITS_PER_UNIT / 8; // 4 BIT

  /**
   * A mask that can be used to extract the most significant bit from a unit.
   */
  public static final int HIGHEST_BIT_SET_ONLY = 0x80000000;

  /**
   * Clears the five bit-in-unit address bits (~0x1F), leaving the unit part of a bit index.
   */
  public static final int UNIT_EXTERNAL_MASK = ~((1 << ADDRESS_BITS_PER_UNIT) - 1);

  /**
   * 0x1F; a bit index & 31 gives its position inside its unit, e.g. 37 & 31 = 5.
   */
  public static final int UNIT_INTERNAL_MASK = (1 << ADDRESS_BITS_PER_UNIT) - 1;

  /**
   * Bit i lives in units[i >> 5] at mask 0x80000000 >>> (i & 31), so index 0 is the most
   * significant bit of unit 0. clearUnusedBits zeroes bits past bitLength in the last unit;
   * sameBits, xorAt and toByteArray read whole units and depend on that.
   */
  int[] units;

  /**
   * Number of valid bits; units.length * 32 may be larger, e.g. after setLength shrinks.
   */
  int bitLength;

  public BitVector() {
    this(0);
  }

  /**
   * Returns the 32 bits of the given int as a string of '0' and '1', most
   * significant bit first.
   */
  public static String intToBinary(int n) {
    char[] bits = new char[BITS_PER_UNIT];
    int mask = HIGHEST_BIT_SET_ONLY;
    for (int i = 0; i < BITS_PER_UNIT; i++) {
      bits[i] = ((n & mask) == 0) ? '0' : '1';
      mask >>>= 1;
    }
    return new String(bits);

  }

  /**
   * Same as intToBinary for all 64 bits of a long, most significant bit first.
   */
  public static String longToBinary(long n) {
    char[] bits = new char[64];
    long mask = 0x8000000000000000l;
    for (int i = 0; i < 64; i++) {
      bits[i] = ((n & mask) == 0) ? '0' : '1';
      mask >>>= 1;
    }
    return new String(bits);
  }

  private void checkBitIndex(int bitIdx) {
    if (bitIdx < 0)
      throw new IndexOutOfBoundsException("bitIdx < 0: " + bitIdx);
    if (bitIdx >= bitLength)
      throw new IndexOutOfBoundsException("bitIdx >= length " + "(" + bitLength + "): " + bitIdx);
  }

  private static void checkLength(int length) {
    if (length < 0)
      throw new IllegalArgumentException("length may not be less than 0: " + length);

  }

  private static void checkOffset(int offset) {
    if (offset < 0)
      throw new IllegalArgumentException("offset may not be less than 0: " + offset);

  }

  /**
   * With bitLength 0 the last unit index is -1, so every unit index is rejected.
   */
  private void checkUnitIndex(int utIdx) {
    if (utIdx < 0)
      throw new IndexOutOfBoundsException("utIdx < 0: " + utIdx);
    int lastIndex = lastUnitIndex();
    if (utIdx > lastIndex)
      throw new IndexOutOfBoundsException("utIdx > index of last unit (" + lastIndex + "): "
          + utIdx);

  }

  /**
   * Keeps bits 0..bitInUnit(bitLength - 1) of the last unit because the signed shift copies the
   * top bit down, e.g. 20 bits give 0x80000000 >> 19 = 0xFFFFF000.
   */
  private void clearUnusedBits() {
    if (bitLength > 0)
      units[unitIndex(bitLength - 1)] &= HIGHEST_BIT_SET_ONLY >> bitInUnit(bitLength - 1);
  }

  /**
   * loads a range of bits from a file into a new BitVector
   * 
   * @throws IOException
   */
  public final static BitVector loadFromFile(String filename, long bitOffset,
      int bitLength) throws IOException {
    if (bitOffset < 0)
      throw new IllegalArgumentException("bitOffset may not be < 0: " + bitOffset);
    if (bitLength < 0)
      throw new IllegalArgumentException("bitLength may not be < 0: " + bitLength);

    // The byte range must cover bits [bitOffset, bitOffset + bitLength): the end rounds up to a
    // whole byte, the start rounds down. Example: offset 10, length 20 ends at bit 30, rounded up
    // to byte 4; the start byte is 1, so 3 bytes are read and the vector starts at bit 2 of them.
    long compareBitOffset = bitLength + bitOffset;
    long byteOffset = compareBitOffset / 8;
    // Negative exactly when the end bit is not on a byte boundary.
    long bitOfs = (byteOffset * 8) - compareBitOffset;
    if (bitOfs < 0)
      byteOffset++;

    int byteLength = (int) (byteOffset - (bitOffset / 8));

    byte[] bytes = readFileBytes(filename, bitOffset / 8, byteLength);
    // If fewer bytes come back than requested, the constructor's range check throws
    // IllegalArgumentException.
    return new BitVector(bytes, (int) (bitOffset % 8), bitLength);
  }

  /**
   * calculates the number of units neeeded to store the given number of bits
   * 
   * 
   */
  private static int unitCountFor(int bitCount) {
    // unitIndex(-1) is -1, so 0 bits need 0 units; 32 bits need 1, 33 need 2.
    return unitIndex(bitCount - 1) + 1;
  }

  /**
   * extracts a unit of bits located at the given bitIdx position.
   * 
   * @param b
   *          the byte array to extract from (the source)
   * @param bitIdx
   *          is the position of the first bit to be extracted.
   */
  private static int readUnitAt(byte b[], int bitIdx) {
    // Returns the 32 bits starting at bitIdx, most significant first, taken from up to five bytes;
    // bytes past the end of the array count as zero.
    if (bitIdx < 0)
      throw new IllegalArgumentException("bitIdx < 0: " + bitIdx);
    if (bitIdx >= (b.length << 3))
      throw new IllegalArgumentException("bitIdx > b.length*8 - 1: " + bitIdx);
    // Byte index and bit offset inside it, e.g. bitIdx 19 gives byte 2, offset 3.
    int byteIdx = bitIdx >> 3;
    int bitOfs = bitIdx & 0x07;
    int t;
    // Fast path when all five bytes exist. Shifts past bit 31 drop the bits before bitIdx, and the
    // fifth byte supplies only the low bitOfs bits.
    if ((byteIdx + 4) < b.length) {
      t = (b[byteIdx] & 0xff) << 24 << bitOfs;
      t |= (b[byteIdx + 1] & 0xff) << 16 << bitOfs;
      t |= (b[byteIdx + 2] & 0xff) << 8 << bitOfs;
      t |= (b[byteIdx + 3] & 0xff) << bitOfs;
      t |= (b[byteIdx + 4] & 0xff) << bitOfs >> 8;
      return t;
    }
    // Near the end of the array, bytes are taken one at a time up to the last one; the missing low
    // bits stay zero.
    int len = b.length;
    byteIdx++;
    t = (b[byteIdx - 1] & 0xff) << 24 << bitOfs;
    if (byteIdx == len)
      return t;
    byteIdx++;
    t |= (b[byteIdx - 1] & 0xff) << 16 << bitOfs;
    if (byteIdx == len)
      return t;
    byteIdx++;
    t |= (b[byteIdx - 1] & 0xff) << 8 << bitOfs;
    if (byteIdx == len)
      return t;
    byteIdx++;
    t |= (b[byteIdx - 1] & 0xff) << bitOfs;
    if (byteIdx == len)
      return t;
    byteIdx++;
    t |= (b[byteIdx - 1] & 0xff) << bitOfs >> 8;
    return t;
  }

  /**
   * Given a bit index return unit index containing it.
   * 
   * @param bitIndex
   *          is the index of the bit
   */
  protected static int unitIndex(int bitIndex) {
    // Arithmetic shift, so bit index -1 maps to unit -1, which makes empty vectors need 0 units.
    return bitIndex >> ADDRESS_BITS_PER_UNIT;
  }

  /**
   * Given a bit number return the internal bit index in the unit containing
   * this bit.
   * 
   * @param bitIndex
   *          is the absolute index to the bit
   */
  protected static int bitInUnit(int bitIndex) {
    // x % N == x & (N -1) if N power of 2
    // x % 32 == x & (32 - 1);
    return bitIndex & UNIT_INTERNAL_MASK;
  }

  /**
   * Demo: prints the masks, then round-trips a string's bytes through toByteArray; both vectors
   * print the same bits.
   */
  public static void main(String[] args) {

    System.out.println("ADDRESS_BITS_PER_UNIT     : " + ADDRESS_BITS_PER_UNIT);
    System.out.println("BITS_PER_UNIT             : " + BITS_PER_UNIT);
    System.out.println("HIGHEST_BIT_SET_ONLY      : " + BitVector.intToBinary(HIGHEST_BIT_SET_ONLY));
    System.out.println("UNIT_EXTERNAL_ADDRESS_MASK: " + intToBinary(UNIT_EXTERNAL_MASK));
    System.out.println("UNIT_INTERNAL_ADDRESS_MASK: " + intToBinary(UNIT_INTERNAL_MASK));
    System.out.println();

    String string = "Hallo!";
    byte[] bits = string.getBytes();
    BitVector bitVector = new BitVector(bits);

    bits = bitVector.toByteArray();
    BitVector bitVector2 = new BitVector(bits);
    System.out.println(bitVector);
    System.out.println(bitVector2);

  }

  /**
   * read the number of bytes indicated by <code>length</code> from an
   * inputstream and puts it to <code>buffer[offset]</code>
   * 
   * @param in
   *          the inputstream to be read from
   * @param buffer
   *          the buffer to be filled with the values
   * @param offset
   *          the start of the writing into buffer
   * @param length
   *          the number of bytes to be read
   * @return the count of the bytes read from the inputstream
   * @throws IOException
   *           if fails reading the input stream
   */
  public final static int readFully(InputStream in, byte[] buffer, int offset, int length)
      throws IOException {
    // The loop ends early only at end of stream, so the result is below length only then.
    int done = 0;
    if (offset < 0)
      throw new ArrayIndexOutOfBoundsException("offset < 0 is not allowed");
    if (length < 0)
      throw new ArrayIndexOutOfBoundsException("length < 0 is not allowed");
    if ((offset + length) > buffer.length)
      throw new ArrayIndexOutOfBoundsException("offset + length > buffer.length is not allowed");
    int avail;
    while (length > 0) {
      // With nothing buffered, a single blocking read() waits for the next byte instead of
      // spinning on available().
      if ((avail = in.available()) == 0) {
        if ((avail = in.read()) == -1)
          break;
        buffer[offset++] = (byte) avail;
        done++;
        length--;
      } else {
        // Block read limited to the remaining length; it may return fewer bytes, and the loop
        // continues.
        int dataAvail = in.read(buffer, offset, length);
        if (dataAvail == -1)
          break;
        offset += dataAvail;
        length -= dataAvail;
        done += dataAvail;
      }
    }
    return done;
  }

  /**
   * Reads a part of a file into a buffer that must have enough space set up.
   * 
   * @param filename
   *          The name of the file to be read.
   * @param fileOffset
   *          is the file position where to start reading.
   * @param buffer
   *          the buffer where the values should be stored
   * @param bufferOfs
   *          the start position of the buffer
   * @param length
   *          the number of byte to be read from the file
   * @return the number of bytes actually read
   * @throws IOException
   *           if fails reading the input stream
   */
  public final static int readFileRange(String filename, long fileOffset, byte[] buffer,
      int bufferOfs, int length) throws IOException {
    // set exceptions and errors
    if (fileOffset < 0)
      throw new ArrayIndexOutOfBoundsException("fileOffset < 0 is not allowed");

    if (bufferOfs < 0)
      throw new ArrayIndexOutOfBoundsException("bufferOffset < 0 is not allowed");
    if (length < 0)
      throw new ArrayIndexOutOfBoundsException("length < 0 is not allowed");
    int bufferOfsLength = bufferOfs + length;
    if (bufferOfsLength > buffer.length)
      throw new ArrayIndexOutOfBoundsException("bufferOffset + length exceeds the buffer length:"
          + bufferOfsLength + " > " + buffer.length);

    // These checks throw IllegalArgumentException before the file is opened.
    File file = new File(filename);
    if (!file.exists())
      throw new IllegalArgumentException("file \"" + filename + "\" doesn't exist");
    if (file.isDirectory())
      throw new IllegalArgumentException("file \"" + filename + "\" is a directory");
    if (!file.canRead())
      throw new IllegalArgumentException("can't read file \"" + filename + "\"");

    // The whole range must lie inside the file, e.g. offset 100 and length 8 need at least 108
    // bytes.
    long fileLength = file.length();
    long offsetLength = fileOffset + length;
    if (offsetLength > fileLength)
      throw new IllegalArgumentException("fileOffset + length exceeds file length: " + offsetLength
          + " > " + fileLength);

    FileInputStream in = new FileInputStream(file);
    int retValue;
    try {
      in.skip(fileOffset);
      retValue = readFully(in, buffer, bufferOfs, length);
    } finally {
      // Errors on close are ignored; the count already read is returned.
      try {
        in.close();
      } catch (IOException e) {
      }
    }
    return retValue;
  }

  /**
   * Reads a part of a file into a new byte array.
   * 
   * @param filename
   *          The name of the file to be read.
   * @param fileOffset
   *          is the file position where to start reading.
   * @param length
   *          the number of byte to be read from the file
   * @return the bytes read from the file; shorter than length if fewer bytes
   *         could be read
   * @throws IOException
   */
  public final static byte[] readFileBytes(String filename, long fileOffset, int length)
      throws IOException {
    byte[] buffer = new byte[length];
    int actualLength = readFileRange(filename, fileOffset, buffer, 0, length);
    // Short reads return a trimmed copy, so the array length equals the bytes actually read.
    if (actualLength == length)
      return buffer;
    byte[] temp = new byte[actualLength];
    System.arraycopy(buffer, 0, temp, 0, actualLength);
    return temp;
  }

  /**
   * Shrinking zeroes bits past the new length; growing makes every new bit 0.
   */
  public void setLength(int newLength) {
    checkLength(newLength);
    if (newLength < bitLength) {
      bitLength = newLength;
      clearUnusedBits();

    } else if (newLength > bitLength) {
      // ensureCapacity returns false when the existing array is reused; units past the old last
      // unit may then hold stale bits and must be zeroed. A newly allocated array is already zero.
      boolean forceClear = !ensureCapacity(newLength);
      // Runs while bitLength is still the old length, so the tail of the old last unit is cleared.
      clearUnusedBits();
      if (forceClear) {
        // For an empty vector unitIndex(-1) + 1 is 0, so clearing starts at unit 0.
        for (int utIdx = unitIndex(bitLength - 1) + 1, ut = unitCountFor(newLength); utIdx < ut; utIdx++)
          units[utIdx] = 0;
      }
      bitLength = newLength;
    }
  }

  /***********************************************************************************************
   * assumes the number of units given in 'newUnits' as the new length. So the
   * length will be set accordingly length = newUnits.length * BITS_PER_UNIT
   * 
   * @param newUnits
   *          is the new unit array to be assigned to this object. The array is
   *          used directly, not copied.
   */
  public void setUnits(int[] newUnits) {
    // The caller's array becomes the storage and stays shared; the length is a multiple of 32,
    // e.g. 3 units give 96 bits.
    units = newUnits;
    bitLength = newUnits.length * BITS_PER_UNIT;
  }

  /**
   * sets the value of the unit utIdx to newValue.
   * 
   * @param utIdx
   *          >=0 && <= lastUnitIndex()
   * @param newValue
   *          The value to be assigned to the unit.
   */
  public void setUnit(int utIdx, int newValue) {
    checkUnitIndex(utIdx);
    // Units before the last are stored as given; the last is masked so bits past bitLength stay
    // zero.
    if (utIdx < unitIndex(bitLength - 1))
      units[utIdx] = newValue;
    else
      units[utIdx] = newValue & (HIGHEST_BIT_SET_ONLY >> bitInUnit(bitLength - 1));
  }

  /**
   * The length is unchanged; only units within the length are cleared.
   */
  public void clearAll() {
    for (int i = 0, ut = unitCount(); i < ut; i++)
      units[i] = 0;
  }

  /**
   * Each unit yields 4 bytes, high byte first; byteCount = ceil(bitLength / 8), e.g. 20 bits give
   * 3 bytes, and the early return drops the unused bytes of the last unit.
   */
  public byte[] toByteArray() {
    int byteCount = (bitLength + 7) >> 3;
    byte b[] = new byte[byteCount];
    for (int i = 0, endTest = unitCount(), idx = 0; i < endTest; i++) {
      int unit = units[i];
      for (int j = 3; j >= 0; j--) {
        if (idx == byteCount)
          return b;
        b[idx++] = (byte) (unit >> (j << 3));
      }
    }
    return b;
  }

  /**
   * Same byte order as toByteArray; bytes below 0x20 become '.', the rest map to chars 0x20..0xFF.
   */
  public String toAsciiString() {
    int byteCount = (bitLength + 7) >> 3;
    char b[] = new char[byteCount];
    for (int i = 0, endTest = unitCount(), idx = 0; i < endTest; i++) {
      int unit = units[i];
      for (int j = 3; j >= 0; j--) {
        if (idx == byteCount)
          return new String(b);
        int c = (unit >> (j << 3)) & 0xff;
        if (c < ' ')
          c = '.';
        b[idx++] = (char) c;
      }
    }

    return new String(b);
  }

  public void clearBit(int bitIdx) {
    setBitValue(bitIdx, 0);
  }

  /**
   * exclusive or this bitvector with the bitvector other beginning at the
   * position bitIdx
   * 
   * @param bitIdx
   *          is the bit count to be shifted to the left position = 0 is
   *          equivalent to "this^other", if other.length == this.length
   * @param other
   *          the other BitVector to xor with this BitVector
   */
  public void xorAt(int bitIdx, BitVector other) {
    // other must fit entirely: bitIdx + other.length <= length.
    checkBitIndex(bitIdx);
    if ((other.bitLength + bitIdx) > bitLength)
      throw new IllegalArgumentException(
          "bitIdx + other.length may not be greater than length: " + (bitIdx + other.bitLength));

    // Whole units of other go through getBits/setBits, which handle unaligned positions.
    int i = 0, bUnits, n = other.lastUnitIndex(), bIdx = bitIdx;
    for (; i < n; i++, bIdx += BITS_PER_UNIT)
      setBits(bIdx, getBits(bIdx) ^ other.units[i]);
    // last unit of other, which may span two units of this
    int utIdx = unitIndex(bIdx), bitOfs = bitInUnit(bIdx);
    bUnits = other.units[n];
    // The last unit of other is split at bitOfs. Its high part goes into the unit at bIdx, the
    // rest into the next unit only when other's last bit falls there. With bitOfs 0 nothing
    // spills, so the shift by 32 is never reached. Bits past other's length are expected to be
    // zero.
    units[utIdx] ^= bUnits >>> bitOfs;
    if ((utIdx = unitIndex(bitIdx + other.bitLength - 1)) > unitIndex(bIdx))
      units[utIdx] ^= bUnits << (BITS_PER_UNIT - bitOfs);
  }

  /**
   * This BitVector becomes the XOR combination of this with its argument. The
   * longer Bitvector will be truncated.
   * 
   * @param other
   *          is the given BitVector for the operation.
   */
  public void xorWith(BitVector other) {
    // Only units present in both are combined; this keeps its own length, and bits of other beyond
    // it are cut off by clearUnusedBits.
    for (int i = 0, j = unitCount(), oj = other.unitCount(); i < (j < oj ? j : oj); i++)
      units[i] ^= other.units[i];
    clearUnusedBits();
  }

  /**
   * Grows the array to hold bitCount bits without changing the length. Returns true only when a
   * new zero-filled array was allocated; only the units in use are copied.
   */
  public boolean ensureCapacity(int bitCount) {
    int neededCount = unitCountFor(bitCount);
    if (units.length >= neededCount)
      return false;
    int[] t = new int[neededCount];
    System.arraycopy(units, 0, t, 0, unitCountFor(bitLength));
    units = t;
    return true;
  }

  /**
   * Compares whole units, so it relies on bits past the length being zero.
   */
  public boolean sameBits(BitVector other) {
    if (other == this)
      return true;
    if (other == null)
      return false;
    if (other.bitLength != bitLength)
      return false;

    // The local units[] is other's array and shadows the field.
    for (int i = 0, ut = unitCount(), units[] = other.units; i < ut; i++)
      if (units[i] != this.units[i])
        return false;

    return true;
  }

  /**
   * Gets the value of the bit with the specified index.
   * 
   * @param bitIdx
   *          the bit index.
   * @return 1 if the bit is set, otherwise 0.
   */
  public int getBit(int bitIdx) {
    checkBitIndex(bitIdx);
    int utIdx = unitIndex(bitIdx);
    int bitInUnit = bitInUnit(bitIdx);
    // Moves the wanted bit to the top; the unsigned shift then leaves 0 or 1.
    return (units[utIdx] << bitInUnit) >>> 31;
  }

  /**
   * returns the current value of the 32 bits starting with bitIdx
   * 
   * @param bitIdx
   *          index of the first bit
   * @return the 32 bits beginning at bitIdx
   * @see #setBits(int, int)
   */
  public int getBits(int bitIdx) {
    checkBitIndex(bitIdx);

    // All 32 bits must lie within the length, so the window never reads past the last unit.
    if ((bitIdx + BITS_PER_UNIT) > bitLength)
      throw new IllegalArgumentException("length < bitIdx + BITS_PER_ELEMENT = " + bitIdx
          + BITS_PER_UNIT);

    int utIdx = unitIndex(bitIdx);
    int bitOfs = bitInUnit(bitIdx);
    // Needed because a shift by 32 is a shift by 0 in Java.
    if (bitOfs == 0)
      return units[utIdx];

    // Example bitIdx 40: the low 24 bits of unit 1 move up, followed by the top 8 bits of unit 2.
    return (units[utIdx] << bitOfs) | (units[utIdx + 1] >>> (BITS_PER_UNIT - bitOfs));
  }

  /**
   * @return the index of the unit holding the last bit
   */
  public int lastUnitIndex() {
    // Returns -1 for an empty vector.
    return unitIndex(bitLength - 1);
  }

  /**
   * returns the unit array of this.
   * 
   * @return the internal unit array of this BitVector.
   */
  public int[] getUnits() {
    // The array itself, not a copy; it may be longer than unitCount().
    return units;
  }

  /***********************************************************************************************
   * returns the indexed unit of this BitVector.
   * 
   * @param utIdx
   *          is the unit index
   * @return the indexed unit of this BitVector.
   */
  public int getUnit(int utIdx) {
    checkUnitIndex(utIdx);
    return units[utIdx];
  }

  /**
   * Returns a new BitVector holding a copy of a range of bits of this one.
   * 
   * @param bitIdx
   *          is the position of the first bit to be included in the resulting
   *          BitVector
   * @param bitLength
   *          specifies, how many bits will be copied into the new BitVector
   *          (length)
   */
  public BitVector subVector(int bitIdx, int bitLength) {
    // The range bitIdx .. bitIdx + bitLength must lie within this length.
    checkBitIndex(bitIdx);
    checkLength(bitLength);
    int endIdx = bitIdx + bitLength;
    if (endIdx > this.bitLength)
      throw new IllegalArgumentException("length < startBitIdx + bitLength = " + bitIdx
          + bitLength);

    BitVector v = new BitVector(bitLength);
    int i = 0, ut[] = v.units, utIdx = v.lastUnitIndex();
    // All units but the last are filled through getBits.
    while (i < utIdx) {
      ut[i++] = getBits(bitIdx);
      bitIdx += BITS_PER_UNIT;
    }

    int idx = unitIndex(bitIdx);
    int ofs = bitInUnit(bitIdx);
    // The last unit takes the bits from ofs onward, plus the head of the next unit when the range
    // ends there. With ofs 0 the range ends in the same unit, so the shift by 32 is not reached.
    ut[utIdx] = units[idx] << ofs;
    idx = unitIndex(--endIdx);
    if (idx > unitIndex(bitIdx))
      ut[utIdx] |= units[idx] >>> (BITS_PER_UNIT - ofs);
    v.clearUnusedBits();

    return v;
  }

  /**
   * 0 for an empty vector.
   */
  public int unitCount() {
    return lastUnitIndex() + 1;
  }

  /**
   * Moves every bit offset positions toward index 0. Bits moved past index 0 are lost, freed units
   * at the end are zeroed, and the length is unchanged. Example offset 40: unit i becomes
   * units[i+1] << 8 | units[i+2] >>> 24.
   */
  public void shiftLeft(int offset) {
    if (offset == 0)
      return;
    if (offset < 0)
      throw new IllegalArgumentException("shift may not be less than zero: " + offset);

    int uTOffset = unitIndex(offset);
    int bOffset = bitInUnit(offset);
    int bitOffsetC = BITS_PER_UNIT - bOffset;
    int lastUtIdx = unitIndex(bitLength - 1);
    lastUtIdx -= uTOffset;
    // overwrite all necessary units
    int lachSpeicher = units[uTOffset];
    for (int i = 0; i < lastUtIdx; i++) {
      int nachsterSpeicher = units[i + uTOffset + 1];
      // a shift by 32 is a shift by 0 in Java, so whole-unit shifts take nothing from the next unit
      units[i] = (lachSpeicher << bOffset) | (bOffset == 0 ? 0 : nachsterSpeicher >>> bitOffsetC);
      lachSpeicher = nachsterSpeicher;
    }
    // The last written unit has no successor, so its low bOffset bits become zero.
    units[lastUtIdx] = lachSpeicher << bOffset;
    int utCount = unitCount();
    // clear all others behind ;
    for (int i = lastUtIdx + 1, endTest = utCount; i < endTest; i++)
      units[i] = 0;

  }

  /**
   * @return The number of bits currently in this BitVector.
   */
  public int length() {
    return bitLength;
  }

  /**
   * XOR with -1 flips all 32 bits of each unit; clearUnusedBits then zeroes the flipped bits past
   * the length.
   */
  public void invert() {
    for (int i = 0, ut = unitCount(); i < ut; i++)
      units[i] ^= -1;

    clearUnusedBits();
  }

  /**
   * Returns a String of '0' and '1' characters which represent the contents of
   * this BitVector. The characters are ordered so that the first character is
   * the bit at index 0.
   * 
   * @see BitVector#BitVector(String)
   */
  public String toString() {

    if (bitLength == 0)
      return "";
    char[] representation = new char[bitLength];
    int lastUtIdx = unitIndex(bitLength - 1);
    int charIdx = 0;

    // Full units print 32 characters; the last prints bitInUnit(bitLength - 1) + 1, e.g. 40 bits
    // print 32 + 8.
    for (int i = 0, permu; i < lastUtIdx; i++) {
      permu = units[i];
      for (int j = 0; j < BITS_PER_UNIT; j++) {
        // retrieve most significant bit & construct character
        representation[charIdx++] = ((permu & HIGHEST_BIT_SET_ONLY) != 0) ? '1' : '0';
        // shift permutation to the left, shift in some 0
        permu <<= 1;
      }
    }
    // take the used bits of the last unit
    for (int j = 0, end = bitInUnit(bitLength - 1) + 1, t = units[lastUtIdx]; j < end; j++) {
      representation[charIdx++] = ((t & HIGHEST_BIT_SET_ONLY) != 0) ? '1' : '0';
      t <<= 1;
    }
    // Consistency check that every character was written.
    if (charIdx != bitLength)
      throw new java.lang.UnsupportedOperationException("you programming looser!!!");
    return new String(representation);
  }

  /**
   * Moves bits offset positions toward higher indices, walking from the last unit down so each
   * source is read before it is overwritten. The first offset bits become zero, and the length is
   * unchanged.
   */
  public void shiftRight(int offset) {
    if (offset == 0)
      return;
    if (offset < 0)
      throw new IllegalArgumentException("shift may not be less than zero: " + offset);

    int uTOffset = unitIndex(offset);
    int bOffset = bitInUnit(offset);
    int bitOffsetC = BITS_PER_UNIT - bOffset;
    int lachSpeicher = units[unitIndex(bitLength - 1) - uTOffset];
    for (int i = unitIndex(bitLength - 1), endTest = uTOffset, nachsterSpeicher; i > endTest; i--) {
      nachsterSpeicher = units[i - uTOffset - 1];
      // a shift by 32 is a shift by 0 in Java, so whole-unit shifts take nothing from the previous unit
      units[i] = (bOffset == 0 ? 0 : nachsterSpeicher << bitOffsetC) | (lachSpeicher >>> bOffset);
      lachSpeicher = nachsterSpeicher;
    }
    // The lowest target unit gets only the top of its source; units before it are cleared.
    units[uTOffset] = lachSpeicher >>> bOffset;
    // clear the 'blank' bits
    for (int i = 0, endTest = uTOffset; i < endTest; i++)
      units[i] = 0;
    clearUnusedBits();
  }

  public void setBit(int bitIdx) {
    setBitValue(bitIdx, 1);
  }

  /***********************************************************************************************
   * sets the bit with the index bitIdx in this BitVector to true or false
   * depending on the value of Parameter value. If value is different from 0 and
   * 1 the bit is set 1 by the value of (value & 1).
   * <p>
   * This Method will not change the BitVector.length value.
   * <p>
   * An IndexOutOfBoundsException occurs, if
   * bitIdx <b>(the index of the bit to be set)</b> is
   * greater or equals this.length or lesser than 0.
   * 
   * @param bitIdx
   *          <b>index of the Bit whose value should be set true or false.</b>
   * @param value
   *          <b>value to be set</b>
   */
  public void setBitValue(int bitIdx, int value) {
    checkBitIndex(bitIdx);
    int utIdx = unitIndex(bitIdx);
    int bitOfs = bitInUnit(bitIdx);
    // Only the lowest bit of value counts. The unsigned shift builds a one-bit mask; the target
    // bit is cleared and the new value OR-ed in.
    units[utIdx] = ((value & 1) << 31) >>> bitOfs | (units[utIdx] & ~(HIGHEST_BIT_SET_ONLY >>> bitOfs));
  }

  /**
   * starting with the firstBitIndex this offset+other.length bits of this
   * BitVector will be replaced by the bits of the given BitVector.
   * 
   * @param bitIdx
   *          location where the first bit from <code>other</code>
   *          should be placed starting.
   * @param other
   *          the BitVector whose bits are copied into this one
   */
  public void overwriteAt(int bitIdx, BitVector other) {
    // other must fit entirely: bitIdx + other.length <= length.
    checkBitIndex(bitIdx);

    if ((other.bitLength + bitIdx) > this.bitLength)
      throw new IllegalArgumentException(
          "bitIdx + other.length may not be greater than length: " + (bitIdx + other.bitLength));

    // Whole units of other are copied through setBits.
    int i = 0, bUnits, n = other.lastUnitIndex(), bIdx = bitIdx;
    for (; i < n; i++, bIdx += BITS_PER_UNIT)
      setBits(bIdx, other.units[i]);

    // last n
    int utIdx = unitIndex(bIdx), bitOfs = bitInUnit(bIdx), last = HIGHEST_BIT_SET_ONLY >> bitInUnit(other.bitLength - 1), mask = ~(last >>> bitOfs);
    bUnits = other.units[n];
    // The mask keeps the bits of the unit before bitOfs and after the end of other; the bits
    // between take the high part of other's last unit.
    units[utIdx] = (units[utIdx] & mask) | (bUnits >>> bitOfs);
    mask = ~(last << (BITS_PER_UNIT - bitOfs));
    // The low part of other's last unit spills into the next unit only when other's last bit lies
    // there; the mask keeps that unit's bits after it.
    if ((utIdx = unitIndex(bitIdx + other.bitLength - 1)) > unitIndex(bIdx))
      units[utIdx] = (bUnits << (BITS_PER_UNIT - bitOfs)) | (units[utIdx] & mask);
  }

  /**
   * Sets 32 bits beginning at bitIdx to the value of value.
   * 
   * @param bitIdx
   *          index of the first bit to set
   * @param value
   *          value to set
   */
  public void setBits(int bitIdx, int value) {
    checkBitIndex(bitIdx);
    // As in getBits, all 32 bits must be inside the length.
    if ((bitIdx + BITS_PER_UNIT) > this.bitLength)
      throw new IndexOutOfBoundsException("length < bitIdx + BITS_PER_ELEMENT = " + bitIdx
          + BITS_PER_UNIT);

    int utIdx = unitIndex(bitIdx), bitOfs = bitInUnit(bitIdx);
    // An aligned position is stored directly; otherwise value is split over two units, since a
    // shift by 32 would be a shift by 0.
    if (bitOfs == 0) {
      units[utIdx] = value;
    } else {
      // mask of the bits to keep in the current unit
      int mask = (HIGHEST_BIT_SET_ONLY >> bitOfs) << 1;
      // assign the bits to the current unit
      units[utIdx] = (units[utIdx] & mask) | (value >>> bitOfs);

      // write the rest bits to the next unit
      // take the new mask for the next unit
      utIdx++;
      // The low bitOfs bits of value become the first bitOfs bits of the next unit; ~mask keeps
      // the rest.
      units[utIdx] = (value << (BITS_PER_UNIT - bitOfs)) | (units[utIdx] & ~mask);
    }
  }

  /**
   * constructs a new BitVector with the exact length
   * 
   * @param bitCount
   *          number of bits for this BitVector, no bits will be set
   */
  public BitVector(int bitCount) {
    // All bits start at 0; bitCount 0 gives an empty unit array.
    checkLength(bitCount);
    bitLength = bitCount;
    units = new int[unitCountFor(bitCount)];
  }

  /**
   * Constructs a new BitVector from the given byte array. After creating this
   * object has the length indicated by the array's length times 8. If this
   * raises en effect to be undesirable (i.e. because you don't know all bits of
   * the content) you'll have to construct this BitVector using
   * <code>BitVector(byte[], int, int)<code> instead.
   * 
   * @param bytes
   *          the given array of bytes
   * @see BitVector#BitVector(byte[], int, int)
   */
  public BitVector(byte[] bytes) {
    // The length is exactly 8 bits per byte, e.g. 6 bytes give 48 bits.
    this(bytes, 0, bytes.length << 3);
  }

  /**
   * Constructs a new BitVector from the given byte array. After creating this
   * object has the length indicated by the given bit length
   * <code>bitLength</code>.
   * 
   * @param bytes
   *          the given array of bytes
   * @param bitOffset
   *          whith this offset the bit construction will start
   * @param bitLength
   *          is the number of bits to be added to this BitVector
   * @see BitVector#BitVector(byte[])
   */
  public BitVector(byte[] bytes, int bitOffset, int bitLength) {
    checkOffset(bitOffset);
    checkLength(bitLength);

    // The range must lie inside the array: bitOffset + bitLength <= bytes.length * 8.
    int maxBitCount = bytes.length << 3;
    if ((bitOffset + bitLength) > maxBitCount)
      throw new IllegalArgumentException(
          "bitOffset + bitLength may not be greater than b.length * 8.");

    this.bitLength = bitLength;
    units = new int[unitCountFor(bitLength)];

    // Unit i reads the 32-bit window starting at bitOffset + 32 * i.
    for (int i = 0; i < units.length; i++, bitOffset += BITS_PER_UNIT)
      units[i] = readUnitAt(bytes, bitOffset);

    // The last window may include bits beyond the range; they are zeroed here.
    clearUnusedBits();

  }

  /**
   * Constructs a new BitVector with the same content as the given one. The
   * resulting objects will be independent from each other
   * 
   * @param other
   *          the other BitVector to be cloned
   */
  public BitVector(BitVector other) {
    // Only the units in use are copied into a fresh array, so later changes to one vector do not
    // affect the other.
    bitLength = other.bitLength;
    // alloc the internal array
    int[] tmp = units = new int[unitCountFor(bitLength)];
    System.arraycopy(other.units, 0, tmp, 0, other.unitCount());
  }

  /**
   * Inverse of toString: character i sets bit i; any character other than '0' or '1' throws
   * IllegalArgumentException.
   */
  public BitVector(String s) {
    bitLength = s.length();
    units = new int[unitCountFor(bitLength)];
    for (int i = 0; i < bitLength; i++)
      switch (s.charAt(i)) {
      case '0':
        break;
      case '1':
        setBit(i);
        break;
      default:
        throw new IllegalArgumentException("Character " + i
            + " of String s is neither '0' nor '1': " + s.charAt(i));
      }
  }

}
