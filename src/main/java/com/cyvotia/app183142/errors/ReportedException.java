package com.cyvotia.app183142.errors;

/**
 * Checked wrapper for a failure the caller is expected to report.
 */
public class ReportedException extends Exception {

    public ReportedException(Throwable cause) {
        super(cause);
    }
}
