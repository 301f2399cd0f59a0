package com.ramimartin.bluetooth.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the outside Bluetooth library com.ramimartin.bluetooth, which no registry serves.
 * It holds only the members MainActivity calls or overrides, and does their work over
 * android.bluetooth: discovery, one RFCOMM link on myUUID() opened as server or client off the UI
 * thread, and whole text messages both ways, each callback on the UI thread.
 */
public abstract class BluetoothActivity extends Activity {

    private BluetoothAdapter mBluetoothAdapter;
    private BroadcastReceiver mFoundReceiver;
    private BluetoothServerSocket mServerSocket;
    private BluetoothSocket mSocket;
    private DataOutputStream mOutput;
    private Thread mThread;

    public abstract UUID myUUID();

    public abstract void onBluetoothDeviceFound(BluetoothDevice device);

    public abstract void onClientConnectionSuccess();

    public abstract void onClientConnectionFail();

    public abstract void onServeurConnectionSuccess();

    public abstract void onServeurConnectionFail();

    public abstract void onBluetoothNotAviable();

    public abstract void onBluetoothStartDiscovery();

    public abstract void onBluetoothCommunicator(String message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null)
            onBluetoothNotAviable();
    }

    /**
     * Asks the system to make this device discoverable for the given number of seconds.
     */
    public void setTimeDiscoverable(int seconds) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, seconds);
        startActivity(intent);
    }

    /**
     * Hands each device that discovery finds to onBluetoothDeviceFound.
     */
    public void scanAllBluetoothDevice() {
        mFoundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBluetoothDeviceFound((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        };
        registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    public void startDiscovery() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.startDiscovery())
            onBluetoothStartDiscovery();
    }

    /**
     * Opens an RFCOMM server on myUUID() and waits for one player.
     */
    public void createServeur() {
        connect(true, null);
    }

    /**
     * Connects to the device at this address on myUUID(); a null or bad address fails.
     */
    public void createClient(String address) {
        connect(false, address);
    }

    /**
     * Sends one whole message; the peer gets the same string in onBluetoothCommunicator.
     */
    public void sendMessage(String message) {
        try {
            mOutput.writeUTF(message);
            mOutput.flush();
        } catch (IOException e) {
            // The peer has gone: there is no one left to tell.
        }
    }

    private void connect(final boolean serveur, final String address) {
        mThread = new Thread() {
            @Override
            public void run() {
                DataInputStream input;
                try {
                    if (serveur) {
                        mServerSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(getPackageName(), myUUID());
                        mSocket = mServerSocket.accept();
                        mServerSocket.close();
                    } else {
                        mBluetoothAdapter.cancelDiscovery();
                        mSocket = mBluetoothAdapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(myUUID());
                        mSocket.connect();
                    }
                    mOutput = new DataOutputStream(mSocket.getOutputStream());
                    input = new DataInputStream(mSocket.getInputStream());
                } catch (IOException | IllegalArgumentException e) {
                    onConnection(serveur, false);
                    return;
                }
                onConnection(serveur, true);
                try {
                    while (true) {
                        final String message = input.readUTF();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onBluetoothCommunicator(message);
                            }
                        });
                    }
                } catch (IOException e) {
                    // The link is closed.
                }
            }
        };
        mThread.start();
    }

    private void onConnection(final boolean serveur, final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serveur && success)
                    onServeurConnectionSuccess();
                else if (serveur)
                    onServeurConnectionFail();
                else if (success)
                    onClientConnectionSuccess();
                else
                    onClientConnectionFail();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFoundReceiver != null)
            unregisterReceiver(mFoundReceiver);
        if (mThread != null)
            mThread.interrupt();
        close(mServerSocket);
        close(mSocket);
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException e) {
            // Already closed.
        }
    }
}
