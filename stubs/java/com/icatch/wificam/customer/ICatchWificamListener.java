// Stand-in for the Wi-Fi camera SDK's ICatchWificamListener: receives custom events on the device's thread.
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.type.ICatchEvent;

public interface ICatchWificamListener {
    void eventNotify(ICatchEvent event);
}
