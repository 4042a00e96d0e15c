/*
 * Reads a "done" flag from a reply and, only when it is false, an "error" message; on success the
 * message stays an empty string.
 */
package com.ralmezo.justbecause.api.gateways.file;

import com.api.interfaces.DataReader;

/**
 * Result object in wrapper
 */
public class LoadingFileResult {
    private final boolean isDone;
    private String errorMessage = "";

    public LoadingFileResult(DataReader reader){
        isDone = reader.readBooleanWithName("done");
        if(!isDone)
            errorMessage = reader.readStringWithName("error");
    }

    public boolean isDone() {
        return isDone;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
