/*
 * Declares the cross-process contract for a UHF reader adapter, together with the service side
 * (Stub) and client side (Proxy) of its Binder transport. A client gets an IUhfAdapter from
 * Stub.asInterface. If the service lives in the same process, that returns the local object.
 * Otherwise it wraps the IBinder in a Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel in a fixed order, calls transact with one numeric code, then reads an
 * exception header, the int or string result and any output array. Stub.onTransact reads the same
 * values in the same order, calls the service's implementation and writes the reply, so a change
 * to one side's order must be made on the other side as well.
 */
package com.velderel.uhf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.velderel.uhf.tech.Uhf6BCallback;
import com.velderel.uhf.tech.UhfCallback;

/**
 * UHF 读写器适配器的跨进程接口
 */
public interface IUhfAdapter extends android.os.IInterface
{
	/**
	 * Sent as an int, 1 for true and 0 for false; the service side treats any nonzero value as
	 * true.
	 */
	void setEnabled(boolean enable) throws RemoteException;

	String getName() throws RemoteException;

	/**
	 * The index travels as a plain int and the reply is a single string, which may be null if the
	 * implementation returns null.
	 */
	String getStringByIndex(int index) throws RemoteException;

	int getStatus() throws RemoteException;

	String getVersion() throws RemoteException;

	int getMode() throws RemoteException;

	int readRegister(int address) throws RemoteException;

	int setChannel(byte channel) throws RemoteException;

	int queryRegister(byte identifier) throws RemoteException;

	int getInventoryCount() throws RemoteException;

	int getChannel(byte time) throws RemoteException;

	int getPower() throws RemoteException;

	int setFrequency(int freqCode) throws RemoteException;

	int setBaud(byte mode) throws RemoteException;

	/**
	 * Only this array's length crosses the process boundary. The service fills a fresh array of
	 * that length, and the reply copies its bytes back into the caller's array, so anything the
	 * caller stored in it beforehand is not sent.
	 */
	int getData(byte[] data) throws RemoteException;

	/**
	 * Sent as two bytes followed by one int, in parameter order.
	 */
	int setRegister(byte area, byte type, int address) throws RemoteException;

	int readBuffer(byte[] data) throws RemoteException;

	int fetchData(byte[] data) throws RemoteException;

	/**
	 * The three bytes are inputs, while frameId is an output buffer handled like getData's array:
	 * only its length goes out and the filled bytes come back.
	 */
	int readResponse(byte mask, byte idx, byte high, byte[] frameId) throws RemoteException;

	boolean open() throws RemoteException;

	void close() throws RemoteException;

	void reset() throws RemoteException;

	/**
	 * command and response are sent with their full contents and nothing comes back in them.
	 * buffer is the only output array, and every int and the byte id are inputs, so the int result
	 * and buffer are the only ways data returns.
	 */
	int exchangeData(byte[] command, int length1, byte[] response, byte id, int flag, int mode,
					 byte[] buffer, int len, int cmd) throws RemoteException;

	/**
	 * The callback crosses as its binder, and a null callback crosses as a null binder.
	 */
	void unregisterCallback(UhfCallback callback) throws RemoteException;

	/**
	 * The binder is written first and the int second; the service reads them in that order.
	 */
	void registerCallback(UhfCallback callback, int type) throws RemoteException;

	int getTagCount() throws RemoteException;

	/**
	 * arg4 is sent whole and never copied back; only the int result returns.
	 */
	int sendFrame(byte arg0, int arg1, byte arg2, byte arg3, byte[] arg4) throws RemoteException;

	int setOption(byte identifier, byte data) throws RemoteException;

	/**
	 * Both arrays are input only.
	 */
	int compareData(byte[] arg0, int arg1, byte[] arg2) throws RemoteException;

	/**
	 * Sent as array, int, array, int; the int result is the only value returned.
	 */
	int verifyData(byte[] arg0, int arg1, byte[] arg2, int arg3) throws RemoteException;

	/**
	 * Uses the same wire shape as registerCallback, a binder then an int, but a separate
	 * transaction code.
	 */
	void addListener(UhfCallback arg0, int arg1) throws RemoteException;

	int queryState(byte arg0) throws RemoteException;

	/**
	 * All three arrays are input only; the caller's arrays are not updated by the call.
	 */
	int processFrame(byte[] arg0, int arg1, byte[] arg2, byte arg3, int arg4, int arg5,
					 byte[] arg6) throws RemoteException;

	/**
	 * Every array here is input only, and the nine arguments use the same wire layout as
	 * processData; only the transaction code tells the two apart.
	 */
	int transferBlock(byte[] arg0, int arg1, byte[] arg2, byte arg3, int arg4, int arg5,
					  byte[] arg6, int arg7, int arg8) throws RemoteException;

	/**
	 * Same layout as transferBlock: three input arrays interleaved with a byte and four ints.
	 */
	int processData(byte[] arg0, int arg1, byte[] arg2, byte arg3, int arg4, int arg5,
					byte[] arg6, int arg7, int arg8) throws RemoteException;

	/**
	 * arg0 is an output buffer returned by length and copy-back, and arg1 and arg2 are plain int
	 * inputs.
	 */
	int readBytes(byte[] arg0, int arg1, int arg2) throws RemoteException;

	/**
	 * arg0 is sent with its contents and is not copied back.
	 */
	int writeData(byte[] arg0, int arg1, int arg2) throws RemoteException;

	/**
	 * The listener crosses as its binder, and null crosses as a null binder.
	 */
	void setTagListener(Uhf6BCallback listener) throws RemoteException;

	/**
	 * arg0 is an input array and arg3 is an output buffer filled on the service side; the four
	 * ints are inputs.
	 */
	int writeTagBlock(byte[] arg0, int arg1, int arg2, byte[] arg3, int arg4, int arg5)
			throws RemoteException;

	/**
	 * Both arrays are inputs sent whole; nothing but the int result returns.
	 */
	int transferBuffer(byte[] arg0, int arg1, int arg2, byte[] arg3, int arg4, int arg5)
			throws RemoteException;

	/**
	 * arg0 goes in and arg3 comes back filled. readTagBlock uses the identical layout under a
	 * different code.
	 */
	int readTagData(byte[] arg0, int arg1, int arg2, byte[] arg3) throws RemoteException;

	/**
	 * Same wire layout as readTagData: an input array, two ints, then an output array.
	 */
	int readTagBlock(byte[] arg0, int arg1, int arg2, byte[] arg3) throws RemoteException;

	/**
	 * IUhfAdapter的存根
	 */
	public static abstract class Stub extends Binder implements IUhfAdapter {

		/**
		 * Written as the interface token at the start of every Proxy call and checked by
		 * enforceInterface at the start of every incoming call; it is also the key the constructor
		 * registers the local object under. If client and service disagree on this string, every
		 * call fails the token check.
		 */
		private static final String DESCRIPTOR = "com.velderel.uhf.IUhfAdapter";
		/**
		 * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and run consecutively to
		 * 42. onTransact picks the method by code alone, so a client and service built with
		 * different numbering would run the wrong method on the wrong arguments.
		 */
		static final int TRANSACTION_setEnabled = 1;
		static final int TRANSACTION_getName = 2;
		static final int TRANSACTION_getStringByIndex = 3;
		static final int TRANSACTION_getStatus = 4;
		static final int TRANSACTION_getVersion = 5;
		static final int TRANSACTION_getMode = 6;
		static final int TRANSACTION_readRegister = 7;
		static final int TRANSACTION_setChannel = 8;
		static final int TRANSACTION_queryRegister = 9;
		static final int TRANSACTION_getInventoryCount = 10;
		static final int TRANSACTION_getChannel = 11;
		static final int TRANSACTION_getPower = 12;
		static final int TRANSACTION_setFrequency = 13;
		static final int TRANSACTION_setBaud = 14;
		static final int TRANSACTION_getData = 15;
		static final int TRANSACTION_setRegister = 16;
		static final int TRANSACTION_readBuffer = 17;
		static final int TRANSACTION_fetchData = 18;
		static final int TRANSACTION_readResponse = 19;
		static final int TRANSACTION_open = 20;
		static final int TRANSACTION_close = 21;
		static final int TRANSACTION_reset = 22;
		static final int TRANSACTION_exchangeData = 23;
		static final int TRANSACTION_unregisterCallback = 24;
		static final int TRANSACTION_registerCallback = 25;
		static final int TRANSACTION_getTagCount = 26;
		static final int TRANSACTION_sendFrame = 27;
		static final int TRANSACTION_setOption = 28;
		static final int TRANSACTION_compareData = 29;
		static final int TRANSACTION_verifyData = 30;
		static final int TRANSACTION_addListener = 31;
		static final int TRANSACTION_queryState = 32;
		static final int TRANSACTION_processFrame = 33;
		static final int TRANSACTION_transferBlock = 34;
		static final int TRANSACTION_processData = 35;
		static final int TRANSACTION_readBytes = 36;
		static final int TRANSACTION_writeData = 37;
		static final int TRANSACTION_setTagListener = 38;
		static final int TRANSACTION_writeTagBlock = 39;
		static final int TRANSACTION_transferBuffer = 40;
		static final int TRANSACTION_readTagData = 41;
		static final int TRANSACTION_readTagBlock = 42;

		/**
		 * 使用接口描述符作为标识
		 */
		public Stub() {
			// attachInterface records this object under DESCRIPTOR, which is what lets
			// queryLocalInterface in asInterface find it when the caller shares the process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 将Binder对象转换成com.olc.uhf.IUhfAdapter接口 的对象，可跨进程
		 */
		public static IUhfAdapter asInterface(IBinder iBinder) {
			// A null binder gives back null rather than a Proxy, so callers must check the result
			// before use.
			if (iBinder == null) {
				return null;
			}
			// For a binder owned by a Stub in this process, queryLocalInterface returns that Stub.
			// Calls then become direct Java calls with no Parcel, so arrays are passed by
			// reference and every array argument, not only the output ones, can be changed by the
			// implementation.
			IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if ((iInterface != null) && (iInterface instanceof IUhfAdapter)) {
				return (IUhfAdapter) iInterface;
			}
			// Any other binder, normally one from another process, is wrapped so each call goes
			// through transact.
			return new Proxy(iBinder);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is its own binder, so a service can hand it out directly and clients pass
			// it to asInterface.
			return this;
		}

		@Override
		public boolean onTransact(final int code, final Parcel data,
								  final Parcel reply, final int flags) throws RemoteException {

			// Each case checks the token, reads arguments in exactly the order the matching Proxy
			// method wrote them, invokes the implementation and writes the reply. Reading a field
			// in the wrong order shifts every later read. Returning true marks the code as
			// handled.
			switch (code) {
				// INTERFACE_TRANSACTION is the framework's request for the descriptor. It carries
				// no token, so it is answered without enforceInterface.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_setEnabled: {
					// enforceInterface throws SecurityException when the token at the front of
					// data differs from DESCRIPTOR, before any argument is read.
					data.enforceInterface(DESCRIPTOR);
					final boolean enable = 0 != data.readInt();
					this.setEnabled(enable);
					// writeNoException writes the header that Proxy's readException consumes
					// first, so results are always written after it.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getName: {
					data.enforceInterface(DESCRIPTOR);
					// A null name is written as a null string and arrives as null on the client.
					final String _res = this.getName();
					reply.writeNoException();
					reply.writeString(_res);
					return true;
				}
				case TRANSACTION_getStringByIndex: {
					data.enforceInterface(DESCRIPTOR);
					final int _arg0 = data.readInt();
					final String _res = this.getStringByIndex(_arg0);
					reply.writeNoException();
					reply.writeString(_res);
					return true;
				}
				case TRANSACTION_getStatus: {
					data.enforceInterface(DESCRIPTOR);
					final int _res = this.getStatus();
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_getVersion: {
					data.enforceInterface(DESCRIPTOR);
					final String _res = this.getVersion();
					reply.writeNoException();
					reply.writeString(_res);
					return true;
				}
				case TRANSACTION_getMode: {
					data.enforceInterface(DESCRIPTOR);
					final int _res = this.getMode();
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_readRegister: {
					data.enforceInterface(DESCRIPTOR);
					final int address = data.readInt();
					final int _res = this.readRegister(address);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				// Byte arguments are read with readByte to match the Proxy's writeByte; mixing
				// byte and int reads would misalign the rest of the Parcel.
				case TRANSACTION_setChannel: {
					data.enforceInterface(DESCRIPTOR);
					final byte channel = data.readByte();
					final int _res = this.setChannel(channel);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_queryRegister: {
					data.enforceInterface(DESCRIPTOR);
					final byte identifier = data.readByte();
					final int _res = this.queryRegister(identifier);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_getInventoryCount: {
					data.enforceInterface(DESCRIPTOR);
					final int _res = this.getInventoryCount();
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_getChannel: {
					data.enforceInterface(DESCRIPTOR);
					final byte _arg0 = data.readByte();
					final int _res = this.getChannel(_arg0);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_getPower: {
					data.enforceInterface(DESCRIPTOR);
					final int _res = this.getPower();
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_setFrequency: {
					data.enforceInterface(DESCRIPTOR);
					final int freqCode = data.readInt();
					final int _res = this.setFrequency(freqCode);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_setBaud: {
					data.enforceInterface(DESCRIPTOR);
					final byte mode = data.readByte();
					final int _res = this.setBaud(mode);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_getData: {
					// A count below zero means the caller passed null, and null is handed on.
					// Otherwise a new zero-filled array of that size is made: a caller's byte[32]
					// arrives as 32, and the implementation fills a fresh byte[32].
					data.enforceInterface(DESCRIPTOR);
					final int _arg0 = data.readInt();
					final byte[] _arg0copy = _arg0 < 0 ? null : new byte[_arg0];
					final int _res = this.getData(_arg0copy);
					reply.writeNoException();
					reply.writeInt(_res);
					// The filled array is written after the int result, matching the Proxy's read
					// order; a null array is written as length -1.
					reply.writeByteArray(_arg0copy);
					return true;
				}
				case TRANSACTION_setRegister: {
					data.enforceInterface(DESCRIPTOR);
					final byte key = data.readByte();
					final byte mask = data.readByte();
					final int value = data.readInt();
					final int _res = this.setRegister(key, mask, value);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_readBuffer: {
					data.enforceInterface(DESCRIPTOR);
					final int _arg0 = data.readInt();
					// Same output-buffer handling as getData: allocate by the sent length, fill,
					// write back after the result.
					final byte[] _arg0copy = _arg0 < 0 ? null : new byte[_arg0];
					final int _res = this.readBuffer(_arg0copy);
					reply.writeNoException();
					reply.writeInt(_res);
					reply.writeByteArray(_arg0copy);
					return true;
				}
				case TRANSACTION_fetchData: {
					data.enforceInterface(DESCRIPTOR);
					final int _arg0 = data.readInt();
					// The implementation always receives a fresh array here, never the caller's
					// bytes, so it cannot read what the caller put in.
					final byte[] _arg0copy = _arg0 < 0 ? null : new byte[_arg0];
					final int _res = this.fetchData(_arg0copy);
					reply.writeNoException();
					reply.writeInt(_res);
					reply.writeByteArray(_arg0copy);
					return true;
				}
				case TRANSACTION_readResponse: {
					data.enforceInterface(DESCRIPTOR);
					final byte _arg0 = data.readByte();
					final byte _arg1 = data.readByte();
					final byte _arg2 = data.readByte();
					final int _arg3 = data.readInt();
					// frameId's length is the fourth value, after the three bytes, because the
					// Proxy writes it last.
					final byte[] _arg3copy = _arg3 < 0 ? null : new byte[_arg3];
					final int _res = this.readResponse(_arg0, _arg1, _arg2, _arg3copy);
					reply.writeNoException();
					reply.writeInt(_res);
					reply.writeByteArray(_arg3copy);
					return true;
				}
				case TRANSACTION_open: {
					data.enforceInterface(DESCRIPTOR);
					final boolean _res = this.open();
					reply.writeNoException();
					// The boolean result is sent as 1 or 0, and the Proxy turns any nonzero int
					// into true.
					reply.writeInt((_res ? 1 : 0));
					return true;
				}
				case TRANSACTION_close: {
					data.enforceInterface(DESCRIPTOR);
					// No result follows the exception header, so the Proxy reads only
					// readException for close.
					this.close();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_reset: {
					data.enforceInterface(DESCRIPTOR);
					// Like close, reset replies with only the exception header.
					this.reset();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_exchangeData: {
					data.enforceInterface(DESCRIPTOR);
					// command and response arrive as full copies from createByteArray. Any changes
					// the implementation makes to them stay in this process and are never
					// returned.
					final byte[] _arg0 = data.createByteArray();
					final int _arg1 = data.readInt();
					final byte[] _arg2 = data.createByteArray();
					final byte _arg3 = data.readByte();
					final int _arg4 = data.readInt();
					final int _arg5 = data.readInt();
					final int _arg6 = data.readInt();
					// buffer's length sits between mode and len in the Parcel, mirroring where the
					// Proxy writes it. A negative count again stands for a null array.
					final byte[] _arg6copy = _arg6 < 0 ? null : new byte[_arg6];
					final int _arg7 = data.readInt();
					final int _arg8 = data.readInt();
					final int _res =
							this.exchangeData(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6copy,
									_arg7, _arg8);
					reply.writeNoException();
					reply.writeInt(_res);
					// Only buffer is written back; the two input arrays are not.
					reply.writeByteArray(_arg6copy);
					return true;
				}
				case TRANSACTION_unregisterCallback: {
					data.enforceInterface(DESCRIPTOR);
					// The received binder is turned back into a UhfCallback through that type's
					// own Stub.asInterface; a null binder is passed on as it arrives.
					final UhfCallback callback = UhfCallback.Stub.asInterface(data.readStrongBinder());
					this.unregisterCallback(callback);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_registerCallback: {
					data.enforceInterface(DESCRIPTOR);
					final UhfCallback callback = UhfCallback.Stub.asInterface(data.readStrongBinder());
					// The int follows the binder, matching the Proxy's write order.
					final int id = data.readInt();
					this.registerCallback(callback, id);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getTagCount: {
					data.enforceInterface(DESCRIPTOR);
					final int _res = this.getTagCount();
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_sendFrame: {
					data.enforceInterface(DESCRIPTOR);
					final byte code2 = data.readByte();
					final int length = data.readInt();
					final byte flag = data.readByte();
					final byte ext = data.readByte();
					// tmp is the fifth value read and is an input copy only; nothing but the int
					// result is written back.
					final byte[] tmp = data.createByteArray();
					final int _res = this.sendFrame(code2, length, flag, ext, tmp);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_setOption: {
					data.enforceInterface(DESCRIPTOR);
					// Two bytes read in the order the Proxy writes identifier then data, and
					// passed to setOption in that order.
					final byte power = data.readByte();
					final byte select = data.readByte();
					final int _res = this.setOption(power, select);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_compareData: {
					data.enforceInterface(DESCRIPTOR);
					final byte[] left = data.createByteArray();
					final int length = data.readInt();
					final byte[] right = data.createByteArray();
					final int _res = this.compareData(left, length, right);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_verifyData: {
					data.enforceInterface(DESCRIPTOR);
					// The four values are read as array, int, array, int; swapping an array read
					// with an int read would misinterpret the lengths that follow.
					final byte[] expected = data.createByteArray();
					final int expectedLength = data.readInt();
					final byte[] actual = data.createByteArray();
					final int actualLength = data.readInt();
					final int _res =
							this.verifyData(expected, expectedLength, actual, actualLength);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_addListener: {
					data.enforceInterface(DESCRIPTOR);
					// Same shape as the registerCallback case but dispatched to addListener.
					final UhfCallback callback = UhfCallback.Stub.asInterface(data.readStrongBinder());
					final int arg1 = data.readInt();
					this.addListener(callback, arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_queryState: {
					data.enforceInterface(DESCRIPTOR);
					final byte index = data.readByte();
					final int _res = this.queryState(index);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_processFrame: {
					data.enforceInterface(DESCRIPTOR);
					final byte[] _arg0 = data.createByteArray();
					final int arg1 = data.readInt();
					final byte[] _arg2 = data.createByteArray();
					final byte arg3 = data.readByte();
					final int arg4 = data.readInt();
					final int arg5 = data.readInt();
					// The third array is read last and, like the other two, is not returned to the
					// caller.
					final byte[] _arg6 = data.createByteArray();

					final int _res = this.processFrame(_arg0, arg1, _arg2, arg3, arg4, arg5, _arg6);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_transferBlock: {
					data.enforceInterface(DESCRIPTOR);
					final byte[] _arg0 = data.createByteArray();
					final int arg1 = data.readInt();
					final byte[] _arg2 = data.createByteArray();
					final byte arg3 = data.readByte();
					final int arg4 = data.readInt();
					final int arg5 = data.readInt();
					// Nine values in a fixed sequence; transferBlock and processData read
					// identical layouts, so a Proxy using the wrong code would still parse but run
					// the other method.
					final byte[] _arg6 = data.createByteArray();
					final int arg7 = data.readInt();
					final int arg8 = data.readInt();

					final int _res =
							this.transferBlock(_arg0, arg1, _arg2, arg3, arg4, arg5, _arg6, arg7, arg8);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_processData: {
					data.enforceInterface(DESCRIPTOR);
					final byte[] _arg0 = data.createByteArray();
					final int arg1 = data.readInt();
					final byte[] _arg2 = data.createByteArray();
					final byte arg3 = data.readByte();
					final int arg4 = data.readInt();
					final int arg5 = data.readInt();
					// All three arrays are input copies; the reply carries only the int result.
					final byte[] _arg6 = data.createByteArray();
					final int arg7 = data.readInt();
					final int arg8 = data.readInt();

					final int _res = this.processData(_arg0, arg1, _arg2, arg3, arg4, arg5, _arg6, arg7, arg8);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;

				}
				case TRANSACTION_readBytes: {
					data.enforceInterface(DESCRIPTOR);
					final int _arg0 = data.readInt();
					// The buffer is allocated from the first int before arg1 and arg2 are read,
					// which is fine because the reads are sequential and the count was written
					// first.
					final byte[] _arg0copy = _arg0 < 0 ? null : new byte[_arg0];
					final int arg1 = data.readInt();
					final int arg2 = data.readInt();

					final int _res = this.readBytes(_arg0copy, arg1, arg2);
					reply.writeNoException();
					reply.writeInt(_res);
					// The output buffer follows the int result, as in the other copy-back cases.
					reply.writeByteArray(_arg0copy);
					return true;
				}
				case TRANSACTION_writeData: {
					data.enforceInterface(DESCRIPTOR);
					// arg0 arrives with its contents and is not written back.
					final byte[] _arg0 = data.createByteArray();
					final int arg1 = data.readInt();
					final int arg2 = data.readInt();

					final int _res = this.writeData(_arg0, arg1, arg2);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_setTagListener: {
					data.enforceInterface(DESCRIPTOR);
					// The listener binder is turned back into a Uhf6BCallback through that type's
					// own Stub.asInterface.
					final Uhf6BCallback _arg0 = Uhf6BCallback.Stub.asInterface(data.readStrongBinder());
					this.setTagListener(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_writeTagBlock: {
					data.enforceInterface(DESCRIPTOR);
					final byte[] _arg0 = data.createByteArray();
					final int arg1 = data.readInt();
					final int arg2 = data.readInt();
					final int arg3 = data.readInt();
					// arg3's length is read third among the ints, after arg1 and arg2 and before
					// arg4, mirroring the Proxy; negative means null.
					final byte[] _arg3copy = arg3 < 0 ? null : new byte[arg3];
					final int arg4 = data.readInt();
					final int arg5 = data.readInt();

					final int _res =
							this.writeTagBlock(_arg0, arg1, arg2, _arg3copy, arg4, arg5);
					reply.writeNoException();
					reply.writeInt(_res);
					// Only arg3 is written back; arg0 is an input copy.
					reply.writeByteArray(_arg3copy);
					return true;
				}
				case TRANSACTION_transferBuffer: {
					data.enforceInterface(DESCRIPTOR);
					final byte[] _arg0 = data.createByteArray();
					final int arg1 = data.readInt();
					final int arg2 = data.readInt();
					// Both arrays here come from createByteArray and are inputs only.
					final byte[] _arg3 = data.createByteArray();
					final int arg4 = data.readInt();
					final int arg5 = data.readInt();

					final int _res =
							this.transferBuffer(_arg0, arg1, arg2, _arg3, arg4, arg5);
					reply.writeNoException();
					reply.writeInt(_res);
					return true;
				}
				case TRANSACTION_readTagData: {
					data.enforceInterface(DESCRIPTOR);
					final byte[] _arg0 = data.createByteArray();
					final int arg1 = data.readInt();
					final int arg2 = data.readInt();
					final int arg3 = data.readInt();
					// arg3 is an output buffer sized by the sent count; arg0 is an input copy.
					final byte[] _arg3copy = arg3 < 0 ? null : new byte[arg3];


					final int _res = this.readTagData(_arg0, arg1, arg2, _arg3copy);
					reply.writeNoException();
					reply.writeInt(_res);
					reply.writeByteArray(_arg3copy);
					return true;
				}
				case TRANSACTION_readTagBlock: {
					data.enforceInterface(DESCRIPTOR);
					final byte[] _arg0 = data.createByteArray();
					final int arg1 = data.readInt();
					final int arg2 = data.readInt();
					final int arg3 = data.readInt();
					// Same handling as readTagData: allocate arg3 by count, fill, return after the
					// result.
					final byte[] _arg3copy = arg3 < 0 ? null : new byte[arg3];


					final int _res = this.readTagBlock(_arg0, arg1, arg2, _arg3copy);
					reply.writeNoException();
					reply.writeInt(_res);
					reply.writeByteArray(_arg3copy);
					return true;
				}

			}
			// Codes not matched above go to Binder.onTransact, which handles the framework's own
			// codes and returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side of the interface. It holds only the remote binder, set once in the
		 * constructor and never reassigned, and keeps no adapter state of its own; every method
		 * builds fresh Parcels per call.
		 */
		private static class Proxy implements IUhfAdapter {
			private IBinder mRemote;

			Proxy(final IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			/**
			 * Not part of IUhfAdapter; it returns the same token every call writes.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void setEnabled(final boolean enable) throws RemoteException {
				// Both Parcels start as null so the finally block recycles only those that
				// Parcel.obtain actually returned.
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// Booleans are encoded as 1 or 0 to match the service side's nonzero check.
					_data.writeInt(enable ? 1 : 0);
					// Flags 0 makes the call synchronous: transact blocks until the service has
					// run the method and filled _reply. If the remote process has died, transact
					// throws RemoteException.
					this.mRemote.transact(Stub.TRANSACTION_setEnabled, _data, _reply, 0);
					// readException rethrows, in this process, an exception that the service side
					// recorded in the reply instead of results.
					_reply.readException();
				} finally {
					// Recycling in finally returns both Parcels to the pool whether the call
					// returns or throws; neither may be touched after this.
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public String getName() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getName, _data, _reply, 0);
					_reply.readException();
					// The string is read before the finally block runs, so recycling _reply cannot
					// affect the returned value.
					return _reply.readString();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public String getStringByIndex(final int index) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(index);
					this.mRemote.transact(Stub.TRANSACTION_getStringByIndex, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int getStatus() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
					_reply.readException();
					// Every int-returning method reads exactly one int after the exception header,
					// matching the single writeInt on the service side.
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public String getVersion() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int getMode() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getMode, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int readRegister(final int address) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(address);
					this.mRemote.transact(Stub.TRANSACTION_readRegister, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int setChannel(final byte channel) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written as a byte so the service's readByte sees the same position.
					_data.writeByte(channel);
					this.mRemote.transact(Stub.TRANSACTION_setChannel, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int queryRegister(final byte identifier) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByte(identifier);
					this.mRemote.transact(Stub.TRANSACTION_queryRegister, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int getInventoryCount() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getInventoryCount, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int getChannel(final byte time) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByte(time);
					this.mRemote.transact(Stub.TRANSACTION_getChannel, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int getPower() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getPower, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int setFrequency(final int freqCode) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(freqCode);
					this.mRemote.transact(Stub.TRANSACTION_setFrequency, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int setBaud(final byte mode) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByte(mode);
					this.mRemote.transact(Stub.TRANSACTION_setBaud, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int getData(final byte[] data) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null array is sent as length -1, which makes the service side pass null to
					// the implementation; otherwise only the length is sent, never the contents.
					if (null == data) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(data.length);
					}
					this.mRemote.transact(Stub.TRANSACTION_getData, _data, _reply, 0);
					_reply.readException();
					// The result is read before the array because the service writes it first.
					final int _result = _reply.readInt();
					// readByteArray copies the returned bytes into data. Parcel throws if the
					// returned length differs from data.length, so the array keeps its original
					// size.
					_reply.readByteArray(data);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int setRegister(final byte area, final byte type, final int address)
					throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByte(area);
					_data.writeByte(type);
					// Two bytes then an int, the order onTransact reads for setRegister.
					_data.writeInt(address);
					this.mRemote.transact(Stub.TRANSACTION_setRegister, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int readBuffer(final byte[] data) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same output-buffer encoding as getData: length only, or -1 for null.
					if (null == data) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(data.length);
					}
					this.mRemote.transact(Stub.TRANSACTION_readBuffer, _data, _reply, 0);
					_reply.readException();
					final int _result = _reply.readInt();
					// Copies the service-filled bytes into the caller's array in place; no new
					// array is returned.
					_reply.readByteArray(data);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int fetchData(final byte[] data) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					if (null == data) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(data.length);
					}
					this.mRemote.transact(Stub.TRANSACTION_fetchData, _data, _reply, 0);
					_reply.readException();
					final int _result = _reply.readInt();
					// After this, data holds what the implementation wrote into its fresh array.
					// Positions it did not write come back as zero.
					_reply.readByteArray(data);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int readResponse(final byte mask,
									final byte idx,
									final byte high,
									final byte[] frameId) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByte(mask);
					_data.writeByte(idx);
					_data.writeByte(high);
					// frameId's length is written after the three bytes, the position onTransact
					// reads it from.
					if (null == frameId) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(frameId.length);
					}
					this.mRemote.transact(Stub.TRANSACTION_readResponse, _data, _reply, 0);
					_reply.readException();
					final int _result = _reply.readInt();
					// The filled frameId bytes overwrite the caller's array.
					_reply.readByteArray(frameId);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public boolean open() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
					_reply.readException();
					// Any nonzero reply int is read as true.
					return 0 != _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}

			}

			@Override
			public void close() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
					_reply.readException();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}

			}

			@Override
			public void reset() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_reset, _data, _reply, 0);
					_reply.readException();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}

			}

			@Override
			public int exchangeData(final byte[] command,
									final int length1,
									final byte[] response,
									final byte id,
									final int flag,
									final int mode,
									final byte[] buffer,
									final int len,
									final int cmd) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeByteArray sends a null array as -1, which the service's createByteArray
					// turns back into null; non-null arrays go with their full contents.
					_data.writeByteArray(command);
					_data.writeInt(length1);
					_data.writeByteArray(response);
					_data.writeByte(id);
					_data.writeInt(flag);
					_data.writeInt(mode);
					// buffer is the only array sent by length alone, and its slot sits after mode,
					// matching onTransact.
					if (null == buffer) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(buffer.length);
					}
					_data.writeInt(len);
					_data.writeInt(cmd);
					this.mRemote.transact(Stub.TRANSACTION_exchangeData, _data, _reply, 0);
					_reply.readException();
					final int _result = _reply.readInt();
					// Only buffer is refreshed from the reply; command and response are never
					// changed in the caller.
					_reply.readByteArray(buffer);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public void setTagListener(final Uhf6BCallback listener) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder so the service receives null.
					_data.writeStrongBinder((null != listener ? listener.asBinder() : null));
					this.mRemote.transact(Stub.TRANSACTION_setTagListener, _data, _reply, 0);
					_reply.readException();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public void registerCallback(final UhfCallback callback, final int type)
					throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// The binder goes first and the int second, the order onTransact reads them.
					_data.writeStrongBinder((null != callback) ? callback.asBinder() : null);
					_data.writeInt(type);
					this.mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public void unregisterCallback(final UhfCallback callback) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// Sends only the callback's binder; the reply holds just the exception header.
					_data.writeStrongBinder((null != callback) ? callback.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int getTagCount() throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getTagCount, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int sendFrame(byte arg0, int arg1, byte arg2, byte arg3, byte[] arg4)
					throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByte(arg0);
					_data.writeInt(arg1);
					_data.writeByte(arg2);
					_data.writeByte(arg3);
					// arg4 is sent whole after the three scalars and is not read back.
					_data.writeByteArray(arg4);
					this.mRemote.transact(Stub.TRANSACTION_sendFrame, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int setOption(byte identifier, byte data) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByte(identifier);
					// identifier then data, matching the two readByte calls on the service side.
					_data.writeByte(data);
					this.mRemote.transact(Stub.TRANSACTION_setOption, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int compareData(final byte[] arg0, final int arg1, final byte[] arg2)
					throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					// Both arrays are sent with their contents around the int; the caller's arrays
					// are left unchanged.
					_data.writeByteArray(arg2);
					this.mRemote.transact(Stub.TRANSACTION_compareData, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int verifyData(final byte[] arg0, final int arg1, final byte[] arg2,
								  final int arg3) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeByteArray(arg2);
					// The trailing int follows the second array, completing the four-value layout
					// onTransact expects.
					_data.writeInt(arg3);
					this.mRemote.transact(Stub.TRANSACTION_verifyData, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public void addListener(final UhfCallback arg0, final int arg1)
					throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null arg0 crosses as a null binder, the same rule as registerCallback.
					_data.writeStrongBinder(null != arg0 ? arg0.asBinder() : null);
					_data.writeInt(arg1);
					this.mRemote.transact(Stub.TRANSACTION_addListener, _data, _reply, 0);
					_reply.readException();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int queryState(final byte arg0) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByte(arg0);
					this.mRemote.transact(Stub.TRANSACTION_queryState, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int processFrame(final byte[] arg0, final int arg1, final byte[] arg2,
									final byte arg3, final int arg4, final int arg5, final byte[] arg6)
					throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeByteArray(arg2);
					_data.writeByte(arg3);
					_data.writeInt(arg4);
					_data.writeInt(arg5);
					// The third array is written last and sent whole; processFrame has no output
					// array.
					_data.writeByteArray(arg6);
					this.mRemote.transact(Stub.TRANSACTION_processFrame, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int transferBlock(final byte[] arg0, final int arg1, final byte[] arg2,
									 final byte arg3, final int arg4, final int arg5, final byte[] arg6,
									 final int arg7, final int arg8) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeByteArray(arg2);
					_data.writeByte(arg3);
					_data.writeInt(arg4);
					_data.writeInt(arg5);
					// Field order must stay identical to the transferBlock case in onTransact:
					// array, int, array, byte, int, int, array, int, int.
					_data.writeByteArray(arg6);
					_data.writeInt(arg7);
					_data.writeInt(arg8);
					this.mRemote.transact(Stub.TRANSACTION_transferBlock, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int processData(final byte[] arg0, final int arg1, final byte[] arg2,
								   final byte arg3, final int arg4, final int arg5, final byte[] arg6,
								   final int arg7, final int arg8) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeByteArray(arg2);
					_data.writeByte(arg3);
					_data.writeInt(arg4);
					_data.writeInt(arg5);
					// Same order as transferBlock, but sent under TRANSACTION_processData so the
					// service calls processData.
					_data.writeByteArray(arg6);
					_data.writeInt(arg7);
					_data.writeInt(arg8);
					this.mRemote.transact(Stub.TRANSACTION_processData, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int readBytes(final byte[] arg0, final int arg1, final int arg2)
					throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// arg0 is output only: its length, or -1 for null, is sent before the two
					// ints.
					if (null == arg0) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(arg0.length);
					}
					_data.writeInt(arg1);
					_data.writeInt(arg2);
					this.mRemote.transact(Stub.TRANSACTION_readBytes, _data, _reply, 0);
					_reply.readException();
					final int _result = _reply.readInt();
					// Fills arg0 in place from the reply after the int result has been read.
					_reply.readByteArray(arg0);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int writeData(final byte[] arg0, final int arg1, final int arg2)
					throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					// arg0 is sent with its contents and is not refreshed from the reply.
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeInt(arg2);
					this.mRemote.transact(Stub.TRANSACTION_writeData, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int writeTagBlock(final byte[] arg0, final int arg1, final int arg2,
									 final byte[] arg3, final int arg4, final int arg5) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeInt(arg2);
					// arg3 is sent by length only, between arg2 and arg4; its original contents
					// are not transmitted.
					if (null == arg3) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(arg3.length);
					}
					_data.writeInt(arg4);
					_data.writeInt(arg5);
					this.mRemote.transact(Stub.TRANSACTION_writeTagBlock, _data, _reply, 0);
					_reply.readException();
					final int _result = _reply.readInt();
					// arg3 is overwritten with the bytes the implementation produced, and arg0
					// stays as the caller left it.
					_reply.readByteArray(arg3);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int transferBuffer(final byte[] arg0, final int arg1, final int arg2,
									  final byte[] arg3, final int arg4, final int arg5) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeInt(arg2);
					// The second array is sent whole, so transferBuffer returns nothing but its
					// int result.
					_data.writeByteArray(arg3);
					_data.writeInt(arg4);
					_data.writeInt(arg5);
					this.mRemote.transact(Stub.TRANSACTION_transferBuffer, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int readTagData(final byte[] arg0,
								   final int arg1,
								   final int arg2,
								   final byte[] arg3) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeInt(arg2);
					// arg3 is the output buffer: its length goes last, and the service allocates a
					// matching fresh array.
					if (null == arg3) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(arg3.length);
					}

					this.mRemote.transact(Stub.TRANSACTION_readTagData, _data, _reply, 0);
					_reply.readException();
					final int _result = _reply.readInt();
					// Copies the returned bytes into arg3; a size mismatch makes Parcel throw
					// rather than truncate.
					_reply.readByteArray(arg3);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}

			@Override
			public int readTagBlock(final byte[] arg0,
									final int arg1,
									final int arg2,
									final byte[] arg3) throws RemoteException {
				Parcel _data = null;
				Parcel _reply = null;
				try {
					_data = Parcel.obtain();
					_reply = Parcel.obtain();
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(arg0);
					_data.writeInt(arg1);
					_data.writeInt(arg2);
					// Same encoding as readTagData: arg0 sent whole, arg3 by length only.
					if (null == arg3) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(arg3.length);
					}

					this.mRemote.transact(Stub.TRANSACTION_readTagBlock, _data, _reply, 0);
					_reply.readException();
					final int _result = _reply.readInt();
					// arg3 receives the service-filled bytes, read after the int result.
					_reply.readByteArray(arg3);
					return _result;
				} finally {
					if (null != _reply) {
						_reply.recycle();
					}
					if (null != _data) {
						_data.recycle();
					}
				}
			}
		}
	}
}
