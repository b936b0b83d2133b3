// Stand-in for the Wi-Fi camera SDK's ICatchWificamProperty: reads and writes the simulated device's properties.
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

import java.util.ArrayList;
import java.util.List;

public class ICatchWificamProperty {

    private final ICatchWificamSession session;

    ICatchWificamProperty(ICatchWificamSession session) {
        this.session = session;
    }

    /** Returns whether the device accepted the value. */
    public boolean setPropertyValue(int id, int value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        return session.device().set(session, id, String.valueOf(value));
    }

    public int getCurrentPropertyValue(int id) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        return number(id, session.device().get(id));
    }

    public boolean setStringPropertyValue(int id, String value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        return session.device().set(session, id, value);
    }

    public String getCurrentStringPropertyValue(int id) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        return session.device().get(id);
    }

    /** The values a list property holds, in order, e.g. the border ids by slot (0xD703). */
    public List<Integer> getSupportedPropertyValues(int id) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        List<Integer> values = new ArrayList<>();
        for (String value : session.device().get(id).split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(number(id, value.trim()));
            }
        }
        return values;
    }

    private static int number(int id, String value) throws IchDevicePropException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IchDevicePropException("property 0x" + Integer.toHexString(id) + " is not a number: " + value);
        }
    }
}
