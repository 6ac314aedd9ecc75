/*
 * Platform a device is resolved to, with UNKNOWN for anything that is neither iOS nor Android.
 */
package com.rensato.core.utils.device;

public enum DevicePlatform {
    IOS,ANDROID,UNKNOWN
}
