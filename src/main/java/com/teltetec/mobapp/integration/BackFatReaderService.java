/*
 * Runs a bound Android service that keeps a single BLE GATT connection to a measuring device and
 * turns its notifications and reads into app broadcasts. A client binds, calls initialize, and
 * then calls connectToStoredDevice or disconnect. The GATT callback object reports link changes as
 * action broadcasts, starts service discovery once connected, and then enables notifications on
 * the data, status and record characteristics. Each notified value and each successful read passes
 * through broadcastCharacteristic. That method decodes measurement frames into field extras,
 * chains a status byte into an ear-tag read, and chains a record byte into a state read. The
 * bluetoothGatt handle and the mode byte are shared between the callback threads and the public
 * methods.
 */
package com.teltetec.mobapp.integration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.ResourceIds;
import com.teltetec.mobapp.model.EarTag;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Lint's permission check is silenced for the whole class; many GATT calls are instead guarded at
 * run time by checkConnectPermission, which makes them do nothing when BLUETOOTH_CONNECT is
 * missing.
 */
@SuppressLint("MissingPermission")
public class BackFatReaderService extends Service {
	private final static String TAG = BackFatReaderService.class.getSimpleName();

	/**
	 * Values held in connectionState; they are written by connect and by the connection callback.
	 */
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	
	/**
	 * First-byte values of a record characteristic value that broadcastCharacteristic accepts; any
	 * other first byte resets mode to 0.
	 */
	public final static int MODE_STANDBY = 18;
	public final static int MODE_MEASURING = 19;

	/**
	 * Actions sent with sendBroadcast; of these, only ACTION_DATA_AVAILABLE intents carry the
	 * extras below.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.teltetec.mobapp.integration.backfat.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.teltetec.mobapp.integration.backfat.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.teltetec.mobapp.integration.backfat.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.teltetec.mobapp.integration.backfat.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.teltetec.mobapp.integration.backfat.EXTRA_DATA";
	/**
	 * Each field extra holds a single byte, while EXTRA_IS_OK and EXTRA_COPY hold booleans.
	 */
	public final static String EXTRA_FIELD_1 = "com.teltetec.mobapp.integration.backfat.1";
	public final static String EXTRA_FIELD_2 = "com.teltetec.mobapp.integration.backfat.2";
	public final static String EXTRA_FIELD_3 = "com.teltetec.mobapp.integration.backfat.3";
	public final static String EXTRA_COPY = "com.teltetec.mobapp.integration.backfat.copy";
	public final static String EXTRA_IS_OK = "com.teltetec.mobapp.integration.backfat.isOk";

	/**
	 * Used by hasDataService: a device counts as having a data service if it offers either this
	 * service and characteristic pair or the second pair.
	 */
	public final static UUID DATA_SERVICE_UUID =
			UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public final static UUID DATA_CHARACTERISTIC_UUID =
			UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

	public final static UUID SECOND_SERVICE_UUID =
			UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
	public final static UUID SECOND_CHARACTERISTIC_UUID =
			UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");

	/**
	 * The status characteristic notifies; a first byte of 2 makes the service read
	 * COMMAND_READ_UUID from the same service, and that value is decoded into an ear-tag number.
	 */
	private final static UUID STATUS_SERVICE_UUID =
			UUID.fromString("0000ff16-0000-1000-8000-00805f9b34fb");
	private final static UUID STATUS_CHARACTERISTIC_UUID =
			UUID.fromString("0000ff18-0000-1000-8000-00805f9b34fb");

	private final static UUID COMMAND_READ_UUID =
			UUID.fromString("0000ff19-0000-1000-8000-00805f9b34fb");

	/**
	 * The record and state characteristics are looked up under this service.
	 */
	private final static UUID CONFIG_SERVICE_UUID =
			UUID.fromString("0000ff1b-0000-1000-8000-00805f9b34fb");

	private final static UUID ALT_SERVICE_UUID =
			UUID.fromString("0000ff1c-0000-1000-8000-00805f9b34fb");

	private final static UUID ALT_SERVICE_2_UUID =
			UUID.fromString("0000ffdd-0000-1000-8000-00805f9b34fb");

	private final static UUID RECORD_CHARACTERISTIC_UUID =
			UUID.fromString("0000ff1d-0000-1000-8000-00805f9b34fb");

	private final static UUID ALT_CHARACTERISTIC_UUID =
			UUID.fromString("0000ffde-0000-1000-8000-00805f9b34fb");

	private final static UUID STATE_CHARACTERISTIC_UUID =
			UUID.fromString("0000ff1e-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Last accepted record byte (MODE_STANDBY or MODE_MEASURING), or 0; it decides EXTRA_IS_OK for
	 * state values.
	 */
	private int mode;
	/**
	 * Address of the last new connection; connect compares against it to decide whether to reuse
	 * bluetoothGatt.
	 */
	private String deviceAddress;

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothManager bluetoothManager;
	private int connectionState = STATE_DISCONNECTED;
	/**
	 * Current GATT client; null before the first connect and after closeGatt.
	 */
	private BluetoothGatt bluetoothGatt;

	/**
	 * Sends an intent with no extras, so receivers can only tell events apart by action.
	 */
	private void broadcastAction(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	// Various callback methods defined by the BLE API.
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		// Turns on notifications for a characteristic in two stages: this descriptor write, then
		// the local flag in onDescriptorWrite once the peripheral confirms the write.
		private void enableNotification(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int retries) {
			// Client characteristic configuration descriptor from the Bluetooth standard; writing
			// ENABLE_NOTIFICATION_VALUE to it asks the peripheral to notify.
			UUID uuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// callback invoked (onDescriptorWrite) to call setCharacteristicNotification
			if (!checkConnectPermission()) {
				return;
			}
			// writeDescriptor returns false when the write can't be started, for example while
			// another GATT operation is still pending, so the write is retried on a background
			// thread after 300 ms until retries reaches 0.
			if (!gatt.writeDescriptor(descriptor)) {
				if (retries > 0) {
					Thread thread = new Thread(() -> {
						try {
							Thread.sleep(300);
						} catch (InterruptedException ex) {
						}
						enableNotification(gatt, characteristic, retries - 1);
					});
					thread.setDaemon(true);
					thread.start();
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Every notification goes through the same decoding as a read result, so receivers
			// can't tell the two apart.
			broadcastCharacteristic(gatt, ACTION_DATA_AVAILABLE, characteristic);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Failed reads are dropped, which also ends any status-to-ear-tag or record-to-state
			// chain.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastCharacteristic(gatt, ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			// A non-success status leaves connectionState unchanged and sends no broadcast, unless
			// the link was lost (out of range or the meter switched off).
			if (status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_DISCONNECTED) {
				return;
			}
			String intentAction;
			// CONNECTED is broadcast before discovery starts, so receivers always see it before
			// SERVICES_DISCOVERED.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				intentAction = ACTION_GATT_CONNECTED;
				connectionState = STATE_CONNECTED;
				broadcastAction(intentAction);
				Log.i(TAG, "Connected to GATT server.");
				if (!checkConnectPermission()) {
					return;
				}
				// Discovery runs on the stored client; the boolean only reports whether discovery
				// started, and the result arrives in onServicesDiscovered.
				Log.i(TAG, "Attempting to start service discovery:" +
						bluetoothGatt.discoverServices());

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				intentAction = ACTION_GATT_DISCONNECTED;
				connectionState = STATE_DISCONNECTED;
				Log.i(TAG, "Disconnected from GATT server.");
				broadcastAction(intentAction);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			// Setting the local flag only after a confirmed write means status and record
			// notifications are forwarded only once the peripheral has accepted the subscription.
			if (status == BluetoothGatt.GATT_SUCCESS && checkConnectPermission()) {
				gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true);
			}
		}

		@Override
		// New services discovered
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Broadcast before notifications are set up, so a receiver can call getServices
				// straight away.
				broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
				BluetoothGattService service = gatt.getService(DATA_SERVICE_UUID);
				if (service != null) {
					BluetoothGattCharacteristic characteristic = service.getCharacteristic(DATA_CHARACTERISTIC_UUID);
					if (characteristic != null) {
						if (!checkConnectPermission()) {
							return;
						}
						// The data characteristic only gets the local flag; no descriptor is
						// written for it.
						gatt.setCharacteristicNotification(characteristic, true);
					}
				}
				service = gatt.getService(STATUS_SERVICE_UUID);
				if (service != null) {
					BluetoothGattCharacteristic characteristic = service.getCharacteristic(STATUS_CHARACTERISTIC_UUID);
					if (characteristic != null) {
						// A value of 4 allows up to five write attempts about 300 ms apart; the
						// record write below may collide with this pending one, and the retry
						// covers that case.
						enableNotification(gatt, characteristic, 4);
					}
				}
				service = gatt.getService(CONFIG_SERVICE_UUID);
				if (service != null) {
					var characteristic = service.getCharacteristic(RECORD_CHARACTERISTIC_UUID);
					if (characteristic != null) {
						enableNotification(gatt, characteristic, 4);
					}
				}
			}
		}
	};

	/**
	 * Decodes a characteristic value by its UUID, and either broadcasts measurement extras or
	 * starts a follow-up read whose result comes back here through onCharacteristicRead.
	 */
	private void broadcastCharacteristic(BluetoothGatt gatt, final String action,
			final BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);

		if (DATA_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
			final byte[] data = characteristic.getValue();
			// Frame with header FF FE and at least 6 bytes; for example, FF FE 05 0A 0F 01 gives
			// fields 5, 10 and 15 with isOk and copy set to true, while a last byte of 0 sets both
			// to false.
			if (data != null && data.length >= 6
					&& data[0] == (byte) 0xff && data[1] == (byte) 0xfe) {
				intent.putExtra(EXTRA_FIELD_1, data[2]);
				intent.putExtra(EXTRA_FIELD_2, data[3]);
				intent.putExtra(EXTRA_FIELD_3, data[4]);
				intent.putExtra(EXTRA_IS_OK, data[5] != 0);
				intent.putExtra(EXTRA_COPY, data[5] != 0);
				sendBroadcast(intent);
			} else if (data != null && data.length > 0) {
				// Any other non-empty value is recorded as its text followed by each byte in two
				// hex digits and a space, for example 41 42 giving "AB\n41 42 ".
				final StringBuilder stringBuilder = new StringBuilder(data.length);
				for (byte byteChar : data)
					stringBuilder.append(String.format("%02X ", byteChar));
				intent.putExtra(EXTRA_DATA, new String(data) + "\n" +
						stringBuilder.toString());
			}
		} else if (STATUS_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
			byte[] data = characteristic.getValue();
			// Only a first byte of 2 triggers the ear-tag read; other status values are ignored.
			if (data != null && data.length >= 1 && data[0] == 2) {
				BluetoothGattCharacteristic c = characteristic.getService().getCharacteristic(COMMAND_READ_UUID);
				if (c != null) {
					if (!checkConnectPermission()) {
						return;
					}
					gatt.readCharacteristic(c);
				}
			}
		} else if (COMMAND_READ_UUID.equals(characteristic.getUuid())) {
			byte[] data = characteristic.getValue();
			if (data.length >= 8) {
				// Country uses byte 0 plus the low two bits of byte 1, and the tag number uses
				// bytes 2 to 6 in little-endian order. Example: 84 03 01 00 00 00 00 gives country
				// 900 and number 1, formatted as "900000000000001".
				int country = (data[0] & 0xff) | ((data[1] & 0x03) << 8);
				long rfid = ((long)(data[2] & 0xff)) | (((long)(data[3] & 0xff)) << 8) |
					(((long)(data[4] & 0xff)) << 16) | (((long)(data[5] & 0xff)) << 24) |
					(((long)(data[6] & 0xff)) << 32);
				String fullRfid = String.format(Locale.US, "%03d%012d", country, rfid);
				// The tag goes out through EarTag's own broadcast as a low-frequency tag, not as
				// ACTION_DATA_AVAILABLE.
				EarTag.broadcastTag(BackFatReaderService.this, EarTag.RfidType.LF, fullRfid);
			}
		} else if (RECORD_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
			byte[] data = characteristic.getValue();
			if (data != null && data.length >= 1 && (data[0] == MODE_STANDBY ||
					data[0] == MODE_MEASURING)) {
				// Stored before the state read so the state branch can set EXTRA_IS_OK from it.
				mode = data[0];
				BluetoothGattCharacteristic c = characteristic.getService().getCharacteristic(STATE_CHARACTERISTIC_UUID);
				if (c != null) {
					gatt.readCharacteristic(c);
				}
			} else {
				mode = 0;
			}
		} else if (STATE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
			byte[] data = characteristic.getValue();
			if (data.length >= 8) {
				String field = null;
				// Byte 1 chooses the field (1 to 3) and byte 0 is its value; any other selector
				// sends nothing. Example: 2A 02 and six more bytes, with mode set to
				// MODE_MEASURING, broadcast FIELD_2 = 42 with copy and isOk set to true.
				switch (data[1]) {
					case 1 -> field = EXTRA_FIELD_1;
					case 2 -> field = EXTRA_FIELD_2;
					case 3 -> field = EXTRA_FIELD_3;
				}
				if (field != null) {
					intent.putExtra(field, data[0]);
					intent.putExtra(EXTRA_COPY, true);
					intent.putExtra(EXTRA_IS_OK, mode == MODE_MEASURING);
					sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * When BLUETOOTH_CONNECT is not granted, this shows a long toast and returns false, and
	 * callers skip their GATT call. The toast is shown on the main thread, since the GATT
	 * callbacks and the retry thread have no looper.
	 */
	private boolean checkConnectPermission() {
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), ResourceIds.StringIds.warning_bluetooth_permission_missing, Toast.LENGTH_LONG).show());
			return false;
		}
		return true;
	}
	/**
	 * Requires initialize to have set bluetoothAdapter. A true result means a connection attempt
	 * started, not that the device is connected; the outcome arrives in onConnectionStateChange.
	 */
	private boolean connect(final String address) {
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device.  Try to reconnect.
		if (deviceAddress != null && address.equals(deviceAddress)
				&& bluetoothGatt != null) {
			Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			if (!checkConnectPermission()) {
				return false;
			}
			// Reuses the existing client for the same address, for example after disconnect, which
			// keeps bluetoothGatt.
			if (bluetoothGatt.connect()) {
				connectionState = STATE_CONNECTING;
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the autoConnect
		// parameter to false.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		// The address is stored only once a new client exists, so a later call with the same
		// address takes the reuse path.
		deviceAddress = address;
		connectionState = STATE_CONNECTING;
		return true;
	}
	
	/**
	 * Static, so it can be used on any discovered client: it returns true if either service and
	 * characteristic pair is present.
	 */
	public static boolean hasDataService(BluetoothGatt gatt) {
		BluetoothGattService service1 = gatt.getService(DATA_SERVICE_UUID);
		BluetoothGattService service2 = gatt.getService(SECOND_SERVICE_UUID);
		return (service1 != null && service1.getCharacteristic(DATA_CHARACTERISTIC_UUID) != null) || 
				(service2 != null && service2.getCharacteristic(SECOND_CHARACTERISTIC_UUID) != null);
	}

	public void closeGatt() {
		if (bluetoothGatt == null) {
			return;
		}
		if (!checkConnectPermission()) {
			return;
		}
		bluetoothGatt.close();
		// Cleared so that the next connect builds a new client instead of reusing a closed one.
		bluetoothGatt = null;
	}
	
	public boolean connectToStoredDevice() {
		// The address comes from the application object; if none is stored, no connection is
		// attempted and false is returned.
		String address = ((TelteTecApplication)getApplication()).getBackFatReaderAddress();
		if (address != null) {
			return connect(address);
		}
		return false;
	}

	/**
	 * Gives in-process clients a direct reference to this service after binding.
	 */
	public class LocalBinder extends Binder {
		public BackFatReaderService getService() {
			return BackFatReaderService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding releases the GATT client, so a later bind must call connectToStoredDevice
		// again.
		closeGatt();
		return super.onUnbind(intent);
	}

	private final IBinder binder = new LocalBinder();

	/**
	 * Only asks the link to drop, leaving bluetoothGatt in place; the DISCONNECTED broadcast
	 * follows from the callback.
	 */
	public void disconnect() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (!checkConnectPermission()) {
			return;
		}
		bluetoothGatt.disconnect();
	}

	/**
	 * Returns null when no client exists; the list is filled only after discovery has succeeded.
	 */
	public List<BluetoothGattService> getServices() {
		if (bluetoothGatt == null) {
			return null;
		}
		return bluetoothGatt.getServices();
	}

	/**
	 * Must run before connect, which fails while bluetoothAdapter is null; the manager is fetched
	 * once, and the adapter is fetched again on every call.
	 */
	public boolean initialize() {
		if (bluetoothManager == null) {
			bluetoothManager =
					(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Starts an asynchronous read whose value arrives through onCharacteristicRead and
	 * broadcastCharacteristic.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (!checkConnectPermission()) {
			return;
		}
		bluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Only changes the local flag and writes no descriptor, unlike the callback's
	 * enableNotification.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (!checkConnectPermission()) {
			return;
		}
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}
}
