/*
 * Four stages of printing, held in App, starting at NONE.
 */
package com.lantadex.app;

public enum AppPrintingStatus {
    NONE, STARTED, INPROCESS, FINISHED
}
