/*
 * Tests of the info section, reached through the header's info button with cinema 52 stored. Each
 * test calls openInfo first, which sets main. click and shown then work on the current tab, whose
 * subAnimator holds the info screens stacked on one another. Outside intents are read from the
 * host, and sent feedback from FeedbackEndpoint.kept.
 */
package de.renvelia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import de.renvelia.R;
import de.renvelia.activity.MainActivity;
import de.renvelia.host.AppTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.FeedbackEndpoint;

public class InfoTest extends AppTest {

	/**
	 * Set by openInfo and null until then, so every helper here needs openInfo to have run.
	 */
	private MainActivity main;

	@Test
	public void theHeadersInfoButtonOpensTheInfoListAsAModalAndTheCloseButtonClosesIt() {
		openInfo();
		assertTrue(shown() instanceof InfoListView);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnCloseModal).getVisibility());
		assertEquals("Info", title());

		click(R.id.btnCloseModal);

		// Once the modal closes, its animator is gone from the tab, so findViewById returns null.
		assertNull(currentTab(main).findViewById(R.id.subAnimator));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnInfo).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnCloseModal).getVisibility());
	}

	@Test
	public void recommendOffersTheAppsSubjectAndTextToAnyShareTarget() {
		openInfo();
		click(R.id.btnInfoRecommend);
		assertTrue(shown() instanceof InfoRecommendView);

		click(R.id.btnInfoSendRecommendation);

		Intent chooser = lastOutside();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is carried inside the chooser as its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("RenveLia App", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Ich möchte dir die RenveLia-Android-App empfehlen!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackAsksForTheEMailFirstThenReachesTheServerAndAnEmptyOneIsRefused() {
		openInfo();
		click(R.id.btnInfoFeedback);
		InfoFeedbackView feedback = (InfoFeedbackView) shown();
		EditText input = (EditText) feedback.findViewById(R.id.inputFeedback);
		input.setText("Schöne App, gern mehr Vorstellungen in OmU!");

		// no e-mail stored: the form comes first, and takes only a valid address
		click(R.id.btnSubmitFeedback);
		assertTrue(shown() instanceof MovieReservationEmailFormView);
		enterEMail("leser@");
		assertEquals(main.getString(R.string.invalidMail), ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof MovieReservationEmailFormView);
		// Spaces around the address are trimmed before it is stored, as the next assertion checks.
		enterEMail(" leser@example.org ");
		assertEquals("leser@example.org", appData.getEMail());
		// assertSame shows that the very same feedback view comes back, so the text typed earlier
		// is still in it.
		assertSame(feedback, shown());

		click(R.id.btnSubmitFeedback);

		Map<String, String> kept = FeedbackEndpoint.kept.get(0);
		assertEquals("Schöne App, gern mehr Vorstellungen in OmU!", kept.get("txtFeedback"));
		assertEquals("leser@example.org", kept.get("txtSenderMail"));
		// The stored cinema is sent along with the feedback; here it is the 52 set by openInfo.
		assertEquals("52", kept.get("lngCinema"));
		assertEquals("Vielen Dank für Ihr Feedback!", ShadowToast.getTextOfLatestToast());
		// A successful send empties the field, which makes the next submit an empty one.
		assertEquals("", input.getText().toString());

		click(R.id.btnSubmitFeedback);

		// Still only one entry, because the empty submit never reached the server.
		assertEquals(1, FeedbackEndpoint.kept.size());
		assertEquals("Bitte schreiben Sie zuerst Ihr Feedback.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imprintPrivacyAndFAQOpenTheirPages() {
		openInfo();

		click(R.id.btnInfoContact);
		assertEquals("Impressum", title());
		assertEquals("http://m.moviehouse.example/Mobile/Content/Impressum-Smartphone/209?type=inapp", loadedUrl((ImprintView) shown()));
		// back returns to the info list before the next button is clicked.
		back(main);

		click(R.id.btnInfoPrivacy);
		assertTrue(shown() instanceof InfoPrivacyView);
		assertEquals("Datenschutz", title());
		back(main);

		click(R.id.btnFAQ);
		assertEquals("FAQ", title());
		assertEquals("http://m.moviehouse.example/Mobile/Content/App-FAQ/180?type=inapp", loadedUrl((ProfileFAQView) shown()));
	}

	@Test
	public void theLeftHalfOfTheSocialButtonOpensFacebookTheRightHalfTwitter() {
		openInfo();
		View button = shown().findViewById(R.id.btnInfoFBTwitter);

		// 0.25 and 0.75 of the width fall in the left and right halves of the same single button.
		tap(button, 0.25f);
		assertEquals("http://www.facebook.com/renvelia", lastOutside().getDataString());
		tap(button, 0.75f);
		assertEquals("http://twitter.com/renvelia", lastOutside().getDataString());
	}

	private void openInfo() {
		main = startWith("52");
		click(R.id.btnInfo);
	}

	/** The info section's screen on top. */
	private View shown() {
		// Reads subAnimator rather than the tab's animator that AppTest.shown uses, because the
		// info screens live in the modal.
		return ((ViewAnimator) currentTab(main).findViewById(R.id.subAnimator)).getCurrentView();
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.headerTitle)).getText().toString();
	}

	/** Clicks the view with that id on the tab's screen, else in the header. */
	private void click(int id) {
		// The tab is searched first, so an id that exists in both places is found on the tab.
		View view = currentTab(main).findViewById(id);
		(view != null ? view : main.findViewById(id)).performClick();
		host.idle();
	}

	private void enterEMail(String address) {
		((EditText) shown().findViewById(R.id.TextPutEmail)).setText(address);
		click(R.id.btnPutEmail);
	}

	private static String loadedUrl(View page) {
		// The URL the WebView was last told to load, as recorded by the shadow.
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
