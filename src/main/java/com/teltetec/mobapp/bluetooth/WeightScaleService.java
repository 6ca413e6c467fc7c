/*
 * Base for weight scale connections: it keeps a state that is broadcast on every change, reads
 * weights from a stream on a background thread and broadcasts each one from the main thread.
 * create goes through SharedScaleService, which keeps one static wrapper per context and device,
 * always builds BluetoothSerialServiceNew, and delays the release after stop by five minutes while
 * connecting or connected. When the stream ends or fails, onReadEnded runs on the main thread and
 * both streams are closed.
 */
package com.teltetec.mobapp.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltetec.mobapp.ResourceIds;
import com.teltetec.mobapp.model.EarTag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WeightScaleService implements BluetoothConnection {
	public static String ACTION_BLUETOOTH = "BLUETOOTH_ACTION";
	public static String ACTION_SCALE_STATUS = "BLUETOOTH_STATUS";
	private String tag = "BluetoothServiceNew";
	private int state = BluetoothConnection.STATE_DISCONNECTED;

	private final Context context;
	private final Toast toast;

	public static String EXTRA_WEIGHT = "BLUETOOTH_WEIGHT";

	private WeightScaleService self;

	@SuppressLint("ShowToast")
	protected WeightScaleService(Context context) {
		this.context = context;
		this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

		this.self = this;
	}

	public static BluetoothConnection create(Context context, BluetoothDevice device) {
		return SharedScaleService.obtain(context, device);
	}

	public String getString(int resIds) {
		return context.getString(resIds);
	}

	public void showMessage(int resId) {
		showToast(getString(resId));
	}

	@Override
	public EarTag.RfidType getEol() {
		return EarTag.RfidType.LF;
	}

	/**
	 * The weight text is sent as a string extra under EXTRA_WEIGHT, limited to this app's package.
	 */
	public void sendWeight(String weight) {
		Intent intent = new Intent(ACTION_BLUETOOTH);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_WEIGHT, weight);
		context.sendBroadcast(intent);
	}

	/**
	 * The state goes out as an int extra whose key is the action name itself, so receivers read it
	 * with ACTION_SCALE_STATUS as the key.
	 */
	protected synchronized void setState(int state) {
		this.state = state;

		Intent intent = new Intent(ACTION_SCALE_STATUS);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ACTION_SCALE_STATUS, state);
		context.sendBroadcast(intent);
	}

	@Override
	public synchronized int getState() {
		return state;
	}

	public void onDataReceived(String textMessage) {
		// Do nothing by default.
	}

	/**
	 * Both end runnables call onReadEnded: this one is posted when the stream reaches end of
	 * input, the other when reading throws.
	 */
	private final Runnable failureRunnable = new Runnable() {
		@Override
		public void run() {
			self.onReadEnded();
		}
	};

	private final Runnable completeRunnable = new Runnable() {
		@Override
		public void run() {
			self.onReadEnded();
		}
	};

	private class WeightPoster implements Runnable {
		final String weight;

		WeightPoster(final String weight) {
			this.weight = weight;
		}

		@Override
		public void run() {
			sendWeight(weight);
		}
	}

	/**
	 * Starts one non-daemon thread per call; it reads lines until end of stream or an IOException,
	 * posts each parsed weight to the main looper, and closes both streams when it finishes.
	 */
	public void startReading(final InputStream input, final OutputStream output) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread watcherThread = new Thread(new Runnable() {
			final BufferedReader reader;

			{
				reader = new BufferedReader(new InputStreamReader(input));
			}

			private void postWeight(final String weight) {
				handler.post(new WeightPoster(weight));
			}

			// Writes sendData first if it is not empty; run always passes an empty string. Lines
			// without a number are skipped, and the first match is posted and true returned:
			// "ST,GS, 12.50 kg" yields "12.50" and "W 7" yields "7". End of stream posts the
			// failure runnable and returns false.
			private boolean readWeight(final String sendData) throws IOException {
				if (!TextUtils.isEmpty(sendData) ) {
					output.write(sendData.getBytes());
					output.flush();
				}

				for (String data = reader.readLine(); data != null; data=reader.readLine()) {
					Matcher matcher = Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(data);
					if (matcher.find()) {
						postWeight(matcher.group(0));
						return true;
					}
				}

				postFailure();
				return false;
			}

			private void postFailure() {
				handler.post(failureRunnable);
			}

			private void postCompletion() {
				handler.post(completeRunnable);
			}

			@Override
			public void run() {
				try {
					// Each pass consumes lines up to the next weight; the loop ends only when
					// readWeight returns false at end of stream or throws.
					while (readWeight("")) {

					}
				} catch (IOException e) {
					// A read or write error is posted as completion rather than failure, though
					// both lead to onReadEnded.
					postCompletion();
				} finally {
					try {
						input.close();
					} catch (IOException e) {
						// Ignore.
					}

					try {
						output.close();
					} catch (IOException e) {
						// Ignore.
					}
				}
			}
		});

		watcherThread.setDaemon(false);
		watcherThread.setName("AllflexReaderThread");
		watcherThread.start();
	}

	public InputStream getInputStream() {
		return null;
	}

	public OutputStream getOutputStream() {
		return null;
	}

	private void showToastOnMain (String message) {
		showToast(message);
	}

	public void showToast (String message) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			toast.cancel();
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		} else {
			new Handler(Looper.getMainLooper()).post(() -> showToastOnMain(message));
		}
	}

	@Override
	public abstract void stop();

	public abstract void onReadEnded();

	private static class SharedScaleService implements BluetoothConnection {
		private static final Handler handler = new Handler();
		private static final String TAG = "BluetoothService";
		private static SharedScaleService instance;

		private final BluetoothConnection service;
		private final BluetoothDevice device;
		private final Context context;

		private SharedScaleService(BluetoothConnection service, Context context, BluetoothDevice device) {
			this.service = service;
			this.device = device;
			this.context = context;
		}

		private static WeightScaleService createService(Context context, BluetoothDevice bluetoothDevice) {
			return new BluetoothSerialServiceNew(context, bluetoothDevice, true);
		}

		/**
		 * Stops the wrapped service and clears the static slot only if it still holds this
		 * wrapper, so releasing an old wrapper leaves a newer one in place.
		 */
		private void release() {
			synchronized (SharedScaleService.class) {
				this.service.stop();
				if (instance == this)
					instance = null;
			}
		}

		private final Runnable stopRunnable = this::onDelayedStop;

		/**
		 * Shares the class monitor with release and shutdown. Pending delayed stops are cancelled;
		 * the same context and device reuse the cached wrapper. Otherwise the old wrapper is
		 * released, a connecting toast is shown and a new service is built.
		 */
		private static synchronized BluetoothConnection obtain(Context context, BluetoothDevice bluetoothDevice) {
			handler.removeCallbacksAndMessages(null);

			if (instance != null && context.equals(instance.context) && bluetoothDevice.equals(instance.device)) {
				// Re-use existing connection.
				return instance;
			}

			if (instance != null)
				instance.release();

			Toast.makeText(context, ResourceIds.StringIds.connecting_to_BT_scale, Toast.LENGTH_SHORT).show();
			WeightScaleService service =  createService(context, bluetoothDevice);
			if (service == null)
				return null;

			instance = new SharedScaleService(service, context, bluetoothDevice);
			return instance;
		}

		private void onDelayedStop() {
			release();
		}

		@Override
		public int getState() {
			return service.getState();
		}

		@Override
		public EarTag.RfidType getEol() {
			return service.getEol();
		}

		@Override
		public void stop() {
			// While connecting or connected, the release waits 5 * 60 * 1000 = 300000 ms so a
			// quick obtain can reuse the link; if postDelayed cannot schedule it, release runs at
			// once.
			int state = service.getState();
			if (state == STATE_CONNECTING || state == STATE_CONNECTED) {
				// Wait a little before actually disconnecting.
				if (!handler.postDelayed(stopRunnable, 5 * 60 * 1000)) {
					// Could not schedule?
					release();
				}
			} else {
				release();
			}
		}
	}

	/**
	 * Cancels pending delayed stops and releases the cached scale connection immediately.
	 */
	public static void shutdown() {
		synchronized (SharedScaleService.class) {
			SharedScaleService.handler.removeCallbacksAndMessages(null);
			if (SharedScaleService.instance != null)
				SharedScaleService.instance.release();
		}
	}
};
