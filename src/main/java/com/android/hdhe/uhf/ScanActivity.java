/*
 * A screen for continuous tag inventory. onCreate opens serial port 13 at 115200 baud, builds
 * rfid.RfidReader, and starts one InventoryThread. That thread loops while running is true and
 * polls reader.inventory only while scanning is set. Each EPC it finds is converted to hex and
 * passed to recordTag, which updates the shared tagRecords list and rebuilds the list adapter on
 * the UI thread, so every list change happens on that thread. A successful connect makes the scan
 * toggle clickable and greys out the connect button. onDestroy stops the thread and joins it
 * before closing the streams and the port.
 */
package com.android.hdhe.uhf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.hdhe.uhf.reader.SerialPort;
import com.android.hdhe.uhf.reader.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tagdata.TagRecord;

public class ScanActivity extends Activity {



	private rfid.RfidReader reader;
	private SerialPort serialPort;
	private final String logTag = "MainActivity";

	private OutputStream outputStream;
	private InputStream inputStream;

	private Button clearButton, connectButton, scanToggleButton;
	private ListView tagListView;
	private List<TagRecord> tagRecords;
	private List<Map<String, Object>> tagRows;

	private final int portNumber = 13;
	private final int baudRate = 115200;
	/**
	 * Both flags are volatile because the UI thread writes them and the inventory thread reads
	 * them. Clearing running ends the loop; scanning only pauses polling.
	 */
	private volatile boolean running = true;
	private volatile boolean scanning = false;
	private InventoryThread inventoryThread;

		// Counts the tag in the record list and redraws the list on the UI thread.
		private void recordTag(final List<TagRecord> records, final String tagHex)
		{

			// Running the update on the UI thread means tagRecords is changed only on that thread,
			// the same thread that clearTags uses.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A linear search: a matching EPC has its count raised. If the last entry is
					// reached with no match, a record with count 1 is appended, and the break
					// keeps the loop from visiting that new element. For example, [A:2] plus tag B
					// gives [A:2, B:1], and plus tag A gives [A:3].
					if (!records.isEmpty()) {
						for (int index = 0; index < records.size(); index++)
						{
							TagRecord record = records.get(index);
							if (tagHex.equals(record.getEpc())) {
								record.setCount(record.getCount() + 1);
								records.set(index, record);
								break;
							}
							if (index == records.size() - 1)
							{

								TagRecord newTag = new TagRecord();
								newTag.setEpc(tagHex);
								newTag.setCount(1);
								records.add(newTag);
								break;
							}
						}

					} else {
						TagRecord newTag = new TagRecord();
						newTag.setEpc(tagHex);
						newTag.setCount(1);
						records.add(newTag);
					}

					// The rows are rebuilt from scratch with IDs starting at 1, and a new
					// SimpleAdapter is set each time, so the whole list redraws for every tag
					// recorded.
					int index = 1;
					tagRows = new ArrayList<Map<String, Object>>();
					for (TagRecord record : records) {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("ID", index++);
						row.put("EPC", record.getEpc());
						row.put("COUNT", record.getCount());
						tagRows.add(row);
					}
					tagListView
					.setAdapter(new SimpleAdapter(
							ScanActivity.this,
							tagRows,
							ResourceIds.LayoutIds.listview_item,
							new String[] { "ID", "EPC", "COUNT" },
							new int[] { ResourceIds.ViewIds.textView_id, ResourceIds.ViewIds.textView_epc,
									ResourceIds.ViewIds.textView_count }));
				}
			});

		}


	/**
	 * Loops until running is cleared. On each pass where scanning is set, it calls inventory,
	 * plays a sound once for a non-empty batch, and then records each EPC in turn.
	 */
	private class InventoryThread extends Thread {

		List<byte[]> tags = null;
		String strEPC = null;

		@Override
		public void run() {
			super.run();
			while (running) {

				if (scanning) {
					tags = reader.inventory();
					if (tags != null && !tags.isEmpty()) {
						Tools.playMedia(ScanActivity.this);
						for (byte[] epc : tags) {
							strEPC = Tools.Bytes2HexString(epc, epc.length);
							recordTag(tagRecords,strEPC);
						}
					}
					// Reset after each pass so the fields hold no stale batch between polls.
					tags = null;
					strEPC = null;
				}
			}
		}
	}

	/**
	 * Removing the list from itself empties it. Setting a null adapter blanks the view, and the
	 * next recorded tag builds a fresh adapter.
	 */
	private void clearTags() {
		tagRecords.removeAll(tagRecords);
		tagListView.setAdapter(null);
	}

	private void bindViews() {
		clearButton = (Button) findViewById(ResourceIds.ViewIds.button_clear);
		connectButton = (Button) findViewById(ResourceIds.ViewIds.button_connect);
		scanToggleButton = (Button) findViewById(ResourceIds.ViewIds.button_start);
		tagListView = (ListView) findViewById(ResourceIds.ViewIds.listView_data);

		// Created here, before onCreate starts the inventory thread that hands this list to
		// recordTag.
		tagRecords = new ArrayList<TagRecord>();

		connectButton.setOnClickListener(new ButtonClickListener());
		clearButton.setOnClickListener(new ButtonClickListener());
		scanToggleButton.setOnClickListener(new ButtonClickListener());

	}

	/**
	 * One listener class serves all three buttons and switches on the view id, so the ResourceIds
	 * values must be compile-time constants to be used as case labels.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case ResourceIds.ViewIds.button_clear:
				clearTags();
				break;
			case ResourceIds.ViewIds.button_start:
				if (!scanning) {
					scanToggleButton.setText("停止扫描");
					scanning = true;
				} else {
					scanToggleButton.setText("开始扫描");
					scanning = false;
				}
				break;
			case ResourceIds.ViewIds.button_connect:

				// A null reader, meaning the port failed to open, falls into the same retry toast
				// as a failed connect.
				if (reader != null && reader.connect()) {
					setButtonEnabled(scanToggleButton, true);
					setButtonEnabled(connectButton, false);
					connectButton.setText("已连接");
				} else {
					Toast.makeText(getApplicationContext(), "未能连接模块，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Changes only clickability and text colour; the view's enabled state is left as it is.
	 */
	private void setButtonEnabled(Button btn, boolean enabled) {
		btn.setClickable(enabled);
		if (enabled)
			btn.setTextColor(Color.BLACK);
		else
			btn.setTextColor(Color.GRAY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		setContentView(ResourceIds.LayoutIds.activity_main);

		Log.e(logTag, "On create....");

		// Views and the record list are set up before the port is opened, so a failed open still
		// leaves an empty, working screen.
		bindViews();

		try {
			// Exceptions are only logged and leave serialPort null, which is the failure signal
			// checked just below and in onDestroy.
			serialPort = new SerialPort(portNumber, baudRate, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (serialPort == null) {
			Log.e(logTag, "serialport init fail");
		} else {
			serialPort.prepare();
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			reader = new rfid.RfidReader(inputStream, outputStream);
			// The thread starts only after reader exists, so its loop calls reader without a null
			// check.
			inventoryThread = new InventoryThread();
			inventoryThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (serialPort == null) {
			// The port never opened, so there is nothing to close.
			super.onDestroy();
			return;
		}

		// Clearing running ends the loop after its current pass. The join waits for that pass, so
		// no inventory call touches the streams after they are closed.
		running = false;
		try {
			inventoryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			inputStream.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e(logTag, "onDestory****** close");
		serialPort.release();
		// portNumber is the same value used to open the port in onCreate.
		serialPort.close(portNumber);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The HOME key toggles scanning and the button text in the same way as the scan button.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (!scanning) {
				scanToggleButton.setText("停止扫描");
				scanning = true;
			} else {
				scanToggleButton.setText("开始扫描");
				scanning = false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
