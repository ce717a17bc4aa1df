/*
 * Builds the filter panel from the shared application data: a headline with an apply button, a
 * live count of matching films, a search field and three selection sections for time, type and
 * language. Every change to the search text or to a section's buttons runs updateSetting, which
 * builds a fresh settings object, runs the filter query as a preview and shows the count without
 * touching the stored settings. Only the apply button copies the current choices into the shared
 * filter settings, asks the listener to hide the panel and then asks it to refresh the results.
 * show rebuilds the whole panel each time and restores selections from the stored settings, and
 * updateSetting does nothing until show has run once.
 */
package de.renvelia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.FilterSettingsVO;
import de.renvelia.util.DIPPXCalculator;

import java.util.ArrayList;


public class FilterView extends LinearLayout implements FilterSection.Listener {
	
	/**
	 * Inflates the filterview layout into this view; holder is the container that show clears and
	 * refills.
	 */
	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.filterview, this);
		
		holder = (LinearLayout)findViewById(R.id.filterHolder);
	}
	
	/**
	 * Receives hideFilter and updateResults, so it must be set before hide runs or the apply
	 * button is used.
	 */
	public Listener listener;
	
	private LinearLayout holder;
	private FilterSubmitButton btnSubmitFilter;
	private TextView moviesFoundLabel;
	private EditText txtSearch;
	private FilterSection timeSection;
	private FilterSection typeSection;
	private FilterSection langSection;
	
	/**
	 * Shared singleton that supplies the filter item lists, the stored settings and the filtering
	 * query.
	 */
	private ApplicationData _appData = ApplicationData.getInstance();
	
	/**
	 * Removes everything from holder first, so each call builds a fresh set of views and sections
	 * and replaces the field references.
	 */
	public void show() {
		holder.removeAllViews();
		
		DIPPXCalculator dipCalc = new DIPPXCalculator(this.getContext());
		
		RelativeLayout headlineHolder = new RelativeLayout(this.getContext());
		holder.addView(headlineHolder);
		LinearLayout.LayoutParams headlineHolderParams = (LinearLayout.LayoutParams)headlineHolder.getLayoutParams();
		headlineHolderParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		headlineHolderParams.topMargin = dipCalc.dipToPx(20);
		headlineHolder.setLayoutParams(headlineHolderParams);
		
		TextView headline = new TextView(this.getContext());
		headline.setText("Programmfilter");
		headline.setTextAppearance(getContext(), R.style.boldText);
		headline.setTextSize(dipCalc.dipToPx(10));
		headlineHolder.addView(headline);
		RelativeLayout.LayoutParams headlineParams = (RelativeLayout.LayoutParams)headline.getLayoutParams();
		headlineParams.leftMargin = dipCalc.dipToPx(10);
		headline.setLayoutParams(headlineParams);
		
		btnSubmitFilter = new FilterSubmitButton(this.getContext());
		btnSubmitFilter.setText("Filter anwenden");
		btnSubmitFilter.setOnClickListener(_onClickSubmitFilter);
		btnSubmitFilter.create();
		headlineHolder.addView(btnSubmitFilter);
		
		// RelativeLayout params, unlike the LinearLayout ones above, let the button be pinned to
		// the right edge of the headline row while the headline stays at the left.
		RelativeLayout.LayoutParams submitParams = (RelativeLayout.LayoutParams)btnSubmitFilter.getLayoutParams();
		submitParams.rightMargin = dipCalc.dipToPx(10);
		submitParams.height = dipCalc.dipToPx(25);
		submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnSubmitFilter.setLayoutParams(submitParams);
		
		View line = new View(this.getContext());
		line.setBackgroundResource(R.drawable.dotted_separator_white);
		holder.addView(line);
		LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams)line.getLayoutParams();
		lineParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lineParams.height = dipCalc.dipToPx(1);
		lineParams.topMargin = dipCalc.dipToPx(8);
		line.setLayoutParams(lineParams);
		
		LinearLayout moviesFoundHolder = new LinearLayout(this.getContext());
		holder.addView(moviesFoundHolder);
		LinearLayout.LayoutParams moviesFoundHolderParams = (LinearLayout.LayoutParams)moviesFoundHolder.getLayoutParams();
		moviesFoundHolderParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		moviesFoundHolder.setLayoutParams(moviesFoundHolderParams);
		
		// Placeholder text; the updateSetting call at the end of show replaces it with the real
		// count.
		moviesFoundLabel = new TextView(this.getContext());
		moviesFoundLabel.setTextSize(dipCalc.dipToPx(10));
		moviesFoundLabel.setText("Es wurden Filme gefunden");
		moviesFoundHolder.addView(moviesFoundLabel);
		LinearLayout.LayoutParams moviesFoundLabelParams = (LinearLayout.LayoutParams)moviesFoundLabel.getLayoutParams();
		moviesFoundLabelParams.leftMargin = dipCalc.dipToPx(10);
		moviesFoundLabel.setLayoutParams(moviesFoundLabelParams);
		
		View line1 = new View(this.getContext());
		line1.setBackgroundColor(getResources().getColor(R.color.filterbutton_deselected));
		holder.addView(line1);
		LinearLayout.LayoutParams lineParams1 = (LinearLayout.LayoutParams)line1.getLayoutParams();
		lineParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lineParams1.height = dipCalc.dipToPx(1);
		lineParams1.topMargin = dipCalc.dipToPx(8);
		line1.setLayoutParams(lineParams1);
		
		LinearLayout searchHolder = new LinearLayout(this.getContext());
		holder.addView(searchHolder);
		LinearLayout.LayoutParams searchHolderParams = (LinearLayout.LayoutParams)searchHolder.getLayoutParams();
		searchHolderParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		searchHolderParams.leftMargin = dipCalc.dipToPx(10);
		searchHolderParams.topMargin = dipCalc.dipToPx(10);
		searchHolderParams.rightMargin = dipCalc.dipToPx(10);
		searchHolder.setLayoutParams(searchHolderParams);
		
		TextView searchLabel = new TextView(this.getContext());
		searchLabel.setTextSize(dipCalc.dipToPx(10));
		searchLabel.setText("Suche");
		searchHolder.addView(searchLabel);
		
		txtSearch = new EditText(this.getContext());
		txtSearch.setLines(1);
		txtSearch.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
		// Each keystroke reruns updateSetting, so the count follows the search text live.
		txtSearch.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable arg0) {		        
		    }

		    public void beforeTextChanged(CharSequence arg0, int arg1,
		            int arg2, int arg3) {
		    }

		    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
		            int arg3) {
		        updateSetting();
		    }
		});
		txtSearch.setOnKeyListener(new OnKeyListener()
		{
		    // Returning true consumes the Enter press so it does not reach the field; every other
		    // key returns false and is handled normally.
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		        // close the soft keyboard on enter
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		                           (keyCode == KeyEvent.KEYCODE_ENTER))
		        {
		           InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
		                   Context.INPUT_METHOD_SERVICE);
		                   imm.hideSoftInputFromWindow(txtSearch.getWindowToken(),0);
		           return true;

		        }
		    return false;
		    }
		});
		searchHolder.addView(txtSearch);
		LinearLayout.LayoutParams txtSearchParams = (LinearLayout.LayoutParams)txtSearch.getLayoutParams();
		txtSearchParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		txtSearchParams.height = dipCalc.dipToPx(40);
		txtSearchParams.leftMargin = dipCalc.dipToPx(10);
		txtSearch.setLayoutParams(txtSearchParams);
		
		// The section is always created and read by updateSetting, but it is only added to the
		// screen when there is more than one time option. A hidden section still reports whatever
		// selection setSelectedValues restores into it.
		timeSection = new FilterSection(this.getContext());
		timeSection.listener = this;
		timeSection.create(_appData.filterTimes, "Vorstellungszeit");
		
		if (_appData.filterTimes.size() > 1) {
			View line2 = new View(this.getContext());
			line2.setBackgroundColor(getResources().getColor(R.color.filterbutton_deselected));
			holder.addView(line2);
			LinearLayout.LayoutParams line2Params = (LinearLayout.LayoutParams)line2.getLayoutParams();
			line2Params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			line2Params.height = dipCalc.dipToPx(1);
			line2Params.topMargin = dipCalc.dipToPx(8);
			line2.setLayoutParams(line2Params);
			
			holder.addView(timeSection);
			LinearLayout.LayoutParams timeSectionParams = (LinearLayout.LayoutParams)timeSection.getLayoutParams();
			timeSectionParams.topMargin = dipCalc.dipToPx(5);
			timeSectionParams.leftMargin = dipCalc.dipToPx(10);
			timeSection.setLayoutParams(timeSectionParams);
			
		}
		
		typeSection = new FilterSection(this.getContext());
		typeSection.listener = this;
		typeSection.create(_appData.filterTypes, "Vorstellungsart");
		
		// Same pattern for types; this divider uses the filterDivider color, unlike the time
		// divider.
		if (_appData.filterTypes.size() > 1) {
			View line2 = new View(this.getContext());
			line2.setBackgroundColor(getResources().getColor(R.color.filterDivider));
			holder.addView(line2);
			LinearLayout.LayoutParams line2Params = (LinearLayout.LayoutParams)line2.getLayoutParams();
			line2Params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			line2Params.height = dipCalc.dipToPx(1);
			line2Params.topMargin = dipCalc.dipToPx(8);
			line2.setLayoutParams(line2Params);
			
			holder.addView(typeSection);
			LinearLayout.LayoutParams typeSectionParams = (LinearLayout.LayoutParams)typeSection.getLayoutParams();
			typeSectionParams.topMargin = dipCalc.dipToPx(5);
			typeSectionParams.leftMargin = dipCalc.dipToPx(10);
			typeSection.setLayoutParams(typeSectionParams);
			
		}
		
		langSection = new FilterSection(this.getContext());
		langSection.listener = this;
		langSection.create(_appData.filterLanguages, "Sprache");
		
		// Same pattern again for languages.
		if (_appData.filterLanguages.size() > 1) {
			View line2 = new View(this.getContext());
			line2.setBackgroundColor(getResources().getColor(R.color.filterDivider));
			holder.addView(line2);
			LinearLayout.LayoutParams line2Params = (LinearLayout.LayoutParams)line2.getLayoutParams();
			line2Params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			line2Params.height = dipCalc.dipToPx(1);
			line2Params.topMargin = dipCalc.dipToPx(8);
			line2.setLayoutParams(line2Params);
			
			holder.addView(langSection);
			LinearLayout.LayoutParams langSectionParams = (LinearLayout.LayoutParams)langSection.getLayoutParams();
			langSectionParams.topMargin = dipCalc.dipToPx(5);
			langSectionParams.leftMargin = dipCalc.dipToPx(10);
			langSection.setLayoutParams(langSectionParams);
		}
		
		// Restoring selections fires each section's listener, which runs updateSetting. The
		// explicit call afterwards still refreshes the count when no stored value matched any
		// button.
		timeSection.setSelectedValues(_appData.filterSettings.times);
		typeSection.setSelectedValues(_appData.filterSettings.types);
		langSection.setSelectedValues(_appData.filterSettings.languages);
		updateSetting();
	}
	
	/**
	 * Only delegates to the listener; hiding is left to the host.
	 */
	public void hide() {
		listener.hideFilter();
	}	
	
	/**
	 * timeSection is null until the first show, so calls before that do nothing.
	 */
	public void updateSetting() {
		if (timeSection != null) {
			FilterSettingsVO settings = new FilterSettingsVO();
			settings.times = timeSection.getSelectedValues();
			settings.types = typeSection.getSelectedValues();
			settings.languages = langSection.getSelectedValues();
			settings.search = txtSearch.getText().toString();
			// The date range is not edited in this panel, so the preview reuses the stored range.
			settings.dateFrom = _appData.filterSettings.dateFrom;
			settings.dateTo = _appData.filterSettings.dateTo;
			ArrayList<Object> result = _appData.getFilteredProgramForSettings(settings, false, false);
			// Example: 12 results give "Es wurden 12 Filme gefunden". The prefix is 10 characters
			// long, so both spans run from index 10 up to 12, which covers the two digits.
			SpannableString spn = new SpannableString("Es wurden " + result.size() + " Filme gefunden");
			// highlight the count, which starts after "Es wurden "
			spn.setSpan(new StyleSpan(Typeface.BOLD), 10, ("" + result.size()).length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spn.setSpan(new RelativeSizeSpan(1.5f), 10, ("" + result.size()).length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			moviesFoundLabel.setText(spn);
			
			// A filter with no matches cannot be applied, so the button is disabled and shows its
			// deselected background.
			if (result.size() == 0) {
				btnSubmitFilter.setEnabled(false);
			} else {
				btnSubmitFilter.setEnabled(true);
			}
		}
	}
	
	/**
	 * Writes into the shared settings object itself, so other readers of filterSettings see the
	 * new choices; dateFrom and dateTo keep their values.
	 */
	private View.OnClickListener _onClickSubmitFilter = new View.OnClickListener () {

	    public void onClick(View view) {
	    	_appData.filterSettings.times = timeSection.getSelectedValues();
			_appData.filterSettings.types = typeSection.getSelectedValues();
			_appData.filterSettings.languages = langSection.getSelectedValues();
			_appData.filterSettings.search = txtSearch.getText().toString();
	    	// The filter is marked active before the listener refreshes results, and that refresh
	    	// comes after hiding.
	    	_appData.filterSettings.active = true;
	    	
	    	hide();
	    	listener.updateResults();
	    }
	};
	
	/**
	 * Callbacks to the host: hide invokes hideFilter, and updateResults is called after the
	 * settings have been stored.
	 */
	public static interface Listener {
		void hideFilter();
		void updateResults();
	}
}
