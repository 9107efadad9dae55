/*
 * Binds the views and the RequestManager that InitDataDialogLayout needs, using the
 * androidannotations view notifier. Each constructor runs init_, which registers this instance for
 * view callbacks and gets the RequestManager. The build methods then call onFinishInflate, which
 * inflates dialog_download_init_data into this layout. It also fires onViewChanged, which looks up
 * errorTV, contentBox and btnDownloadAgain and attaches the retry click.
 */
package hu.obritor.tera.gui.map.dialog.download;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.R;
import hu.obritor.tera.thrift.RequestManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InitDataDialogLayout_
    extends InitDataDialogLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets onFinishInflate inflate the layout only once, even if the framework calls it again
     * after build has already done so.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InitDataDialogLayout_(Context context) {
        super(context);
        init_();
    }

    public InitDataDialogLayout_(Context context, InitDataDownloadListener listener) {
        super(context, listener);
        init_();
    }

    public static InitDataDialogLayout build(Context context) {
        InitDataDialogLayout_ instance = new InitDataDialogLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_download_init_data, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in only for the registration call and then restores the
        // previous one, so the listener is registered on this notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestManager = RequestManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static InitDataDialogLayout build(Context context, InitDataDownloadListener listener) {
        InitDataDialogLayout_ instance = new InitDataDialogLayout_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        errorTV = ((TextView) hasViews.internalFindViewById(R.id.errorTV));
        contentBox = ((LinearLayout) hasViews.internalFindViewById(R.id.contentBox));
        btnDownloadAgain = ((LinearLayout) hasViews.internalFindViewById(R.id.btnDownloadAgain));
        // Skips the click setup when the inflated layout has no view with that id.
        if (btnDownloadAgain!= null) {
            btnDownloadAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBtnDownloadAgainClicked();
                }
            });
        }
    }

}
