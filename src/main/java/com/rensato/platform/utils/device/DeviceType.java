package com.rensaTo.platform.utils.device;

/**
 * Enumeration representing native devices.
 */
public enum DeviceType {

    NORMAL, MOBILE, TABLET

}
