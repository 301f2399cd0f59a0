/*
 * Holds a device's address and name, fixed when it is built; the constructor takes the address
 * first, so callers must pass the two in that order.
 */
package com.solnerex.bingogame;

/**
 * A paired Bluetooth device as PairActivity lists it.
 */
public class DeviceModel {

    private String address;
    private String name;

    public DeviceModel(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
