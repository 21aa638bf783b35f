package com.talvitec.engine;

/** A malformed message from or to the verification server, such as a bad trace file. */
public class ProtocolException extends Exception {
    /**
     * A checked exception; buildSystem shows its message to the user.
     */
    public ProtocolException(String message) {
        super(message);
    }
}
