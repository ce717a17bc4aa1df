/*
 * Shows which loyalty cards the user holds, as bonus, silver and gold panels with points and last
 * booking date, or a no-card panel. On each appearance it starts FetchUserInfoService and at once
 * draws whatever cards _appData already holds. When the success broadcast arrives, update draws
 * the cards again.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.FetchUserInfoService;
import de.renvelia.model.vo.CardVO;
import de.renvelia.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class ProfileUserCardsView extends AbstractViewFlipperView {

	public ProfileUserCardsView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.profile_user_cards, this);

		this.setTitle(this.getContext().getString(R.string.titleSettingsCards));
	}

	/**
	 * Converts a yyyy-MM-dd string to the FORMAT_DDMMYYYY style. If parsing fails, the exception
	 * is swallowed and the input string is returned unchanged.
	 */
	private String parseDatetoString(String value) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd");
		try {

			value = DateFormats.FORMAT_DDMMYYYY.format(formatter.parse(value));

		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Hides all four panels, then shows one panel per known card type. Unknown types are skipped,
	 * and a second card of the same type overwrites the first one's texts.
	 */
	public void update() {
		List<CardVO> cards = _appData.getUserCards();
		Iterator<CardVO> card = cards.iterator();

		View no = findViewById(R.id.nocard);
		View bonus = findViewById(R.id.bonuscard);
		View silver = findViewById(R.id.silvercard);
		View gold = findViewById(R.id.goldcard);
		no.setVisibility(View.GONE);
		bonus.setVisibility(View.GONE);
		silver.setVisibility(View.GONE);
		gold.setVisibility(View.GONE);

		if (cards.size() > 0) {
			while (card.hasNext()) {
				CardVO current = card.next();
				if (current.type.equals("bonuscard")) {
					((TextView) findViewById(R.id.bonus_points))
							.setText(current.points + "");
					((TextView) findViewById(R.id.bonus_date))
							.setText(parseDatetoString(current.lastBooking));
					bonus.setVisibility(View.VISIBLE);
				} else if (current.type.equals("silvercard")) {
					((TextView) findViewById(R.id.silver_points))
							.setText(current.points + "");
					((TextView) findViewById(R.id.silver_date))
							.setText(parseDatetoString(current.lastBooking));
					silver.setVisibility(View.VISIBLE);
				} else if (current.type.equals("goldcard")) {
					((TextView) findViewById(R.id.gold_points))
							.setText(current.points + "");
					((TextView) findViewById(R.id.gold_date))
							.setText(parseDatetoString(current.lastBooking));
					gold.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// The no-card panel is shown only for an empty list; a non-empty list with only
			// unknown types leaves all four panels hidden.
			no.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
		loadData();
		update();

	}

	private void loadData() {
		callService(null, FetchUserInfoService.class);
	}

	@Override
	public void broadcastReceived(Intent intent) {
		// The success action is matched by its exact string; any other broadcast is ignored.
		if (intent.getAction().equals(
				"de.renvelia.intent.UserInfoDataRequestReceiverSuccess")) {
			update();
		}
	}
}
