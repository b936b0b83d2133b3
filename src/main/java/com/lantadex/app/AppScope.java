/*
 * Custom Dagger scope annotation, kept in class files but not at runtime.
 */
package com.lantadex.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Retention(RetentionPolicy.CLASS)
@Scope
public @interface AppScope {}
