/*
 * Empty Dagger module marked as a library that is allowed to be incomplete.
 */
package com.talnodex.application.di.module;

import dagger.Module;

@Module(library = true, complete = false)
public class UserModule {
}
