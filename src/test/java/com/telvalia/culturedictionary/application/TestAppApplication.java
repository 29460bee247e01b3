package com.telvalia.culturedictionary.application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * The app's Application as Robolectric runs it: Fresco's native loader in test mode and its pipeline
 * without native code, around the app's own onCreate.
 */
public class TestAppApplication extends AppApplication {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
	}
}
