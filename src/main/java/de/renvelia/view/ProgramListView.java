/*
 * Drives the program tab, which is made of a date strip, a search field, a filter panel and the
 * movie list. All of these read and write the shared filter settings in the application data. A
 * change of date, a change of search text, or freshly received movie data ends in
 * updateProgramList. That method asks the application data for the filtered program, hands it to
 * the list and then schedules a scroll. The class implements the listeners of its child views and
 * of the adapter rows, and forwards movie, trailer and schedule requests to its own Listener.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import de.renvelia.R;
import de.renvelia.activity.LinearLayoutThatDetectsSoftKeyboard;
import de.renvelia.model.vo.DateSelectionVO;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.util.DIPPXCalculator;

import java.util.ArrayList;

public class ProgramListView extends AbstractViewFlipperView implements ProgramListResourceAdapter.Listener, FilterView.Listener, InfiniteDateSelection.Listener, LinearLayoutThatDetectsSoftKeyboard.Listener {
    /**
     * Must be assigned before viewDidAppear, show, updateResults or any row tap, because those
     * call it directly.
     */
    public Listener listener;
    private FrameLayout _listView;
    private ScrollView _scrollView;
    private EditText _txtSearch; // listens to search input and updates data in filterSettings
    private ProgramListMovieList _movieList;
    private FilterView _filterView;
    private InfiniteDateSelection daySelection;
    private ArrayList<Object> _program; // holds the filtered program
    /**
     * Holds the movie-data update date seen at the last appearance. It starts at 0 and lets
     * viewDidAppear detect newer data.
     */
    private long lastUpdate;

    public interface Listener {
        void playTrailer(MovieVO movieVO);

        void changePortraitTitle(String title, int titleType);

        void showMovieSchedule(String movieID);

        void showMovieDetail(String movieID);
    }

    /**
     * The list is rebuilt first, and then the filter panel refreshes its displayed settings.
     */
    public void onDateChange() {
        updateProgramList();
        updateFilterSettings();
    }

    /**
     * Reached from rows through the adapter Listener. It only moves the date strip to the label
     * named "Alles" and triggers no list update itself.
     */
    public void searchInAllRanges() {
        daySelection.scrollToLabel("Alles");
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        // When the keyboard closes, search mode ends and focus moves to the list, away from the
        // search field; the list is then scrolled again.
        if (!isShowing) {
            _appData.filterSettings.searchActive = false;
            _movieList.requestFocus();
            sendScroll();
        }
    }

    public ProgramListView(Context context, FrameLayout theView) {
        super(context);

        LinearLayoutThatDetectsSoftKeyboard mainLayout = (LinearLayoutThatDetectsSoftKeyboard) theView.findViewById(R.id.llProgram);
        mainLayout.setListener(this);
        _scrollView = (ScrollView) theView.findViewById(R.id.movieListViewHolder);
        _movieList = (ProgramListMovieList) theView.findViewById(R.id.movieList);
        _filterView = (FilterView) theView.findViewById(R.id.filterView);
        _filterView.listener = this;
        daySelection = (InfiniteDateSelection) theView.findViewById(R.id.listDaySelection);
        daySelection.listener = this;
        // The strip gets eight copies of the date labels in sequence: the list returned by the
        // first call is extended in place by seven more calls.
        ArrayList<DateSelectionVO> labels = _appData.getProgramDateSelectionVOs();
        labels.addAll(_appData.getProgramDateSelectionVOs());
        labels.addAll(_appData.getProgramDateSelectionVOs());
        labels.addAll(_appData.getProgramDateSelectionVOs());
        labels.addAll(_appData.getProgramDateSelectionVOs());
        labels.addAll(_appData.getProgramDateSelectionVOs());
        labels.addAll(_appData.getProgramDateSelectionVOs());
        labels.addAll(_appData.getProgramDateSelectionVOs());
        daySelection.setDateSelectionVOs(labels);

        // txt search
        _txtSearch = (EditText) theView.findViewById(R.id.txtSearch);
        // The saved text is restored before the watcher below is attached, so setting it does not
        // trigger onTextChanged or a list update.
        _txtSearch.setText(_appData.filterSettings.search);
        // Focus returns to the field if a saved search exists or search was active. Through the
        // focus listener this keeps searchActive true.
        if (!_appData.filterSettings.search.equals("") || _appData.filterSettings.searchActive) {
            _txtSearch.requestFocus();
        }

        // The search is active while its field has the focus.
        _txtSearch.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                _appData.filterSettings.searchActive = b;
            }
        });

        _txtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Every edit stores the text, marks search as active and refreshes the list, including
            // a clear done by the cancel button.
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                _appData.filterSettings.searchActive = true;
                _appData.filterSettings.search = _txtSearch.getText().toString();
                updateProgramList();
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        // btn clear search
        Button _btnCancel = (Button) theView.findViewById(R.id.btnCancel);
        _btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The field is cleared only when it holds text, which avoids a needless watcher
                // call and list rebuild.
                if (!_txtSearch.getText().toString().equals("")) {
                    _txtSearch.setText("");
                }
                // This reset has to come after setText, because clearing the text runs the
                // watcher, which sets searchActive to true.
                _appData.filterSettings.searchActive = false;
                sendScroll();
            }
        });

        _listView = theView;
    }

    public void viewDidAppear() {
        // The title is the selected cinema's short name with the substring "an der " removed, so
        // "Kino an der Elbe" becomes "Kino Elbe".
        listener.changePortraitTitle(_appData.cinema.getSelectedCinemaVO().shortname.replace("an der ", ""), AbstractViewFlipperView.TITLE_PROGRAM);
        // Labels and results are rebuilt only when the current data date differs from the recorded
        // one and the recorded value is not -1. lastUpdate is then set for the next comparison.
        if (lastUpdate != -1 && lastUpdate != _appData.getLastMovieDataUpdateDate()) {
            ArrayList<DateSelectionVO> labels = _appData.getProgramDateSelectionVOs();
            labels.addAll(_appData.getProgramDateSelectionVOs());
            labels.addAll(_appData.getProgramDateSelectionVOs());
            labels.addAll(_appData.getProgramDateSelectionVOs());
            labels.addAll(_appData.getProgramDateSelectionVOs());
            labels.addAll(_appData.getProgramDateSelectionVOs());
            labels.addAll(_appData.getProgramDateSelectionVOs());
            labels.addAll(_appData.getProgramDateSelectionVOs());
            daySelection.setDateSelectionVOs(labels);
            updateResults();
        }
        lastUpdate = _appData.getLastMovieDataUpdateDate();
    }

    /**
     * Leaving the tab resets it to list mode, so the filter panel is closed when the user comes
     * back.
     */
    public void viewDidDisappear() {
        _movieList.setVisibility(View.VISIBLE);
        _filterView.setVisibility(View.GONE);

        super.viewDidDisappear();
    }

    public void updateProgramList() {
        // get filtered program from appdata and pass to list
        if (_appData.filterSettings.search.equals("")) {
            _program = _appData.getFilteredProgramForSettings(_appData.filterSettings, true, true);
        } else {
            _program = _appData.getFilteredProgramForSettings(_appData.filterSettings, false, true);
        }

        // The program is copied into a new list before it is handed over, so the list view never
        // holds _program itself.
        ArrayList<Object> mixedModelItems = new ArrayList<Object>();

        mixedModelItems.addAll(_program);

        _movieList.listener = this;
        _movieList.setVOs(mixedModelItems);
        // The height is computed after setVOs, so it reflects the new items.
        _movieList.setCalculatedHeight();

        sendScroll();
    }

    /**
     * Dispatches by intent action. New movie data refreshes the results, the top-bar filter action
     * toggles the panel, and the clear action resets all filters.
     */
    public void broadcastReceived(Intent intent) {
        // called by movie data receive
        if (intent.getAction().equals("de.renvelia.intent.MovieDataReceiver.Response")) {
            updateResults();
        }
        // called by clicking the filter button
        else if (intent.getAction().equals("de.renvelia.intent.TopBarButtonReceiver.Filter")) {
            showFilter();
        }
        // called by clicking the clear button
        else if (intent.getAction().equals("de.renvelia.intent.TopBarButtonReceiver.FilterClear")) {
            clearFilter();
        }
    }

    /**
     * Besides refreshing the list, this closes the filter panel and resets the title.
     */
    public void updateResults() {
        listener.changePortraitTitle(_appData.cinema.getSelectedCinemaVO().shortname.replace("an der ", ""), AbstractViewFlipperView.TITLE_PROGRAM);

        _movieList.setVisibility(View.VISIBLE);
        _filterView.setVisibility(View.GONE);

        updateProgramList();
    }

    public void showFilter() {
        // A filter panel in the GONE state counts as closed. The first call opens it and makes the
        // list INVISIBLE; the next call reverses this and recomputes the list height.
        if (_filterView.getVisibility() == View.GONE) {
            _movieList.setVisibility(View.INVISIBLE);
            _filterView.setVisibility(View.VISIBLE);
            _filterView.show();
        } else {
            _movieList.setVisibility(View.VISIBLE);
            _filterView.setVisibility(View.GONE);
            _movieList.setCalculatedHeight();
            requestLayout();
        }
    }

    public void clearFilter() {
        // The settings are cleared first, so updateResults builds the list from the cleared
        // settings.
        _appData.filterSettings.clear();

        hideFilter();
        updateResults();
        listener.changePortraitTitle(_appData.cinema.getSelectedCinemaVO().shortname.replace("an der ", ""), AbstractViewFlipperView.TITLE_PROGRAM);
    }

    public void hideFilter() {
        _movieList.setVisibility(View.VISIBLE);
        _filterView.setVisibility(View.GONE);
        _movieList.setCalculatedHeight();
    }

    public void updateFilterSettings() {
        _filterView.updateSetting();
    }

    public void showMovieDetail(String movieID) {
        listener.showMovieDetail(movieID);
    }

    public void showMovieSchedule(String movieID) {
        listener.showMovieSchedule(movieID);
    }

    public void showSchedule(MovieVO movieVO) {
        listener.showMovieSchedule(movieVO.uid);
    }

    public void playTrailer(MovieVO movieVO) {
        listener.playTrailer(movieVO);
    }

    public void show() {
        _listView.setVisibility(View.VISIBLE);
        listener.changePortraitTitle(_appData.cinema.getSelectedCinemaVO().shortname.replace("an der ", ""), AbstractViewFlipperView.TITLE_PROGRAM);
        // Each part is null-checked, so show can run before the strip or the settings exist; the
        // saved label is scrolled to only when all three are present.
        if (daySelection != null && _appData.filterSettings != null && _appData.filterSettings.selectedLabel != null) {
            daySelection.scrollToLabel(_appData.filterSettings.selectedLabel);
        }
    }

    public void hide() {
        _listView.setVisibility(View.GONE);
    }

    // scroll the list after a short delay, posted back to the UI thread
    public void sendScroll() {
        // The Handler binds to the calling thread's looper, so sendScroll is meant to be called
        // from the UI thread. Each call starts a new thread that waits 100 ms and then posts the
        // scroll back.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // wait a moment for the page to draw
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                // An interrupt only shortens the wait; the scroll is still posted.
                handler.post(new Runnable() {
                    public void run() {
                        DIPPXCalculator dipCalc = new DIPPXCalculator(getContext());

                        // With no search text the view scrolls down 40 dp, converted to pixels;
                        // otherwise it scrolls to the top.
                        if (_txtSearch.getText().toString().equals("")) {
                            _scrollView.scrollTo(0, dipCalc.dipToPx(40));
                        } else {
                            _scrollView.scrollTo(0, dipCalc.dipToPx(0));
                        }

                        // The list is made visible after the scroll, whatever visibility it had
                        // before.
                        _movieList.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }
}
