package com.lantadex.app;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the application Context that App hands in, for modules such as SharedPrefsModule.
 */
@Module
public class ContextModule {

    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context getContext() {
        return context;
    }
}
