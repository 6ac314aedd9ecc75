package com.rensaTo.platform.utils.device;

/**
 * The result of device detection provided by a {@link DeviceResolver}. Contains property-like
 * accessors for quickly determining if the device in question is a mobile device, a tablet device, or neither (a
 * "normal" device).
 */
public interface Device {

    boolean isNormal();
    boolean isMobile();
    boolean isTablet();
    DevicePlatform getDevicePlatform();
}
