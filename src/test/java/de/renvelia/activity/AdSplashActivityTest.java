package de.renvelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import de.renvelia.R;
import de.renvelia.host.Host;
import de.renvelia.view.HTTPImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSplashActivityTest {

	@Test
	public void withoutAnAdTheSplashGoesOnToTheLoadingScreen() {
		Host host = new Host();
		Activity splash = host.launch(AdSplashActivity.class);

		assertEquals(View.VISIBLE, splash.findViewById(R.id.loaderScreen).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.adScreen).getVisibility());
		assertNotNull((HTTPImageView) splash.findViewById(R.id.imgSplash));
		// no server answers here, so the splash service skips the ad
		assertEquals(DataLoadingActivity.class, host.top().getClass());
	}
}
