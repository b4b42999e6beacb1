/*
 * Hands startup to TinkerApplication, naming ProductApp as the delegate and TinkerLoader as the
 * loader.
 */
package com.talnodex.hqyx.application;

import com.tencent.tinker.loader.app.TinkerApplication;

public class HQYXApp extends TinkerApplication {
	public HQYXApp() {
		super(7,
			"com.talnodex.hqyx.application.ProductApp",
			"com.tencent.tinker.loader.TinkerLoader", false);
	}
}
