/*
 * Dagger module that builds a SharedPrefs from the Context bound in ContextModule; the method
 * carries no scope, so each request creates a new wrapper.
 */
package com.lantadex.data;

import android.content.Context;

import com.lantadex.app.ContextModule;

import dagger.Module;
import dagger.Provides;

@Module(includes = ContextModule.class)
public class SharedPrefsModule {
    @Provides
    public SharedPrefs getSharedPrefs(Context context) {
        return new SharedPrefs(context);
    }

}
