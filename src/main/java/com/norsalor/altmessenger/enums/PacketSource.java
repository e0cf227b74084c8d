package com.norsalor.altmessenger.enums;

/**
 * Where an incoming packet came from.
 */
public enum PacketSource {
    MESSAGE_CALLBACK,
    CARBON_CALLBACK,
    IQ_PULL_MESSAGE,
    MSG_SYNC,
    FCM,
}
