package com.module.interaction;

/**
 * Stand-in for the UHF module SDK's (com.module.interaction) parser of received bytes: it cuts
 * whole frames from the chunks and hands each to the processor.
 */
public interface PacketParser {
    void parse(byte[] chunk, PacketProcessor processor);
}
