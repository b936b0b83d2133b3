/*
 * Callback that is handed the Fragment to switch to.
 */
package com.lantadex.events;

import androidx.fragment.app.Fragment;

public interface OnDrawerConnectFragmentChanged {
    void onFragmentChanged(Fragment fragment);
}
