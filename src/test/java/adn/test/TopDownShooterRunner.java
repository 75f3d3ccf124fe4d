/*
 * Points Robolectric at the TopDownShooter build: each test run by this runner loads the resource
 * apk, merged manifest and package named in getBuildSystemApiProperties, in place of the defaults.
 */
package adn.test;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Runs a test against the TopDownShooter resource apk and manifest that the build makes. **/
public class TopDownShooterRunner extends RobolectricTestRunner
{
	public TopDownShooterRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties()
	{
		// The paths are relative, so they resolve against the working directory the tests run
		// from.
		Properties properties = new Properties();
		properties.setProperty("android_resource_apk", "target/topdownshooter.ap_");
		properties.setProperty("android_merged_manifest", "src/main/topdownshooter/AndroidManifest.xml");
		properties.setProperty("android_custom_package", "adn.topdownshooter");
		return properties;
	}
}
