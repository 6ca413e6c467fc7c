/*
 * Shows weights arriving from a Bluetooth scale. onCreate resolves the scale from the address the
 * app has saved. onResume opens a connection through WeightScaleService and registers
 * WeightReceiver for its broadcasts, and onPause stops that connection and unregisters the
 * receiver, so readings reach the screen only while it is in the foreground.
 */
package com.teltetec.mobapp.screen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.bluetooth.BluetoothConnection;
import com.teltetec.mobapp.bluetooth.WeightScaleService;

public class WeightDisplayActivity extends BaseActivity2 {

    private BluetoothConnection bluetoothConnection;
    private BluetoothDevice scaleDevice;

    private TextView historyWeightText;
    private TextView actualWeightText;

    private WeightReceiver weightReceiver = new WeightReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_display);

        actualWeightText = (TextView) findViewById(R.id.actualWeightText);
        historyWeightText = (TextView) findViewById(R.id.historyWeightText);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        String savedAddress = getApp().getScaleAddress();
        // Without a saved address scaleDevice stays null and onResume opens no connection, but the
        // receiver is still registered.
        if (savedAddress != null) {
            scaleDevice = adapter.getRemoteDevice(savedAddress);
        }

    }




    @Override
    protected void onPause() {
        super.onPause();
        if (bluetoothConnection != null)
            bluetoothConnection.stop();
        this.unregisterReceiver(weightReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scaleDevice != null) {
            bluetoothConnection = WeightScaleService.create(getApp(), scaleDevice);
        }
        registerReceiverCompat(weightReceiver, new IntentFilter(WeightScaleService.ACTION_BLUETOOTH), false);
    }

    /**
     * Moves the value currently shown to the top of the history, newest first, then shows the new
     * EXTRA_WEIGHT string. For example, if 12.5 is shown and 13.0 arrives, 13.0 is shown and 12.5
     * heads the history.
     */
    class WeightReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String weight = intent.getStringExtra(WeightScaleService.EXTRA_WEIGHT);
            historyWeightText.setText(actualWeightText.getText() + "\n" +
                    historyWeightText.getText());
            actualWeightText.setText(weight);
        }
    }
}
