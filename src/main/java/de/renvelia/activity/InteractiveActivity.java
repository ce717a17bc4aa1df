/*
 * Hosts an augmented-reality camera screen with a ViewAnimator stack of in-app screens laid over
 * it: movie details, schedules, reservations, login and registration, reminders and sweepstakes.
 * Recognition events arrive through the library listener callbacks. The last tracked pattern key
 * is kept as a movie ID, and each content trigger picks a screen from the content type and tags,
 * posting UI work to a main-thread handler. Movies missing from the loaded app data are fetched by
 * a service, whose broadcast reply returns through broadcastReceived together with the remembered
 * tag. Receivers registered in onResume and unregistered in onPause route every broadcast there.
 * The selected cinema's ID picks the content package, and onResume and onBackPressed compare it
 * with the last initialised cinema to decide whether to reload.
 */
package de.renvelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.R;
import de.renvelia.intent.PlayVideoIntent;
import de.renvelia.model.FetchMovieDetailService;
import de.renvelia.model.MovieDataService;
import de.renvelia.model.TicketShopTokenService;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.data.ReservationData;
import de.renvelia.model.vo.ExternalMovieVO;
import de.renvelia.model.vo.FetchMovieDetailRequestVO;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;
import de.renvelia.receiver.FetchUserInfoReceiver;
import de.renvelia.receiver.MovieDataReceiver;
import de.renvelia.receiver.RegistrationReceiver;
import de.renvelia.receiver.ReminderReceiver;
import de.renvelia.receiver.TicketReservationReceiver;
import de.renvelia.receiver.TopBarButtonReceiver;
import de.renvelia.view.ARInfoWebView;
import de.renvelia.view.AROverlayView;
import de.renvelia.view.AbstractViewFlipperView;
import de.renvelia.view.ExternalMovieDetailView;
import de.renvelia.view.MovieDetailView;
import de.renvelia.view.MovieReminderView;
import de.renvelia.view.MovieReservationEmailFormView;
import de.renvelia.view.MovieReservationFormView;
import de.renvelia.view.MovieReservationSuccessView;
import de.renvelia.view.MovieScheduleView;
import de.renvelia.view.ProfileLoggedInView;
import de.renvelia.view.ProfileLoginFormView;
import de.renvelia.view.ProfileRegisterFormView;
import de.renvelia.view.ProfileRegistrationSuccessView;
import de.renvelia.view.RegisterPolicyView;
import de.renvelia.view.SweepstakeView;
import de.renvelia.view.ViewAnimatorExtender;
import de.solnebex.appear2media.content.Content;
import de.solnebex.appear2media.plugin.A2MArScreenActivity;
import de.solnebex.appear2media.plugin.IA2MLibCallback;
import de.solnebex.appear2media.plugin.IA2MLibListener;

import java.io.Serializable;

import roboguice.util.Ln;

/**
 * The activity is itself the listener for the overlay and for every view it pushes, so view
 * callbacks such as onClickBuy, showReservationForm or logout land on the methods below.
 */
public class InteractiveActivity extends A2MArScreenActivity implements IA2MLibListener, IRenveliaActivity, AROverlayView.Listener, MovieScheduleView.Listener, ProfileLoginFormView.Listener, ProfileLoggedInView.Listener, ProfileRegisterFormView.Listener, MovieDetailView.Listener, MovieReservationEmailFormView.Listener, MovieReservationFormView.Listener, MovieReminderView.Listener, ExternalMovieDetailView.Listener {

    /**
     * Shared singleton fetched in onCreate; it supplies the movie list, the selected cinema, login
     * state and reminder info.
     */
    protected ApplicationData _appData;

    /**
     * onCreate assigns its own new ReservationData to this field after super.onCreate, so that
     * instance is the one in use afterwards.
     */
    @Inject
    protected ReservationData _reservationData;

    /**
     * Created by addRootViewToAnimator during the first onStart and null before that; resetToRoot,
     * setActive, viewDidAppear and onConfigurationChanged check for null, while the other
     * delegating methods assume it exists.
     */
    protected ViewAnimatorExtender _viewAnimatorExtender;

    /**
     * Container from the layout; the animator is attached to it as child 0 and detached from it as
     * screens come and go.
     */
    private LinearLayout _arLinear;
    /**
     * Built in code rather than inflated, so it is on screen only while addViewToAnimator or
     * onResume has added it to _arLinear.
     */
    private ViewAnimator _animator;
    /**
     * Root view of the animator stack; it shows the analysing, info, loading and hidden states of
     * the camera overlay.
     */
    private AROverlayView _overlayView;

    /**
     * Supplies a fresh PlayVideoIntent on each get(), so every trailer start gets its own intent.
     */
    protected Provider<PlayVideoIntent> _videoIntentProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _appData = ApplicationData.getInstance();

        _videoIntentProvider = new Provider<PlayVideoIntent>() {

            @Override
            public PlayVideoIntent get() {
                return new PlayVideoIntent();
            }

        };

        // Replaces whatever the field held on entry with a new empty ReservationData.
        _reservationData = new ReservationData();
    }

    @Override
    protected int getGUILayout() {
        // The base activity inflates this layout, which must contain the ar_view WebView and the
        // ar_linear container looked up below.
        return R.layout.activity_ar_screen;
    }

    protected WebView getARWebView() {
        return (WebView) findViewById(R.id.ar_view);
    }

    protected ViewAnimator getViewAnimator() {
        return _animator;
    }

    /**
     * The content package is keyed by the selected cinema ID, so each cinema loads its own package
     * of patterns and content.
     */
    protected String getContentPackageKey() {
        return _appData.cinema.getSelectedCinemaVO().id;
    }

    protected IA2MLibListener getListener() {
        return this;
    }

    /**
     * Keeps onStart from rebuilding the animator and overlay when the activity is restarted after
     * a stop, which would drop the current view stack and its extender.
     */
    private boolean _alreadyStarted = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (!_alreadyStarted) {
            _arLinear = (LinearLayout) findViewById(R.id.ar_linear);
            // Uses the application context, so views built here are not tied to this activity's
            // theme.
            _animator = new ViewAnimator(getApplicationContext());
            _animator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            _overlayView = new AROverlayView(getApplicationContext());
            _overlayView.listener = this;
            // Making the overlay the root also creates _viewAnimatorExtender, which nearly every
            // later method relies on.
            addRootViewToAnimator(_overlayView);
            _alreadyStarted = true;
        }
    }

    /**
     * Handed over by the library when it starts; onResume and onBackPressed use it to load another
     * cinema's content package, so it must be set before a cinema change is detected.
     */
    private IA2MLibCallback callback = null;

    @Override
    public void onLibStarting(IA2MLibCallback callback) {
        this.callback = callback;
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper; library
     * callbacks post all view work through it.
     */
    private Handler handlerOnMainThread = new Handler();

    /**
     * Set by onPatternTrackingStart and read by onContentTriggered as the movie ID, so a trigger
     * acts on whichever pattern was tracked most recently.
     */
    private String _lastKnownMovieID;

    @Override
    public void onFinishDownloadContentPackage(boolean errorOccurred) {
        // On a failed download the activity is finished; the analysing state is still posted
        // below.
        if (errorOccurred) {
            finish();
        }

        handlerOnMainThread.post(new Runnable() {
            @Override
            public void run() {
                _overlayView.showAnalyzing();
            }
        });
    }

    @Override
    public void onFinishLoadContentPackage(boolean errorOccurred) {
        handlerOnMainThread.post(new Runnable() {

            @Override
            public void run() {
                // The info overlay is shown while the stored counter is below three. For example,
                // a count of 2 shows info, and a count of 3 hides the overlay.
                if (_appData.getArInfoScreenCount() < 3) {
                    _overlayView.showInfo();
                } else {
                    _overlayView.hideAll();
                }
            }
        });
    }

    public void stopCamera() {
        pauseVelrora();
    }

    public void startCamera() {
        resumeVelrora();
    }

    @Override
    public void onPatternTrackingStart(String patternKey) {
        _lastKnownMovieID = patternKey;
    }

    @Override
    public void onPatternTrackingEnd(String patternKey) {
    }

    /**
     * TagPrint content acts on the last tracked movie: a movie missing from app data is fetched
     * through a service, and otherwise the tag picks the schedule, trailer or details. LinkPrint
     * content opens its value as a sweepstake URL. Views are built inside posted runnables so they
     * are created on the main thread.
     */
    @Override
    public void onContentTriggered(Content content) {
        Ln.e("onContentTriggered: " + content.type);
        if (content.type.equals("TagPrint")) {
            final MovieVO movieVO = _appData.getMovieByID(_lastKnownMovieID);
            if (movieVO == null) {
                Ln.e("Film nicht in Liste");
                // Remembers the tag so broadcastReceived can choose the right screen when the
                // fetched details arrive; until then this is the only record of which button was
                // hit.
                _lastTabbedTag = content.tags;
                FetchMovieDetailRequestVO requestVO = new FetchMovieDetailRequestVO();
                requestVO.movieID = _lastKnownMovieID;
                // The reply comes back as the FetchMovieDetailReceiver.Response broadcast handled
                // in broadcastReceived.
                callService(requestVO, "de.renvelia.intent.FetchMovieDetailReceiver.Request", FetchMovieDetailService.class);

            } else if (content.tags.equals("buy")) {
                Ln.e("Buy Tickets");
                // A movie with no schedule entries gets a notice dialog instead of an empty
                // schedule screen.
                if (movieVO.scheduleArr.size() == 0) {
                    showDialog("Hinweis", "Für diesen Film können Sie aktuell keine Karten kaufen.");
                } else {
                    handlerOnMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            stopCamera();
                            // Passes the ID, so showMovieSchedule looks the movie up again in app
                            // data.
                            showMovieSchedule(_lastKnownMovieID);
                        }
                    });
                }

            } else if (content.tags.equals("trailer")) {
                Ln.e("Play Trailer");

                // A null or empty trailer URL gets a notice dialog rather than an attempt to play.
                if (movieVO.trailerUrl == null || movieVO.trailerUrl.equals("")) {
                    showDialog("Hinweis", "Für diesen Film bieten wir zur Zeit keinen Trailer an.");
                } else {

                    handlerOnMainThread.post(new Runnable() {
                        public void run() {
                            playTrailer(movieVO);
                        }
                    });
                }

            } else if (content.tags.equals("showtimes") || content.tags.equals("info")) {
                Ln.e("Show Filminfo");

                if (movieVO == null) {
                    showDialog("Hinweis", "Für diesen Film bieten wir zur Zeit keinen Filminfos an.");
                } else {
                    handlerOnMainThread.post(new Runnable() {
                        public void run() {
                            stopCamera();
                            showMovieDetail(_lastKnownMovieID);
                        }
                    });
                }

            }
        } else if (content.type.equals("LinkPrint")) {
            stopCamera();

            // Copied into a final local so the posted runnable can capture it.
            final String sweepstakeURL = content.value;
            handlerOnMainThread.post(new Runnable() {
                public void run() {
                    showSweepstake(sweepstakeURL);
                }
            });
        }
    }

    /**
     * Posts to the main handler, so callers on library callback threads can use it; the OK button
     * only closes the dialog.
     */
    protected void showDialog(final String title, final String message) {
        handlerOnMainThread.post(new Runnable() {
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(InteractiveActivity.this);

                alert.setTitle(title);
                alert.setMessage(message);

                alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                alert.show();
            }
        });
    }

    /**
     * Each call builds a new extender around the animator, replacing the previous one and the
     * stack it tracked; onStart calls it only once.
     */
    public void addRootViewToAnimator(AbstractViewFlipperView view) {
        ViewAnimator animator = getViewAnimator();
        _viewAnimatorExtender = new ViewAnimatorExtender(animator);
        _viewAnimatorExtender.addRootViewToAnimator(view);
    }

    protected void replaceViewWithView(View oldView, View newView) {
        _viewAnimatorExtender.replaceViewWithView(oldView, newView);
    }

    /**
     * Removing the animator before adding it avoids the IllegalStateException that adding a view
     * which already has a parent would throw. Re-adding at index 0 keeps it as the container's
     * first child whether or not it was attached.
     */
    public void addViewToAnimator(View view) {
        _arLinear.removeView(_animator);
        _arLinear.addView(_animator, 0);
        _viewAnimatorExtender.addViewToAnimator(view);
    }

    public void popViewFromAnimator() {
        _viewAnimatorExtender.popViewFromAnimator();
    }

    /**
     * Tag from the last trigger whose movie had to be fetched; broadcastReceived clears it after
     * handling the reply.
     */
    private String _lastTabbedTag;

    /**
     * Handles the movie-detail reply itself and passes every intent, including that one, on to the
     * view stack.
     */
    public void broadcastReceived(Intent intent) {
        if (intent.getAction().equals("de.renvelia.intent.FetchMovieDetailReceiver.Response")) {
            final ExternalMovieVO movieVO = (ExternalMovieVO) intent.getSerializableExtra("response");
            if (movieVO != null) {
                // For fetched movies, "buy" opens the external detail view, since no local
                // schedule exists for them.
                if ("buy".equals(_lastTabbedTag)) {
                    handlerOnMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            stopCamera();
                            showExternalMovieDetail(movieVO);
                        }
                    });

                } else if ("trailer".equals(_lastTabbedTag)) {
                    if (movieVO.trailerUrl == null || movieVO.trailerUrl.equals("")) {
                        showDialog("Hinweis", "Für diesen Film bieten wir zur Zeit keinen Trailer an.");
                    } else {
                        final String trailerURL = movieVO.trailerUrl;
                        handlerOnMainThread.post(new Runnable() {
                            public void run() {
                                playTrailer(trailerURL);
                            }
                        });
                    }

                } else if ("showtimes".equals(_lastTabbedTag) || "info".equals(_lastTabbedTag)) {
                    handlerOnMainThread.post(new Runnable() {
                        public void run() {
                            stopCamera();
                            showExternalMovieDetail(movieVO);
                        }
                    });

                }
            } else {
                // A null response means the movie could not be fetched, so a notice dialog is
                // shown instead of a screen.
                showDialog("Hinweis", "Für diesen Film bieten wir zur Zeit keinen Filminfos an.");
            }
            // Cleared for found and missing movies alike, so a later reply with no new trigger
            // matches none of the tag branches.
            _lastTabbedTag = null;
        }

        // Forwarded so the views on the stack can react to reservation, reminder, user and top-bar
        // broadcasts.
        _viewAnimatorExtender.broadcastReceived(intent);

    }

    /**
     * Asks for confirmation first; only the positive button starts TicketShopTokenService with the
     * play time's oid as the request and no action.
     */
    public void onClickBuy(SchedulePlayTimeVO schedulePlayTimeVO) {
        final SchedulePlayTimeVO lastClickedPlayTimeVO = schedulePlayTimeVO;
        AlertDialog.Builder buyAlert = new AlertDialog.Builder(this);

        buyAlert.setTitle("Hinweis");
        buyAlert.setMessage("Sie werden zu unserem mobilen Ticketshop weitergeleitet");

        buyAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                callService(lastClickedPlayTimeVO.oid, null, TicketShopTokenService.class);
            }
        });
        buyAlert.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        buyAlert.show();
    }

    /**
     * Cinema whose content was last set up; null until the first onResume, and compared with the
     * selected cinema to decide whether a package reload is needed.
     */
    private String _lastInitedCinemaID;

    public void showARInfoWebView() {
        ARInfoWebView arInfoWebView = new ARInfoWebView(this);
        addViewToAnimator(arInfoWebView);
    }

    /**
     * Waits 200 ms on a background thread, then removes the animator through a handler bound to
     * the calling thread, so it must be called from a looper thread such as the main thread. The
     * removal still happens if the sleep is interrupted.
     */
    public void hideAnimator() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _arLinear.removeView(_animator);
                    }
                });
            }
        }).start();

    }

    public void changeTitle(String title) {
        if (_appData.mainActivity != null && title != null) {
            // A title of "Unbekannt" is ignored, so the main activity keeps its current title.
            if (!title.equals("Unbekannt")) {
                _appData.mainActivity.changeTitle(title, 0);
            }
        }
    }

    /**
     * Any exception while starting the video activity, for example when nothing can play the URL,
     * is turned into a toast instead of a crash.
     */
    public void playTrailer(MovieVO movieVO) {
        try {
            PlayVideoIntent intent = _videoIntentProvider.get();
            intent.setURL(movieVO.trailerUrl);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.trailer_error, Toast.LENGTH_LONG).show();
        }
    }

    public void playTrailer(String url) {
        try {
            PlayVideoIntent intent = _videoIntentProvider.get();
            intent.setURL(url);

            this.startActivity(intent);
        } catch (Exception ex) {
            Ln.e(ex);
            Toast.makeText(getApplicationContext(), R.string.trailer_error, Toast.LENGTH_LONG).show();
        }
    }

    public void showMovieDetail(String movieID) {
        MovieVO movieVO = _appData.getMovieByID(movieID);
        // Movies not in the app data get a toast instead of a detail view.
        if (movieVO != null) {
            MovieDetailView movieDetail = new MovieDetailView(this, movieVO);
            movieDetail.listener = this;
            addViewToAnimator(movieDetail);
        } else {
            Toast.makeText(getApplicationContext(), "Der Film ist aktuell nicht in der App verfügbar", Toast.LENGTH_LONG).show();
        }
    }

    public void showExternalMovieDetail(ExternalMovieVO movieVO) {
        ExternalMovieDetailView movieDetail = new ExternalMovieDetailView(this, movieVO);
        movieDetail.listener = this;
        addViewToAnimator(movieDetail);
    }

    public void showMovieSchedule(MovieVO movieVO) {
        MovieScheduleView movieSchedules = new MovieScheduleView(this);
        movieSchedules.movieVO = movieVO;
        movieSchedules.listener = this;
        addViewToAnimator(movieSchedules);
    }

    public void showMovieSchedule(String movieID) {
        MovieScheduleView movieSchedules = new MovieScheduleView(this);
        // If the ID is not in the app data, the schedule view receives a null movie.
        movieSchedules.movieVO = _appData.getMovieByID(movieID);
        movieSchedules.listener = this;
        addViewToAnimator(movieSchedules);
    }

    public void showReservationForm(SchedulePlayTimeVO schedulePlayTimeVO) {
        MovieReservationFormView movieReservationFormView = new MovieReservationFormView(this, schedulePlayTimeVO);
        movieReservationFormView.listener = this;
        addViewToAnimator(movieReservationFormView);
    }

    /**
     * Checks run in order: login, then reminder status, then main schedule, then an existing
     * reminder. For example, a logged-in user with status "0", a movie in the main schedule and no
     * reminder at the current cinema gets the reminder view; status "3" gets the preorder toast,
     * and any other status gets the leave-schedule toast.
     */
    public void showReminder(String movieID) {
        MovieVO movieVO = _appData.getMovieByID(movieID);

        if (_appData.isLoggedIn()) {
            String status = movieVO.reminder;

            if (status.equals("0")) {
                if (movieVO.isInMainSchedule()) {
                    // Counts as a duplicate only when a reminder exists for this movie and
                    // includes the current cinema ID; a reminder for the same movie at another
                    // cinema still opens the form.
                    if (!(_appData.getReminderInfo().getDetailWithMovieID(movieVO.uid) != null && _appData.getReminderInfo().getDetailWithMovieID(movieVO.uid).cinemaWithCinemaIDExists(_appData.getCinemaID()))) {
                        MovieReminderView movieReminderView = new MovieReminderView(this, movieVO);
                        movieReminderView.listener = this;
                        addViewToAnimator(movieReminderView);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.addReminderDouble), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.setReminderNoMainSchedule), Toast.LENGTH_LONG).show();
                }
            } else if (status.equals("3")) {
                Toast.makeText(getApplicationContext(), getString(R.string.setReminderPreorder), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.setReminderLeaveSchedule), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.setReminderNoLogin), Toast.LENGTH_LONG).show();
        }
    }

    public void changeCinema(String cinemaID) {
        _appData.setCinemaID(cinemaID);
        // Only the action extra is sent; the service reloads movie data for the newly stored
        // cinema ID.
        callService("de.renvelia.intent.MovieDataReceiver.ForceReloadRequest", MovieDataService.class);
    }

    /**
     * Back pops one screen from the stack and leaves the activity only when the root is already
     * showing. On returning to the root the camera restarts, and the cinema check reloads content
     * if the selection changed while screens were open.
     */
    @Override
    public void onBackPressed() {
        if (!_viewAnimatorExtender.isLastView()) {
            popViewFromAnimator();
            if (_viewAnimatorExtender.isLastView()) {
                startCamera();

                // Same cinema as last set up: the overlay only needs its view-did-appear handling.
                if (_appData.cinema.getSelectedCinemaVO().id.equals(_lastInitedCinemaID) && _lastInitedCinemaID != null) {
                    _overlayView.hideOnViewDidAppear();
                } else {
                    // A null _lastInitedCinemaID means no package was set up here before, so
                    // nothing is reloaded and only the loading state is shown. Example: last set
                    // up "A", now selected "B", so loadNewData is true, "B" is stored and
                    // loadContentPackage("B") runs.
                    Boolean loadNewData = false;
                    if (_lastInitedCinemaID != null) {
                        loadNewData = true;
                    }

                    _lastInitedCinemaID = _appData.cinema.getSelectedCinemaVO().id;

                    if (loadNewData) {
                        callback.loadContentPackage(_appData.cinema.getSelectedCinemaVO().id);
                    }
                    _overlayView.showLoading();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    public void showLoggedIn() {
        ProfileLoggedInView profileLoggedInView = new ProfileLoggedInView(this);
        // Login-related views read and change user state through the shared ApplicationData.
        profileLoggedInView.settings = _appData;
        profileLoggedInView.listener = this;
        addViewToAnimator(profileLoggedInView);
    }

    public void showLoginForm() {
        // An already logged-in user goes straight to the profile view instead of the form.
        if (_appData.isLoggedIn()) {
            showLoggedIn();
        } else {
            ProfileLoginFormView profileLoginFormView = new ProfileLoginFormView(this);
            profileLoginFormView.settings = _appData;
            profileLoginFormView.listener = this;
            addViewToAnimator(profileLoginFormView);
        }
    }

    public void showLoginSuccess(View currentView) {
        ProfileLoggedInView profileLoggedInView = new ProfileLoggedInView(this);
        profileLoggedInView.settings = _appData;
        profileLoggedInView.listener = this;
        // Replaces the form rather than pushing on top of it, so Back skips the finished login
        // form.
        replaceViewWithView(currentView, profileLoggedInView);
    }

    public void showRegisterForm() {
        ProfileRegisterFormView profileRegisterFormView = new ProfileRegisterFormView(this);
        profileRegisterFormView.settings = _appData;
        profileRegisterFormView.listener = this;
        addViewToAnimator(profileRegisterFormView);
    }

    public void logout(View currentView) {
        // User data is cleared before the login form replaces the profile view, so the form starts
        // logged out.
        _appData.resetUser();
        ProfileLoginFormView profileLoginFormView = new ProfileLoginFormView(this);
        profileLoginFormView.settings = _appData;
        profileLoginFormView.listener = this;
        replaceViewWithView(currentView, profileLoginFormView);
    }

    public void openPolicy() {
        RegisterPolicyView registerPolicyView = new RegisterPolicyView(this);
        addViewToAnimator(registerPolicyView);
    }

    public void showRegisterSuccess(View currentView) {
        ProfileRegistrationSuccessView profileRegistrationSuccessView = new ProfileRegistrationSuccessView(this);
        // Replaces the registration form, so Back does not return to it.
        replaceViewWithView(currentView, profileRegistrationSuccessView);
    }

    /**
     * Starts the service with only an "action" extra; the service's result comes back as a
     * broadcast picked up by the receivers below.
     */
    protected void callService(String action, Class service) {
        Intent intent = new Intent(this, service);
        intent.putExtra("action", action);
        startService(intent);
    }

    /**
     * Same as above, with the serializable request passed in the "request" extra.
     */
    protected void callService(Serializable requestVO, String action, Class service) {
        Intent intent = new Intent(this, service);
        intent.putExtra("request", requestVO);
        intent.putExtra("action", action);
        startService(intent);
    }

    public void showMovieReservationSuccess(View currentView, ReservationVO reservationVO, SchedulePlayTimeVO schedulePlayTimeVO) {
        MovieReservationSuccessView movieReservationSuccessView = new MovieReservationSuccessView(this, reservationVO, schedulePlayTimeVO);
        replaceViewWithView(currentView, movieReservationSuccessView);
    }

    public void showMovieReservationEmailForm() {
        MovieReservationEmailFormView movieReservationEmailFormView = new MovieReservationEmailFormView(this);
        movieReservationEmailFormView.listener = this;
        addViewToAnimator(movieReservationEmailFormView);
    }

    public void showSweepstake(String url) {
        SweepstakeView sweepstakeView = new SweepstakeView(this, url);
        addViewToAnimator(sweepstakeView);
    }


    /**
     * Built once with the activity, so the same instance is registered in onResume and
     * unregistered in onPause; every receiver here forwards to broadcastReceived.
     */
    private TicketReservationReceiver _ticketReservationReceiver = new TicketReservationReceiver() {
        protected void onReceive(Intent intent) {
            broadcastReceived(intent);
        }
    };


    protected ReminderReceiver _reminderReceiver = new ReminderReceiver() {
        protected void onReceive(Intent intent) {
            broadcastReceived(intent);
        }
    };

    protected MovieDataReceiver _movieDataReceiver = new MovieDataReceiver() {
        protected void onReceive(Intent intent) {
            broadcastReceived(intent);
        }
    };

    protected RegistrationReceiver _userRegistrationReceiver = new RegistrationReceiver() {
        // Only the success hook is overridden, so broadcasts that reach broadcastReceived from
        // this receiver are those routed there by its base class.
        protected void onReceiveSuccess(Intent intent) {
            broadcastReceived(intent);
        }
    };

    protected FetchUserInfoReceiver _userInfoLoginReceiver = new FetchUserInfoReceiver() {
        protected void onReceiveSuccess(Intent intent) {
            broadcastReceived(intent);
        }
    };

    protected TopBarButtonReceiver _topBarButtonReceiver = new TopBarButtonReceiver() {
        protected void onReceive(Intent intent) {
            broadcastReceived(intent);
        }
    };

    /**
     * Safe to call before onStart has created the extender; it does nothing then.
     */
    public void resetToRoot() {
        if (_viewAnimatorExtender != null) {
            _viewAnimatorExtender.resetToRoot();
        }
    }

    public boolean isModalOpen() {
        return _viewAnimatorExtender.isModalOpen();
    }

    public boolean isLastView() {
        return _viewAnimatorExtender.isLastView();
    }

    public void popModalFromViewAnimator() {
        _viewAnimatorExtender.popModalFromViewAnimator();
    }

    /**
     * Part of IRenveliaActivity; it makes the root view active once the stack exists.
     */
    @Override
    public void setActive() {
        if (_viewAnimatorExtender != null) {
            _viewAnimatorExtender.setRootActive();
        }
    }

    @Override
    public void viewDidAppear() {
        if (_viewAnimatorExtender != null) {
            _viewAnimatorExtender.viewDidAppear();
        }
    }

    /**
     * Passes configuration changes on to the views in the stack once it exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (_viewAnimatorExtender != null) {
            _viewAnimatorExtender.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Registers the receivers, then restores the stack or reloads content depending on whether the
     * selected cinema changed since it was last set up.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // One receiver is registered with several filters; a single unregisterReceiver call in
        // onPause removes all of its registrations.
        registerReceiver(_ticketReservationReceiver, TicketReservationReceiver.ON_SEND_TICKET_RESERVATION_RESPONSE_FILTER);
        registerReceiver(_ticketReservationReceiver, TicketReservationReceiver.ON_SEND_TICKET_RESERVATION_FAILED_FILTER);

        registerReceiver(_movieDataReceiver, MovieDataReceiver.ON_FETCH_MOVIE_DATA_RESPONSE_FILTER);
        registerReceiver(_movieDataReceiver, MovieDataReceiver.ON_FETCH_MOVIE_DATA_FAILED_FILTER);

        registerReceiver(_reminderReceiver, ReminderReceiver.ON_FETCH_REMINDER_RESPONSE_FILTER);
        registerReceiver(_reminderReceiver, ReminderReceiver.ON_REMINDER_REMOVE_RESPONSE_FILTER);
        registerReceiver(_reminderReceiver, ReminderReceiver.ON_REMINDER_ADD_CINEMA_RESPONSE_FILTER);
        registerReceiver(_reminderReceiver, ReminderReceiver.ON_REMINDER_REMOVE_CINEMA_RESPONSE_FILTER);

        registerReceiver(_userInfoLoginReceiver, FetchUserInfoReceiver.ON_FETCH_USERINFO_RESPONSE_FILTER);
        registerReceiver(_userInfoLoginReceiver, FetchUserInfoReceiver.ON_FETCH_USERINFO_FAILED_FILTER);

        registerReceiver(_userRegistrationReceiver, RegistrationReceiver.ON_SEND_REGISTRATION_RESPONSE_FILTER);
        registerReceiver(_userRegistrationReceiver, RegistrationReceiver.ON_SEND_REGISTRATION_FAILED_FILTER);

        registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_ZOOM_FILTER);
        registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_PREV_FILTER);
        registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_NEXT_FILTER);
        registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_FILTER_FILTER);
        registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_FILTER_CLEAR_FILTER);
        registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_CHANGE_CINEMA_FILTER);


        // Same cinema as last time: while the overlay is not finished the animator is re-attached
        // and reset to its root; otherwise it is kept off screen.
        if (_appData.cinema.getSelectedCinemaVO().id.equals(_lastInitedCinemaID) && _lastInitedCinemaID != null) {
            if (!_overlayView.finished) {
                // onPause detaches the animator, so after a normal pause it has no parent and this
                // add does not throw.
                _arLinear.addView(_animator, 0);
                _viewAnimatorExtender.resetToRoot();
            } else {
                try {
                    // The animator may already be detached; any exception is only logged.
                    _arLinear.removeView(_animator);
                } catch (Exception ex) {
                    Ln.e(ex);
                }
            }
        } else {
            // Different or first cinema: the new ID is stored, the stack is reset to the overlay,
            // and a package reload is requested only when a different cinema had been set up
            // before.
            Boolean loadNewData = false;
            if (_lastInitedCinemaID != null) {
                loadNewData = true;
            }

            _lastInitedCinemaID = _appData.cinema.getSelectedCinemaVO().id;
            _arLinear.addView(_animator, 0);
            _viewAnimatorExtender.resetToRoot();

            if (loadNewData) {
                callback.loadContentPackage(_appData.cinema.getSelectedCinemaVO().id);
            }
            _overlayView.showLoading();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Each unregister call removes every filter that receiver was registered with in onResume.
        unregisterReceiver(_ticketReservationReceiver);

        unregisterReceiver(_movieDataReceiver);

        unregisterReceiver(_reminderReceiver);

        unregisterReceiver(_userInfoLoginReceiver);
        unregisterReceiver(_userRegistrationReceiver);

        unregisterReceiver(_topBarButtonReceiver);

        // Detaches the animator so onResume can add it again without it already having a parent.
        _arLinear.removeView(_animator);

    }


}
