/*
 * Makes every RequestManager request asynchronous. Each public request method is overridden to
 * queue a BackgroundExecutor task that calls the superclass version, and the two callback hooks
 * are overridden to post to the UI thread through UiThreadExecutor. Callers therefore get control
 * back at once and receive results later through their RequestListener. A single shared instance
 * is handed out by getInstance_, whose init_ supplies the application and preferences manager that
 * the base class reads on every connection. Throwables escaping a task are forwarded to the
 * default uncaught exception handler.
 */
package hu.obritor.tera.thrift;

import android.content.Context;

import hu.obritor.tera.control.TeraApplication_;
import hu.obritor.tera.control.preferences.PreferencesManager_;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.thrift.object.Log;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.Track;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestManager_ extends RequestManager {

    /**
     * Application context stored at construction. init_ uses it to look up the preferences
     * manager.
     */
    private Context context_;

    private RequestManager_(Context context) {
        context_ = context;
    }

    /**
     * Also stores a root fragment. getInstance_ uses only the one-argument constructor.
     */
    private RequestManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The base class calls this from a background task. Posting with zero delay moves the listener
     * call onto the UI thread, which is why the arguments are final and captured.
     */
    @Override
    void onFinishedRequest(final boolean success, final Object result, final ExceptionType exceptionType, final RequestListener requestListener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RequestManager_.super.onFinishedRequest(success, result, exceptionType, requestListener);
            }
        }, 0L);
    }

    /**
     * Each part of a getApplication download posts its own progress task to the UI thread in the
     * same way.
     */
    @Override
    void onPartFinishedRequest(final int percent, final RequestListener requestListener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RequestManager_.super.onPartFinishedRequest(percent, requestListener);
            }
        }, 0L);
    }

    /**
     * The request itself runs later inside execute() on a background thread, so this method
     * returns before any network work starts and gives no result directly.
     */
    @Override
    public void login(final Context context, final String username, final String password, final String deviceId, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // Callbacks made by the base method dispatch to the overrides above, so the
                    // listener still runs on the UI thread.
                    RequestManager_.super.login(context, username, password, deviceId, requestListener);
                } catch (Throwable e) {
                    // The base methods catch Exception themselves, so mostly Errors, or failures
                    // raised while reporting an error, reach this point. They are forwarded to the
                    // default handler instead of being lost with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getCounties(final Context context, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // When the base method retries after a re-login, its recursive call dispatches
                    // to this override, so the retry is queued as a new background task rather
                    // than run inline.
                    RequestManager_.super.getCounties(context, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getSplitVersion(final Context context, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.getSplitVersion(context, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getSplitLength(final Context context, final String county, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.getSplitLength(context, county, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getSplit(final Context context, final String county, final long from, final int elements, final boolean useLastConnection, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // The reused client is held in the connection field of this single shared
                    // instance, so it is whichever connection any task built most recently.
                    RequestManager_.super.getSplit(context, county, from, elements, useLastConnection, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getPhotoSideMaxSize(final Context context, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.getPhotoSideMaxSize(context, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getNotes(final Context context, final String county, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.getNotes(context, county, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getLinearObjects(final Context context, final String county, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.getLinearObjects(context, county, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getPointObjects(final Context context, final String county, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.getPointObjects(context, county, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getAppVersion(final Context context, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.getAppVersion(context, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getApplication(final Context context, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // The whole chunked download runs inside one task, including up to four
                    // attempts per part, so only the progress and final callbacks touch the UI
                    // thread.
                    RequestManager_.super.getApplication(context, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void insertNotes(final Context context, final List<Note> notes, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.insertNotes(context, notes, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void insertTracks(final Context context, final List<Track> tracks, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.insertTracks(context, tracks, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void insertLog(final Context context, final Log log, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // A false result from the server still reaches the listener on the UI thread,
                    // marked as unsuccessful.
                    RequestManager_.super.insertLog(context, log, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getMapLayers(final Context context, final boolean base, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // The base getMapLayers never retries, so at most one task and one UI callback
                    // result from a call.
                    RequestManager_.super.getMapLayers(context, base, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void geoCode(final Context context, final String settlement, final String streetName, final String houseNumber, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.geoCode(context, settlement, streetName, houseNumber, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void inverseGeoCode(final Context context, final double lat, final double lon, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RequestManager_.super.inverseGeoCode(context, lat, lon, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getFeatureInfo(final Context context, final String uri, final RequestListener requestListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // The HttpURLConnection POST in sendPost also runs here off the UI thread,
                    // where Android allows network access.
                    RequestManager_.super.getFeatureInfo(context, uri, requestListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private Object rootFragment_;

    /**
     * Creates the instance lazily on the first call with the application context, so an Activity
     * passed in is not kept. Later calls return the same instance and ignore their context
     * argument.
     */
    public static RequestManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // replaceNotifier returns the notifier that was active. It is cleared during
            // construction and init_, then put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RequestManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static RequestManager_ instance_;

    /**
     * Must complete before any request, because createNewConnection reads both fields.
     * getInstance_ calls it once, right after construction.
     */
    private void init_() {
        teraApplication = TeraApplication_.getInstance();
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

}
