/*
 * Holds the custom broadcast action that JCBluetoothService's receiver listens for.
 */
package com.melbebex.connect.common

const val BROADCAST_BLUETOOTH_CONNECTED = "broadcast_bluetooth_connected"
