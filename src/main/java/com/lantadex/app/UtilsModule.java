/*
 * Supplies Utils, constructing a new one on every getUtils call.
 */
package com.lantadex.app;

import com.lantadex.utils.Utils;

import dagger.Module;
import dagger.Provides;

@Module
public class UtilsModule {

    @Provides
    public Utils getUtils() {
        return new Utils();
    }
}
