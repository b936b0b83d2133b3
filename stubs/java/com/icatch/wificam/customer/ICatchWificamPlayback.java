// Stand-in for the Wi-Fi camera SDK's ICatchWificamPlayback: file transfer to and from the simulated device.
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchNoSuchPathException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads are stored in the device's folder under their remote names. The camera's own files are
 * in its DCIM folder, and their camera-side paths are "/DCIM/NAME".
 */
public class ICatchWificamPlayback {

    private final ICatchWificamSession session;
    private volatile boolean downloadCancelled;

    ICatchWificamPlayback(ICatchWificamSession session) {
        this.session = session;
    }

    /** Returns whether the device holds the whole file afterwards. */
    public boolean uploadFile(String localPath, String remoteName) throws IchSocketException, IchCameraModeException, IchNoSuchFileException, IchDeviceException, IchInvalidSessionException {
        SimulatedDevice device = session.device();
        File local = new File(localPath);
        if (!local.isFile()) {
            throw new IchNoSuchFileException(localPath);
        }
        File stored = new File(device.dir, remoteName);
        copy(local, stored, false);
        device.uploaded(session, stored);
        return stored.length() == local.length();
    }

    /** The camera's files of that type, in name order. */
    public List<ICatchFile> listFiles(ICatchFileType type) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchNoSuchPathException {
        File dcim = new File(session.device().dir, "DCIM");
        String[] names = dcim.list();
        if (names == null) {
            throw new IchNoSuchPathException("/DCIM");
        }
        Arrays.sort(names);
        List<ICatchFile> files = new ArrayList<>();
        for (String name : names) {
            String lower = name.toLowerCase();
            boolean image = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
            boolean known = image || lower.endsWith(".mov") || lower.endsWith(".mp4");
            if (type == ICatchFileType.ICH_TYPE_ALL ? known : type == ICatchFileType.ICH_TYPE_IMAGE ? image : !known) {
                files.add(new ICatchFile("/DCIM/" + name));
            }
        }
        return files;
    }

    public ICatchFrameBuffer downloadFile(ICatchFile file) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchNoSuchFileException, IchDeviceException, IchBufferTooSmallException {
        File remote = remote(file.getFilePath());
        try {
            return new ICatchFrameBuffer(Files.readAllBytes(remote.toPath()));
        } catch (IOException e) {
            throw new IchDeviceException(e.toString());
        }
    }

    /** Returns false when cancelFileDownload or the device's cancel button (pressed, not yet handled) stopped the copy. */
    public boolean downloadFile(String remotePath, String localPath) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchNoSuchPathException, IchNoSuchFileException, IchDeviceException {
        File remote = remote(remotePath);
        File local = new File(localPath);
        if (local.getParentFile() != null && !local.getParentFile().isDirectory()) {
            throw new IchNoSuchPathException(local.getParent());
        }
        downloadCancelled = new File(session.device().dir, "cancel").exists();
        copy(remote, local, true);
        return !downloadCancelled;
    }

    public void cancelFileDownload() {
        downloadCancelled = true;
    }

    private File remote(String remotePath) throws IchInvalidSessionException, IchSocketException, IchNoSuchFileException {
        File remote = new File(session.device().dir, remotePath);
        if (!remote.isFile()) {
            throw new IchNoSuchFileException(remotePath);
        }
        return remote;
    }

    private void copy(File from, File to, boolean cancellable) throws IchDeviceException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] chunk = new byte[64 * 1024];
            for (int n; !(cancellable && downloadCancelled) && (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
        } catch (IOException e) {
            throw new IchDeviceException(e.toString());
        }
    }
}
