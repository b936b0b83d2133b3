// Stand-in for the Wi-Fi camera SDK's ICatchWificamControl: custom event listeners of one session.
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.type.ICatchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listeners are keyed by (event id, listener). An event that arrives while its id has no listener
 * is held and sent, on the device's thread, once one is added.
 */
public class ICatchWificamControl {

    private final ICatchWificamSession session;
    private final Map<Integer, List<ICatchWificamListener>> listeners = new HashMap<>();
    private final List<ICatchEvent> held = new ArrayList<>();

    ICatchWificamControl(ICatchWificamSession session) {
        this.session = session;
    }

    public synchronized void addCustomEventListener(int eventId, ICatchWificamListener listener) throws IchListenerExistsException, IchInvalidSessionException {
        session.check();
        List<ICatchWificamListener> forId = listeners.computeIfAbsent(eventId, id -> new ArrayList<>());
        if (forId.contains(listener)) {
            throw new IchListenerExistsException("listener already added for event 0x" + Integer.toHexString(eventId));
        }
        forId.add(listener);
        for (Iterator<ICatchEvent> it = held.iterator(); it.hasNext(); ) {
            ICatchEvent event = it.next();
            if (event.getEventID() == eventId) {
                it.remove();
                SimulatedDevice.send(this, event);
            }
        }
    }

    /** Returns false when that listener was not added for that event id. */
    public synchronized boolean delCustomEventListener(int eventId, ICatchWificamListener listener) throws IchListenerNotExistsException, IchInvalidSessionException {
        session.check();
        List<ICatchWificamListener> forId = listeners.get(eventId);
        return forId != null && forId.remove(listener);
    }

    /** Runs on the device's thread: every listener for the event's id gets it, or it is held. */
    void deliver(ICatchEvent event) {
        List<ICatchWificamListener> targets;
        synchronized (this) {
            if (!session.live) {
                return;
            }
            List<ICatchWificamListener> forId = listeners.get(event.getEventID());
            if (forId == null || forId.isEmpty()) {
                held.add(event);
                return;
            }
            targets = new ArrayList<>(forId);
        }
        for (ICatchWificamListener listener : targets) {
            listener.eventNotify(event);
        }
    }

    synchronized void clear() {
        listeners.clear();
        held.clear();
    }
}
