package com.rensaTo.platform.utils.device;

import javax.servlet.http.HttpServletRequest;

/**
 * A device resolver resolves a {@link Device} given an HTTP request.
 */
public interface DeviceResolver {

    /**
     * @param request
     *            the HTTP request
     * @return the Device
     */
    Device resolveDevice(HttpServletRequest request);

}
