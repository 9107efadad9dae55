/*
 * Subclass that inflates the take-note layout into this view, binds its child views and click
 * handlers, and then calls onViewsCreated. Instances are meant to come from build, which
 * constructs the object and then calls onFinishInflate. That call inflates the layout once and
 * notifies this object through its own OnViewChangedNotifier, whose onViewChanged does the
 * binding. An instance made with a constructor alone keeps all view fields null until
 * onFinishInflate runs.
 */
package hu.obritor.tera.gui.map.dialog.take_note;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TakeNoteDialogLayout_
    extends TakeNoteDialogLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second onFinishInflate call from inflating dialog_take_note again and adding
     * duplicate children.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier on which only this view is registered, so notifyViewChanged reaches
     * only this object's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TakeNoteDialogLayout_(Context context) {
        super(context);
        init_();
    }

    public TakeNoteDialogLayout_(Context context, TakeNoteListener takeNoteListener, Location location) {
        super(context, takeNoteListener, location);
        init_();
    }

    public static TakeNoteDialogLayout build(Context context) {
        TakeNoteDialogLayout_ instance = new TakeNoteDialogLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached directly to this LinearLayout. Binding then runs
            // synchronously through onViewChanged before super.onFinishInflate.
            inflate(getContext(), R.layout.dialog_take_note, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this instance's notifier as the library's current one just long enough for the
     * static registerOnViewChangedListener to attach this view to it. It then restores the
     * previous notifier so other views being constructed are not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails at the caller's cast in onViewChanged,
        // not here.
        return ((T) findViewById(id));
    }

    public static TakeNoteDialogLayout build(Context context, TakeNoteListener takeNoteListener, Location location) {
        TakeNoteDialogLayout_ instance = new TakeNoteDialogLayout_(context, takeNoteListener, location);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids must exist in dialog_take_note, because updateCoordValue uses coordinate1TV
        // without a null check as soon as onViewsCreated runs.
        noteField = ((EditText) hasViews.internalFindViewById(R.id.noteField));
        coordinate1TV = ((TextView) hasViews.internalFindViewById(R.id.coordinate1TV));
        coordinate2TV = ((TextView) hasViews.internalFindViewById(R.id.coordinate2TV));
        optionalCoord2TV = ((TextView) hasViews.internalFindViewById(R.id.optionalCoord2TV));
        btnPositionCorrection = ((LinearLayout) hasViews.internalFindViewById(R.id.btnPositionCorrection));
        positionCorrectionBox = ((LinearLayout) hasViews.internalFindViewById(R.id.positionCorrectionBox));
        View view_btnGps1 = hasViews.internalFindViewById(R.id.btnGps1);
        View view_btnGps2 = hasViews.internalFindViewById(R.id.btnGps2);
        View view_btnSave = hasViews.internalFindViewById(R.id.btnSave);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        // Each click handler is attached only when its view exists in the layout, and each one
        // forwards to the matching parent method.
        if (btnPositionCorrection!= null) {
            btnPositionCorrection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TakeNoteDialogLayout_.this.onBtnPositionCorrectionClicked();
                }

            }
            );
        }
        if (view_btnGps1!= null) {
            view_btnGps1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TakeNoteDialogLayout_.this.onBtnGps1Clicked();
                }

            }
            );
        }
        if (view_btnGps2!= null) {
            view_btnGps2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TakeNoteDialogLayout_.this.onBtnGps2Clicked();
                }

            }
            );
        }
        if (view_btnSave!= null) {
            view_btnSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TakeNoteDialogLayout_.this.onBtnSaveClicked();
                }

            }
            );
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TakeNoteDialogLayout_.this.onBtnCancelClicked();
                }

            }
            );
        }
        // Runs last so that the first coordinate update sees every field already bound.
        onViewsCreated();
    }

}
