package com.ralnevio.common.ble;

/**
 * Stand-in for the BLE licence dongle (a device outside this project) that a calling app hands to
 * BleOptions. It carries no licence key.
 */
public class BLEWrapper {
}
