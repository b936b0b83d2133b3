// Stand-in for the Wi-Fi camera SDK's ICatchWificamSession: a session with the simulated device (see SimulatedDevice).
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidPasswdException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchPtpInitFailedException;
import com.icatch.wificam.customer.exception.IchSocketException;

public class ICatchWificamSession {

    final ICatchWificamControl control = new ICatchWificamControl(this);
    private final ICatchWificamProperty property = new ICatchWificamProperty(this);
    private final ICatchWificamPlayback playback = new ICatchWificamPlayback(this);
    private final ICatchWificamInfo info = new ICatchWificamInfo(this);
    private SimulatedDevice device;
    volatile boolean live;

    /**
     * The address and user are not used: the device is the simulated one, which is never dialled.
     * Fails when the device is off (its folder is missing) or the password is not the device's.
     */
    public boolean prepareSession(String ip, String user, String password) throws IchPtpInitFailedException, IchInvalidPasswdException, IchInvalidSessionException {
        if (live) {
            throw new IchInvalidSessionException("session already prepared");
        }
        device = SimulatedDevice.get();
        device.open(password);
        live = true;
        return checkConnection();
    }

    public boolean checkConnection() {
        return live && device.isOn();
    }

    /** Ends the session; its listeners and held events go with it. */
    public void destroySession() throws IchInvalidSessionException {
        check();
        live = false;
        control.clear();
        device.closed(this);
    }

    public ICatchWificamProperty getPropertyClient() throws IchInvalidSessionException {
        check();
        return property;
    }

    public ICatchWificamControl getControlClient() throws IchInvalidSessionException {
        check();
        return control;
    }

    public ICatchWificamPlayback getPlaybackClient() throws IchInvalidSessionException {
        check();
        return playback;
    }

    public ICatchWificamInfo getInfoClient() throws IchInvalidSessionException {
        check();
        return info;
    }

    void check() throws IchInvalidSessionException {
        if (!live) {
            throw new IchInvalidSessionException("session not prepared");
        }
    }

    /** The device behind a live session; a device switched off mid-session no longer answers. */
    SimulatedDevice device() throws IchInvalidSessionException, IchSocketException {
        check();
        if (!device.isOn()) {
            throw new IchSocketException("device not reachable: " + device.dir);
        }
        return device;
    }
}
