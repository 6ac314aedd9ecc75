package com.rensato.core.utils.device;

/**
 * Abstraction of a device that navigated to the current request.
 *
 */
public interface Device {

    /**
     * Checks if current device is "normal" (<i>for example</i>, this Device was
     * resolved to a normal web browser).
     *
     * @return true if "normal"
     */
    boolean isNormal();
    /**
     * Checks if current device is a mobile device (<i>for example</i>, this
     * Device was resolved to an iPhone).
     *
     * @return true if mobile
     */
    boolean isMobile();

    /**
     * Checks if current device is a tablet device (<i>for example</i>, this
     * Device was resolved to an iPad).
     *
     * @return true if tablet
     */
    boolean isTablet();

    /**
     * 获取设备平台 ios,ANDROID,UNKNOWN
     */
    DevicePlatform getDevicePlatform();

}
