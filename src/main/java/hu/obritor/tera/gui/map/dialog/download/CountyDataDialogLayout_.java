/*
 * Inflates dialog_download_county_data into this layout, binds errorTV, contentBox and the retry
 * button, and assigns the DAOs and the request manager. It also moves removeInBackground onto a
 * background executor and posts onRemoveFinished back to the UI thread, so the database deletes do
 * not run on the UI thread but the row updates do. onViewChanged only binds views; it does not
 * start the job queue, so onViewsCreated must be called separately after build.
 */
package hu.obritor.tera.gui.map.dialog.download;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.R;
import hu.obritor.tera.db.dao.LinearObjectDAO_;
import hu.obritor.tera.db.dao.NoteDAO_;
import hu.obritor.tera.db.dao.PointObjectDAO_;
import hu.obritor.tera.db.dao.SplitDAO_;
import hu.obritor.tera.thrift.RequestManager_;
import hu.obritor.tera.thrift.object.County;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountyDataDialogLayout_
    extends CountyDataDialogLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate runs again after build.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CountyDataDialogLayout_(Context context) {
        super(context);
        init_();
    }

    public CountyDataDialogLayout_(Context context, List<String> deleteCountyCodes, List<String> newCountyCodes, List<County> countyList, boolean refreshSplit, CountyDataDownloadListener listener) {
        super(context, deleteCountyCodes, newCountyCodes, countyList, refreshSplit, listener);
        init_();
    }

    /**
     * Leaves the code lists, countyList and listener unset; the six-argument build supplies them.
     */
    public static CountyDataDialogLayout build(Context context) {
        CountyDataDialogLayout_ instance = new CountyDataDialogLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_download_county_data, this);
            // Calls onViewChanged through the notifier registered in init_, binding the fields
            // before super.onFinishInflate.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the registration below targets it, then
        // restores the previous one. The DAO and request manager instances are set here, in the
        // constructor, so they exist before inflation and before any job runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pointObjectDAO = PointObjectDAO_.getInstance_(getContext());
        linearObjectDAO = LinearObjectDAO_.getInstance_(getContext());
        noteDAO = NoteDAO_.getInstance_(getContext());
        splitDAO = SplitDAO_.getInstance_(getContext());
        requestManager = RequestManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Constructs the view and inflates it at once; the returned view is bound but the queue has
     * not yet started.
     */
    public static CountyDataDialogLayout build(Context context, List<String> deleteCountyCodes, List<String> newCountyCodes, List<County> countyList, boolean refreshSplit, CountyDataDownloadListener listener) {
        CountyDataDialogLayout_ instance = new CountyDataDialogLayout_(context, deleteCountyCodes, newCountyCodes, countyList, refreshSplit, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        errorTV = ((TextView) hasViews.internalFindViewById(R.id.errorTV));
        contentBox = ((LinearLayout) hasViews.internalFindViewById(R.id.contentBox));
        btnDownloadAgain = ((LinearLayout) hasViews.internalFindViewById(R.id.btnDownloadAgain));
        // Without btnDownloadAgain no retry handler is attached, so a failed job cannot be resumed
        // from this view.
        if (btnDownloadAgain!= null) {
            btnDownloadAgain.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CountyDataDialogLayout_.this.onBtnDownloadAgainClicked();
                }

            }
            );
        }
    }

    @Override
    void onRemoveFinished(final boolean success, final County county) {
        // Posts the result handling to the UI thread without delay, because it updates row views
        // and starts the next job, and it is called from the background deletion task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CountyDataDialogLayout_.super.onRemoveFinished(success, county);
            }

        }, 0L);
    }

    @Override
    void removeInBackground(final County county) {
        // Runs the four deletes on a background thread; the base method's call to onRemoveFinished
        // is posted back to the UI thread by the override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CountyDataDialogLayout_.super.removeInBackground(county);
                } catch (Throwable throwable) {
                    // A throwable from the deletes goes to the default uncaught exception handler,
                    // so onRemoveFinished is not reached for that job.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

}
