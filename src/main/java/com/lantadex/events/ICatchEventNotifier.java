/*
 * Callback that receives camera SDK events relayed by CameraICatchWifiCamListener.
 */
package com.lantadex.events;

import com.icatch.wificam.customer.type.ICatchEvent;

public interface ICatchEventNotifier {
    void ICatchEventNotification(ICatchEvent event);
}
