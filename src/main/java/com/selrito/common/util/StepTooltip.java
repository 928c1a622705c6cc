package com.selrito.common.util;

/**
 * One tooltip step: its text, where it points from the anchor and where the anchor view is looked
 * up.
 */
public class StepTooltip {

    public enum Gravity {
        BOTTOM, TOP, LEFT, RIGHT, CENTER
    }

    public enum Location {
        TOOLBAR, VIEW, ACTIVITY
    }

    private final int textRes;
    private final Gravity gravity;
    private final Location location;
    private final int viewId;

    public StepTooltip(int textRes, Gravity gravity, Location location, int viewId) {
        this.textRes = textRes;
        this.gravity = gravity;
        this.location = location;
        this.viewId = viewId;
    }

    public int getTextRes() {
        return textRes;
    }

    public Gravity getGravity() {
        return gravity;
    }

    public Location getLocation() {
        return location;
    }

    public int getViewId() {
        return viewId;
    }
}
