/*
 * Checked exception pairing a message with its cause; the constructor takes the cause first.
 */
package com.brabeza;

/**
 * Thrown when a workbook cannot be read into an import model
 */
public class ImportException extends Exception {

    public ImportException(Throwable cause, String message) {
        super(message, cause);
    }
}
