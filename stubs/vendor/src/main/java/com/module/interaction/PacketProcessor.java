package com.module.interaction;

import java.util.Observable;

/**
 * Stand-in for the UHF module SDK's (com.module.interaction) processor of whole frames; the
 * reader's observers are registered on it.
 */
public abstract class PacketProcessor extends Observable {
    public abstract void process(byte[] frame);
}
