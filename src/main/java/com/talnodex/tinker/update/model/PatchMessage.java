package com.talnodex.tinker.update.model;

/**
 * Immutable holder for a patch status text, created by TinkerUtils.log.
 */
public class PatchMessage {
    private final String message;

    public PatchMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
