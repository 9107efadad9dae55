/*
 * One row of the download dialog: a label plus a loader, an ok image and a fail image, of which
 * updateState shows at most one. It carries the county code and the job type, which the dialog
 * reads to decide what to run. The label text is kept in a field and written to labelTV once the
 * views are bound and again on every updateLabelText.
 */
package hu.obritor.tera.gui.map.dialog.download;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadItem extends LinearLayout {

    ProgressBar loader;

    ImageView imgOk;

    ImageView imgFail;

    TextView labelTV;

    /**
     * type and countyCode are fixed at construction; only labelText changes afterwards.
     */
    private Type type;
    private String labelText;
    private String countyCode;

    public DownloadItem(Context context, String labelText, String countyCode, Type type) {
        super(context);
        this.labelText = labelText;
        this.countyCode = countyCode;
        this.type = type;
    }

    /**
     * Applies the initial label once labelTV is bound. updateLabelText and updateState need the
     * views bound, which build guarantees.
     */
    void onViewsCreated() {
        updateLabel();
    }

    public void updateState(DownloadState state) {
        switch (state) {
            case DEFAULT:
                // DEFAULT hides the loader with INVISIBLE, so it keeps its space; the other states
                // remove the indicators they hide with GONE.
                loader.setVisibility(INVISIBLE);
                imgOk.setVisibility(GONE);
                imgFail.setVisibility(GONE);
                break;
            case IN_PROGRESS:
                loader.setVisibility(VISIBLE);
                imgOk.setVisibility(GONE);
                imgFail.setVisibility(GONE);
                break;
            case OK:
                loader.setVisibility(GONE);
                imgOk.setVisibility(VISIBLE);
                imgFail.setVisibility(GONE);
                break;
            case FAIL:
                loader.setVisibility(GONE);
                imgOk.setVisibility(GONE);
                imgFail.setVisibility(VISIBLE);
                break;
        }
    }

    public void updateLabelText(String labelText) {
        this.labelText = labelText;
        updateLabel();
    }

    private void updateLabel() {
        labelTV.setText(labelText);
    }

    public String getCountyCode() {
        return countyCode;
    }

    public Type getType() {
        return type;
    }

    /**
     * Only IN_PROGRESS, OK and FAIL are set by the dialog; DEFAULT is the state with no indicator
     * visible.
     */
    public enum DownloadState {
        DEFAULT, IN_PROGRESS, OK, FAIL
    }


    public enum Type {
        DOWNLOAD, REMOVE
    }

}
