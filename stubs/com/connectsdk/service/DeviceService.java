// Stand-in for ConnectSDK's DeviceService (not served): a protocol a device is reached by; only its pairing types are used.
package com.connectsdk.service;

public class DeviceService {
    public enum PairingType {
        NONE, FIRST_SCREEN, PIN_CODE
    }
}
