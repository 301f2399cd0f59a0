package com.solnerex.bingogame;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PairActivity extends AppCompatActivity {

    public PairActivity activity = null;
    public ArrayList<DeviceModel> devices = new ArrayList<DeviceModel>();
    ListView list;
    CustomAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pair);

        activity = this;
        /******** Take some data in Arraylist ( devices ) ***********/
        setListData();
        // setListData runs before the adapter is built, so the adapter gets the filled list.
        list = (ListView) findViewById(R.id.list);  // List defined in XML
        /***************** Setting the array list to the List View *******************/
        adapter = new CustomAdapter(activity, devices);
        list.setAdapter(adapter);
    }

    /***** Returns the chosen paired device's name and address to the caller *****/
    public void onItemClick(int position) {
        // position indexes devices, the same list the adapter shows.
        DeviceModel device = devices.get(position);
        Intent intent = new Intent();
        intent.putExtra("DeviceName", device.getName());
        intent.putExtra("DeviceAddress", device.getAddress());
        // The caller must check for result code 2, not RESULT_OK, and read the "DeviceName" and
        // "DeviceAddress" extras.
        setResult(2, intent);
        finish();
    }

    /****** Fills the list with the bonded Bluetooth devices ****/
    public void setListData() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> deviceList = bluetoothAdapter.getBondedDevices();
        String deviceName = "";
        String deviceAddress = "";
        // Keyed by address, so two bonded devices with the same name keep an entry each. List
        // order follows HashMap iteration, not bond order.
        HashMap<String, String> map = new HashMap<>();
        for (BluetoothDevice dvc : deviceList) {
            map.put(dvc.getAddress(), dvc.getName());
        }
        List<String> addresses = new ArrayList<String>();
        addresses.addAll(map.keySet());
        // addresses holds the map's keys, so addresses.get(i) always finds a name in map.
        for (int i = 0; i < map.size(); i++) {
            deviceAddress = addresses.get(i);
            deviceName = map.get(deviceAddress);
            /******* Firstly take data in model object ******/
            final DeviceModel device = new DeviceModel(deviceAddress, deviceName);
            /******** Take Model Object in ArrayList **********/
            devices.add(device);
        }
    }
}
