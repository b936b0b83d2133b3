/*
 * Four stages of asset syncing, held in App, starting at NONE.
 */
package com.lantadex.app;

public enum AppAssetSyncStatus {
    NONE, STARTED, INPROCESS, FINISHED
}
