// Stand-in for Getui push (com.igexin.sdk.message, not served by Maven Central): a pass-through
// message, whose payload the app reads.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
