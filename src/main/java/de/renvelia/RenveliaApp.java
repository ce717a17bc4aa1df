/*
 * Creates the shared ApplicationData once per process before any activity starts, and adds
 * RenveliaModule to RoboGuice's bindings.
 */
package de.renvelia;

import com.google.inject.Module;

import de.renvelia.model.data.ApplicationData;

import java.util.List;

import roboguice.application.RoboApplication;

public class RenveliaApp extends RoboApplication
{
		public static final String VERSION = "2.7.0.1";
	
		@Override
		public void onCreate()
		{
			super.onCreate();
			ApplicationData.initialize(getApplicationContext());
		}

		@Override
		protected void addApplicationModules(List<Module> modules)
		{
			modules.add(new RenveliaModule());
		}
}
