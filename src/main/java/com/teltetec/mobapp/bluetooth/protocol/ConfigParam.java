package com.teltetec.mobapp.bluetooth.protocol;

/**
 * Only sensitivity has a getter and setter. Every other field keeps its default of false, 0 or
 * null, and toString prints it that way. In toString, s is sensitivity and ab is antiCollision.
 */
public class ConfigParam {

    /**
     * Automatic query mode.
     */
    private boolean autoLink;

    /**
     * Sound when detect.
     */
    private boolean detectSound;

    /**
     * Is query name or not.
     */
    private boolean skipName;

    /**
     * Single answer mode.
     */
    private boolean singleTag;

    /**
     * Enable check card away.
     */
    private boolean checkShock;

    /**
     * Sensitivity threshold.
     */
    private int sensitivity;

    /**
     * Anti-collision mode.
     */
    private int antiCollision;

    /**
     * Tag answer Q value.
     */
    private int qValue;

    /**
     * Timeout.
     */
    private int timeout;

    /**
     * Power.
     */
    private int power;

    /**
     * Software version.
     */
    private String swVersion;

    /**
     * Hardware version.
     */
    private String hwVersion;

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public String toString() {
        return "ConfigParam [autolink=" + autoLink + ", detectsound=" + detectSound + ", skipname=" + skipName + ", singletag=" + singleTag + ", checkshock="
                + checkShock + ", s=" + sensitivity + ", ab=" + antiCollision + ", q=" + qValue + ", timeout=" + timeout + ", power=" + power + ", swVersion="
                + swVersion + ", hwVersion=" + hwVersion + "]";
    }
}
