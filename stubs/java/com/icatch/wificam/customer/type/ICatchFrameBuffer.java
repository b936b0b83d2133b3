// Stand-in for the Wi-Fi camera SDK's ICatchFrameBuffer: the bytes of one downloaded camera file.
package com.icatch.wificam.customer.type;

public class ICatchFrameBuffer {

    private final byte[] buffer;

    public ICatchFrameBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public int getFrameSize() {
        return buffer.length;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
