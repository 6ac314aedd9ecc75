/*
 * Platform values reported by Device.getDevicePlatform: iOS, Android or unknown.
 */
package com.rensaTo.platform.utils.device;

public enum DevicePlatform {
    IOS, ANDROID, UNKNOWN
}
