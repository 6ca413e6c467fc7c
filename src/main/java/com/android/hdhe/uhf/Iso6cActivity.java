/*
 * A screen that reads, writes, locks and kills tags, and stops reader operations, through a reader
 * attached to a serial port. onCreate binds views and listeners first, then opens port 13 at
 * 115200 baud and builds rfid.RfidReader on its streams. If the port fails to open, reader stays
 * null and each button handler stops at readerReady with a toast. The spinner listeners store the
 * chosen indexes in fields that the click handlers read. onDestroy closes the streams and then
 * releases and closes the port, but only if the port opened.
 */
package com.android.hdhe.uhf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.hdhe.uhf.reader.SerialPort;
import com.android.hdhe.uhf.reader.Tools;
import com.teltetec.mobapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class Iso6cActivity extends Activity {

	private rfid.RfidReader reader;
	private SerialPort serialPort;

	private Spinner membankSpinner, lockSpinner;

	private EditText startAddressInput, lengthInput, dataInput, outputView,
			killPasswordInput, writeDataInput;

	private ArrayAdapter<CharSequence> membankAdapter;
	private ArrayAdapter<String> membankNameAdapter;
	private InputStream inputStream;
	private OutputStream outputStream;
	private Button readButton, writeButton, stopButton, lockButton, killButton;

	private final String protocolName = "ISO1800-6C";

	/**
	 * The order of these names matters because the spinner position is passed as the bank number:
	 * RESERVE is 0, EPC 1, TID 2, USER 3.
	 */
	private final String[] membankNames = { "RESERVE", "EPC", "TID", "USER" };

	private int membankIndex;
	private int lockSelection;
	private int startAddress;
	private int dataLength;

	  /**
	   * Matches exactly eight hex digits in either case, which is four bytes, so 0000abcd passes
	   * and ABC fails.
	   */
	  private boolean isEightHex(String str) {
	        return Pattern.matches("[a-f0-9A-F]{8}", str);
	    }
	  /**
	   * Matches one or more hex digits and does not check length parity; the write handler pads
	   * odd lengths itself.
	   */
	  private boolean isHexString(String str) {
	        return Pattern.matches("[a-f0-9A-F]+", str);
	    }

	/**
	 * Called first by every button handler. reader is null only when the port failed to open in
	 * onCreate.
	 */
	private boolean readerReady() {
		if (reader == null) {
			Toast.makeText(getApplicationContext(), "串口初始化失败",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * This must run after setContentView, because findViewById searches the inflated layout. The
	 * bank spinner gets the fixed names, and the lock spinner gets the arr_lockType array
	 * resource.
	 */
	private void bindViews() {
		membankSpinner = (Spinner) findViewById(R.id.membank_select_);
		startAddressInput = (EditText) findViewById(R.id.start_address_);
		lengthInput = (EditText) findViewById(R.id.data_length_);
		dataInput = (EditText) findViewById(R.id.operating_password_);
		readButton = (Button) findViewById(R.id.read_);
		writeButton = (Button) findViewById(R.id.write_);

		stopButton = (Button) findViewById(R.id.stop_);

		lockButton = (Button) findViewById(R.id.write_lock_);
		killButton = (Button) findViewById(R.id.kill_);
		killPasswordInput = (EditText) findViewById(R.id.kill_password_);
		writeDataInput = (EditText) findViewById(R.id.new_data_);

		outputView = (EditText) findViewById(R.id.output);

		membankNameAdapter = new ArrayAdapter<String>(Iso6cActivity.this,
				android.R.layout.simple_spinner_item, membankNames);
		membankNameAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		lockSpinner = (Spinner) findViewById(R.id.lock_sel_);
		membankAdapter = ArrayAdapter
				.createFromResource(
						this,
						ResourceIds.ArrayIds.arr_lockType,
						android.R.layout.simple_spinner_item);
		membankAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		lockSpinner.setAdapter(membankAdapter);
		membankSpinner.setAdapter(membankNameAdapter);
	}

	private void setListeners() {
		readButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String startAddStr = startAddressInput.getText().toString()
						.trim();
				String lenStr = lengthInput.getText().toString().trim();
				String pwdStr = dataInput.getText().toString().trim();
				Log.i(protocolName, "button read");
				if (!readerReady()) {
					return;
				}

				// Both strings were already trimmed, so the null tests always pass; only the empty
				// tests reject blank fields.
				if (startAddStr != null && lenStr != null
						&& !"".equals(startAddStr) && !"".equals(lenStr)) {
					// Both values are parsed as decimal, and non-numeric text throws
					// NumberFormatException, which nothing here catches.
					startAddress = Integer.parseInt(startAddStr);
					dataLength = Integer.parseInt(lenStr);
					// A length of zero is refused before anything is sent to the reader.
					if (dataLength == 0) {
						Toast.makeText(getApplicationContext(), "数据长度不能为0",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The password field is decoded as hex with no format check on this read path,
					// unlike the write path.
					byte[] ret = reader.readData(membankIndex, startAddress,
							dataLength, Tools.HexString2Bytes(pwdStr));
					if (ret != null) {
						// The reply is split by length: the last dataLength*4 characters are shown
						// as Data and everything before them as EPC. For example, a 40-character
						// result with dataLength 2 gives EPC from characters 0 to 31 and Data from
						// 32 to 39. A result shorter than dataLength*4 makes substring throw.
						String result = Tools.Bytes2HexString(ret, ret.length);
						outputView
								.append(" EPC:"
										+ result.substring(
												0,
												result.length() - dataLength * 4)
										+ "\n");
						outputView.append(" Data:"
								+ result.substring(result.length() - dataLength
										* 4, result.length()) + "\n\n");
						Log.e(protocolName,
								Tools.Bytes2HexString(ret, ret.length));
						try {
							// This sleep runs on the UI thread, so the screen is blocked for one
							// second after each successful read.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), "读取数据失败",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "起始地址和数据长度不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		writeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!readerReady()) {
					return;
				}
				String startAdd = startAddressInput.getText().toString().trim();
				if ("".equals(startAdd)) {
					Toast.makeText(getApplicationContext(), "起始地址不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Parsed as decimal, with the same uncaught NumberFormatException as the read
				// path.
				startAddress = Integer.parseInt(startAdd);
				
				Log.i(protocolName, "button write");
				String writeDataStr = writeDataInput.getText().toString()
						.trim();
				// Despite its name, lenStr holds the access password, taken from the same field
				// that reads use.
				String lenStr = dataInput.getText().toString().trim();
				// Writes need exactly eight hex digits here; otherwise the handler shows the
				// password-error toast.
				if (lenStr != null
						&& Iso6cActivity.this.isEightHex(lenStr)) {
					byte[] password = Tools.HexString2Bytes(lenStr);
					if (writeDataStr != null && !"".equals(writeDataStr)) {
						if (Iso6cActivity.this
								.isHexString(writeDataStr)) {
							// Odd-length hex is padded with a trailing 0 to make whole bytes. For
							// example, ABC becomes ABC0, so the word count passed below is 4/2 =
							// 2.
							if (writeDataStr.length() % 2 != 0) {
								writeDataStr += "0";
							}
							byte[] wdata = Tools.HexString2Bytes(writeDataStr);
							// The boolean result only chooses between the success toast and the
							// failure toast.
							boolean result = reader.writeData(password, membankIndex, startAddress, writeDataStr.length() / 2, wdata);
							if(result)
								Toast.makeText(getApplicationContext(), "写数据成功", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(getApplicationContext(), "写数据失败", Toast.LENGTH_SHORT).show();
						}	
						else
						{
							Toast.makeText(getApplicationContext(), "写入的数据有误，请重新输入", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "写入数据为空，请输入",
								Toast.LENGTH_SHORT).show();
					}
				} else
					Toast.makeText(getApplicationContext(), "密码输入有误",
							Toast.LENGTH_SHORT).show();

			}
		});

		lockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e(protocolName, "Lock membank");
				if (!readerReady()) {
					return;
				}
				// The password here is neither trimmed nor format-checked. The fixed arguments 1
				// and 1 are passed, and the call's result is not read.
				String pwdStr = dataInput.getText().toString();
				byte[] pwd = Tools.HexString2Bytes(pwdStr);
				reader.lockMemBank(pwd, 1, 1);
			}
		});

		killButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!readerReady()) {
					return;
				}
				// The kill password is taken untrimmed and unchecked, and the result of killTag is
				// not read.
				String killPwdStr = killPasswordInput.getText().toString();
				byte[] killPwd = Tools.HexString2Bytes(killPwdStr);
				reader.killTag(killPwd);
			}
		});

		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!readerReady()) {
					return;
				}
				reader.stopOperation();
			}
		});

		membankSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int index, long l) {
						// The spinner position becomes the bank number passed to readData and
						// writeData, following the order of membankNames.
						membankIndex = index;
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});

		lockSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int index, long l) {
						// Only this listener writes lockSelection.
						lockSelection = index;
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.attr.action);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Listeners are wired before the port is opened, so the buttons respond even when opening
		// fails; readerReady then turns them away.
		bindViews();
		setListeners();

		try {
			// Exceptions are only logged, which leaves serialPort null. Later code treats that
			// null as the sign that opening failed. The port number must match the close(13) call
			// in onDestroy.
			serialPort = new SerialPort(13, 115200, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (serialPort == null) {
			Log.e(protocolName, "serialport init fail");
		} else {
			// The streams are fetched after prepare, and a 150 ms pause follows before the reader
			// is built on them.
			serialPort.prepare();
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();

			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// reader is created only here, so it is non-null exactly when the port opened.
			reader = new rfid.RfidReader(inputStream, outputStream);
		}
	}

	@Override
	protected void onDestroy() {
		if (serialPort == null) {
			// The port never opened, so there is nothing to close.
			super.onDestroy();
			return;
		}

		try {
			// If closing the input stream throws, the output stream is not closed, but the port is
			// still released and closed afterwards.
			inputStream.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e(protocolName, "onDestory****** close");
		serialPort.release();
		serialPort.close(13);
		super.onDestroy();
	}
}
