// Stand-in for the Wi-Fi camera/printer behind the SDK: one simulated device in this process, never a network peer.
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidPasswdException;
import com.icatch.wificam.customer.exception.IchPtpInitFailedException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The device lives in the folder named by system property "device.dir" (default
 * java.io.tmpdir/device) and is switched on while that folder exists. A run may put there:
 * "password" (the session password, default DEFAULT_PASSWORD), "status" (the int the device
 * answers 0x501B with, default 0; non-zero means it prints nothing), "cancel" (a press of the
 * device's cancel button, consumed when pressed) and files in "outbox/" (photos the user sends to
 * the app). The device keeps "properties" (its property values, hex ids), uploads under their
 * remote names, its photos in "DCIM/", one image per printed copy in "printed/" and swapped-in
 * assets as BORDER_id.SFN, BORDERP_id.SFN, STICKER_id.SFN, STICKERP_id.SFN.
 * Events go out on the device's own thread, one tick (TICK_MS) paces printing and offers.
 */
final class SimulatedDevice {

    static final String DEFAULT_PASSWORD = "anonymous@icatchtek.com";
    private static final long TICK_MS = 300;
    private static final ScheduledExecutorService THREAD = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "device");
        thread.setDaemon(true);
        return thread;
    });
    private static SimulatedDevice instance;

    final File dir;
    private final Properties props = new Properties();
    private final ScheduledFuture<?> ticks;
    private File lastUpload;
    private long firmwareExpected = -1;
    private long firmwareReceived;
    private byte[] printImage;
    private int printLeft;
    private ICatchWificamSession printSession;
    private ICatchWificamSession uploadSession;
    private String offered;
    private ICatchWificamSession cancelSession;
    private int cancelEvent;

    private SimulatedDevice(File dir) {
        this.dir = dir;
        ticks = THREAD.scheduleWithFixedDelay(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    static synchronized SimulatedDevice get() {
        File dir = new File(System.getProperty("device.dir", new File(System.getProperty("java.io.tmpdir"), "device").getPath()));
        if (instance == null || !instance.dir.equals(dir)) {
            if (instance != null) {
                instance.ticks.cancel(false);
            }
            instance = new SimulatedDevice(dir);
        }
        return instance;
    }

    /**
     * Hands the event to the session's listeners on the device's thread, never in the caller's. A
     * listener's failure is printed; the executor would otherwise keep it silently.
     */
    static void send(ICatchWificamControl control, ICatchEvent event) {
        THREAD.execute(() -> {
            try {
                control.deliver(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    boolean isOn() {
        return dir.isDirectory();
    }

    synchronized void open(String password) throws IchPtpInitFailedException, IchInvalidPasswdException {
        if (!isOn()) {
            throw new IchPtpInitFailedException("no device at " + dir);
        }
        if (!read("password", DEFAULT_PASSWORD).equals(password)) {
            throw new IchInvalidPasswdException("wrong password");
        }
        props.clear();
        props.setProperty("D702", "0"); // camera status: not busy
        props.setProperty("D70D", "1"); // scan status: no scan needed
        props.setProperty("D703", "1,2,3,4,5,6"); // border ids by slot
        props.setProperty("D705", "1,2,3,4,5,6"); // sticker ids by slot
        props.setProperty("FW", "v1.3.05"); // firmware version, set anew by each install
        props.setProperty("D83E", "SN-0001"); // serial number
        File saved = new File(dir, "properties");
        if (saved.exists()) {
            try (Reader reader = new FileReader(saved)) {
                props.load(reader);
            } catch (IOException e) {
                throw new IchPtpInitFailedException(e.toString());
            }
        }
    }

    synchronized void closed(ICatchWificamSession session) {
        if (uploadSession == session) {
            uploadSession = null;
            offered = null;
        }
        if (cancelSession == session) {
            cancelSession = null;
        }
    }

    synchronized String firmware() {
        return props.getProperty("FW");
    }

    synchronized String get(int id) throws IchDevicePropException {
        String value = props.getProperty(key(id));
        if (value == null) {
            throw new IchDevicePropException("property 0x" + key(id) + " not supported");
        }
        return value;
    }

    /** Applies a property write; returns whether the device accepted it. */
    synchronized boolean set(ICatchWificamSession session, int id, String value) throws IchSocketException {
        boolean accepted = true;
        switch (id) {
            case 0xD701: // file transfer type: 1 firmware asks the user to confirm, the others report ready
                if (value.equals("1")) {
                    firmwareExpected = -1;
                    firmwareReceived = 0;
                    emit(session, 0x5018, new File(dir, "cancel").delete() ? 0 : 1);
                } else {
                    if (value.equals("2") || value.equals("3")) {
                        arm(session, 0x501D);
                    }
                    emit(session, 0x501B, Integer.parseInt(read("status", "0")));
                }
                break;
            case 0xD707: // file operation: 0 print, 2 scan, 3 send files to this session
                if (value.equals("0")) {
                    accepted = print(session);
                } else if (value.equals("2")) {
                    props.setProperty("D70D", "1");
                    emit(session, 0x5020, 0);
                } else if (value.equals("3")) {
                    uploadSession = session;
                }
                break;
            case 0xD709: // transfer progress: 100 ends the file on offer
                if (value.equals("100")) {
                    offered = null;
                    disarm(0x501A);
                }
                break;
            case 0xD70B: // signature type: 1 applies the uploaded TEXT.JPG stamp, 0 stamps the date
                if (value.equals("1")) {
                    emit(session, 0x501C, 0);
                }
                break;
            case 0xD804: // size of the transfer to come
                firmwareExpected = Long.parseLong(value);
                break;
            case 0xD806: // border replacement, old id * 100 + new id
            case 0xD807: // sticker replacement
                accepted = replace(session, id == 0xD806 ? "BORDER" : "STICKER", id == 0xD806 ? "D703" : "D705", Integer.parseInt(value));
                break;
        }
        if (accepted) {
            props.setProperty(key(id), value);
            save();
        }
        return accepted;
    }

    /** Firmware files count towards the announced size; once it is all there the device installs. */
    synchronized void uploaded(ICatchWificamSession session, File stored) throws IchSocketException {
        lastUpload = stored;
        if ("1".equals(props.getProperty("D701")) && firmwareExpected > 0) {
            firmwareReceived += stored.length();
            String text = read(stored.getName(), "");
            if (text.contains("version ")) {
                props.setProperty("FW", "v" + text.substring(text.indexOf("version ") + 8).trim());
                save();
            }
            if (firmwareReceived >= firmwareExpected) {
                firmwareExpected = -1;
                emit(session, 0x5019, 1);
            }
        }
    }

    private boolean print(ICatchWificamSession session) {
        if (lastUpload == null) {
            return false;
        }
        if (!read("status", "0").equals("0")) {
            return true;
        }
        try {
            printImage = Files.readAllBytes(lastUpload.toPath());
        } catch (IOException e) {
            return false;
        }
        printLeft = Integer.parseInt(props.getProperty("D708", "1"));
        printSession = session;
        arm(session, 0x501E);
        emit(session, 0x5017, 1);
        return true;
    }

    private boolean replace(ICatchWificamSession session, String kind, String slotsKey, int code) {
        List<String> slots = new ArrayList<>(Arrays.asList(props.getProperty(slotsKey, "").split(",")));
        int slot = slots.indexOf(String.valueOf(code / 100));
        if (slot < 0) {
            return false;
        }
        slots.set(slot, String.valueOf(code % 100));
        props.setProperty(slotsKey, String.join(",", slots));
        for (String name : new String[] {kind, kind + "P"}) {
            new File(dir, name + ".SFN").renameTo(new File(dir, name + "_" + code % 100 + ".SFN"));
        }
        emit(session, 0x501C, 0);
        return true;
    }

    /** One step of the device: a cancel press, else one printed copy, else one photo offered. */
    private synchronized void tick() {
        try {
            if (cancelSession != null && new File(dir, "cancel").delete()) {
                emit(cancelSession, cancelEvent, 0);
                if (cancelEvent == 0x501E) {
                    printLeft = 0;
                } else if (cancelEvent == 0x501A) {
                    offered = null;
                }
                cancelSession = null;
            }
            if (printLeft > 0) {
                File printed = new File(dir, "printed");
                printed.mkdirs();
                Files.write(new File(printed, String.format("%03d.jpg", printed.list().length + 1)).toPath(), printImage);
                if (--printLeft == 0) {
                    disarm(0x501E);
                }
                emit(printSession, 0x5017, 0);
            } else if (uploadSession != null && offered == null) {
                offer();
            }
        } catch (IOException | IchSocketException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Moves the oldest outbox file onto the camera and offers it with 0x501F, its path in 0xD809. */
    private void offer() throws IchSocketException {
        String[] waiting = new File(dir, "outbox").list();
        if (waiting == null || waiting.length == 0) {
            return;
        }
        Arrays.sort(waiting);
        File dcim = new File(dir, "DCIM");
        dcim.mkdirs();
        if (!new File(dir, "outbox/" + waiting[0]).renameTo(new File(dcim, waiting[0]))) {
            return;
        }
        offered = "/DCIM/" + waiting[0];
        props.setProperty("D809", offered);
        props.setProperty("D70D", "0");
        save();
        arm(uploadSession, 0x501A);
        emit(uploadSession, 0x501F, 0);
    }

    private void emit(ICatchWificamSession session, int eventId, int status) {
        send(session.control, new ICatchEvent(eventId, status));
    }

    private void arm(ICatchWificamSession session, int eventId) {
        cancelSession = session;
        cancelEvent = eventId;
    }

    private void disarm(int eventId) {
        if (cancelEvent == eventId) {
            cancelSession = null;
        }
    }

    private void save() throws IchSocketException {
        try (Writer writer = new FileWriter(new File(dir, "properties"))) {
            props.store(writer, "simulated device properties");
        } catch (IOException e) {
            throw new IchSocketException("device not reachable: " + e);
        }
    }

    private String read(String name, String fallback) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return fallback;
        }
    }

    private static String key(int id) {
        return Integer.toHexString(id).toUpperCase();
    }
}
