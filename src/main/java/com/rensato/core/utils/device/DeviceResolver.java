package com.rensato.core.utils.device;

import javax.servlet.http.HttpServletRequest;

/**
 * Service for determining the {@link Device} a request was navigated from.
 *
 */
public interface DeviceResolver {
    /**
     * Resolves a device from a HTTPRequest.
     *
     * @param request
     * @return Device
     */
    Device resolveDevice(HttpServletRequest request);

}
