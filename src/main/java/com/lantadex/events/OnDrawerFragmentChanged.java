/*
 * Event object carrying a fragment id and a flag saying whether the change is a reset. The flag is
 * final, and neither field has a setter.
 */
package com.lantadex.events;

public class OnDrawerFragmentChanged {

    private int fragmentId;
    private final boolean isResetting;

    public OnDrawerFragmentChanged(int fragmentId, boolean isResetting) {
        this.fragmentId = fragmentId;
        this.isResetting = isResetting;
    }

    /**
     * With this constructor fragmentId keeps its default of 0, so getFragmentId returns 0.
     */
    public OnDrawerFragmentChanged(boolean isResetting) {
        this.isResetting = isResetting;
    }


    public int getFragmentId() {
        return fragmentId;
    }

    public boolean isResetting() {
        return isResetting;
    }
}
