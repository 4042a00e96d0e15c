/*
 * Abstract stream-reading gateway that builds its output file from a destination path set at
 * construction, passes the listener on to the superclass, and reads the reply's status into a
 * LoadingFileResult.
 */
package com.ralmezo.justbecause.api.gateways.file;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoStreamReadingGateway;

import java.io.File;

/**
 * Gateway for processing loading the file from API
 */
public abstract class LoadFileGateway extends RalmezoStreamReadingGateway<LoadingFileResult> {

    private String destinationPath;

    public LoadFileGateway(String destinationPath, StreamReadingGatewayListener listener) {
        super(listener);
        this.destinationPath = destinationPath;
    }

    @Override
    protected LoadingFileResult prepareObject(DataReader datareader) {
        return new LoadingFileResult(datareader);
    }

    @Override
    protected File getOutputFile() {
        return new File(destinationPath);
    }

}
