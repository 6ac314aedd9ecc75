/*
 * Kinds of device a request can be resolved to: normal browser, mobile or tablet.
 */
package com.rensato.core.utils.device;

/**
 * 设备类型
 */
public enum DeviceType {
    NORMAL, MOBILE, TABLET;
}
