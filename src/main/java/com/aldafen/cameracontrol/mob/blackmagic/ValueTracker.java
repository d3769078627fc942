package com.aldafen.cameracontrol.mob.blackmagic;

import java.util.HashMap;

/**
 * Holds the current value of one camera setting. Every value received from the camera counts as
 * a change for every listener channel; a channel (id >= 0) sees each change once, and asking with
 * a negative id only tells whether a value is held. Values stored before sending are current at
 * once but are not reported as changes: the views change when the camera replies.
 */
public class ValueTracker<T> {

    private final ParameterId parameterId;
    private final HashMap<Integer, Integer> seenVersions = new HashMap<>();
    private T value;
    private int version = 0;
    /**
     * Camera values still to be dropped, one per lock(), so that replies to earlier sends do not
     * overwrite the value the user has set since.
     */
    private int locks = 0;

    public ValueTracker(ParameterId parameterId) {
        this.parameterId = parameterId;
    }

    /**
     * The channel is ignored; every channel reads the same value.
     */
    public T get(int channel) {
        return value;
    }

    public T getValue(int channel) {
        return get(channel);
    }

    public boolean hasUpdate(int channel) {
        if (channel < 0) {
            return value != null;
        }
        // put records the current version as seen, so asking twice without an update gives true,
        // then false. A new channel starts from 0, so it sees nothing until the first update.
        Integer seen = seenVersions.put(channel, version);
        return version != (seen == null ? 0 : seen);
    }

    public boolean has(int channel) {
        return hasUpdate(channel);
    }

    public boolean hasValue(int channel) {
        return hasUpdate(channel);
    }

    public boolean isNewId(int channel) {
        return hasUpdate(channel);
    }

    public void set(T value) {
        this.value = value;
    }

    public void setValue(T value) {
        set(value);
    }

    /**
     * A dropped value still raises the version, so channels are told of a change while the value
     * stays as set locally.
     */
    public void update(T value) {
        if (locks > 0) {
            locks--;
        } else {
            this.value = value;
        }
        version++;
    }

    public void receiveValue(T value) {
        update(value);
    }

    public void setFromCamera(T value) {
        update(value);
    }

    /**
     * Each call drops exactly one later camera value; an unmatched lock drops the next one,
     * whatever it is.
     */
    public void lock() {
        locks++;
    }
}
