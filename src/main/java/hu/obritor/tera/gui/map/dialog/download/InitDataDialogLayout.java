/*
 * Fetches six startup values one request at a time to fill an InitData, showing a status row for
 * each and passing the filled object to an InitDataDownloadListener at the end. onViewsCreated
 * creates the rows and starts step 0, and continueSync marks the current row as in progress and
 * dispatches on downloadIndex. Each request callback either marks its row OK and advances, or
 * marks it FAIL and shows the retry button and error text. A retry resumes at the failed step and
 * keeps the values already stored. The final step calls finishDownloads instead of advancing.
 */
package hu.obritor.tera.gui.map.dialog.download;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.gui.map.dialog.download.DownloadItem.DownloadState;
import hu.obritor.tera.thrift.RequestListener;
import hu.obritor.tera.thrift.RequestManager;
import hu.obritor.tera.thrift.object.County;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.thrift.object.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * A térkép letöltéséhez szükséges adatok menedzselése
 */
public class InitDataDialogLayout extends LinearLayout {

    /**
     * contentBox, btnDownloadAgain, errorTV and requestManager are package-visible so that
     * InitDataDialogLayout_ can assign them, and they stay null until it does.
     */
    LinearLayout contentBox;

    LinearLayout btnDownloadAgain;

    TextView errorTV;

    RequestManager requestManager;

    private InitData initData;

    private List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
    private InitDataDownloadListener initDataDownloadListener;

    /**
     * Shared cursor for downloadItems and the switch in continueSync, so the row order in
     * initElements must match cases 0 to 5. It only grows on success, so the failed step is the
     * one that gets retried.
     */
    private int downloadIndex = 0;

    /**
     * Needs contentBox to be bound already, because each row is added to it; passing false starts
     * the chain at step 0 without incrementing.
     */
    public void onViewsCreated() {
        initData = new InitData();
        initElements();
        continueSync(false);
    }

    private void initElements() {
        addDownloadElement("Megye lista");
        addDownloadElement("Split verzió");
        addDownloadElement("Szoftver verzió");
        addDownloadElement("Alap rétegek");
        addDownloadElement("Felső rétegek");
        addDownloadElement("Fotó méret");
    }

    /**
     * Each row goes into downloadItems, where the callbacks find it by index, and into contentBox
     * for display.
     */
    private void addDownloadElement(final String text) {
        final DownloadItem downloadItem = DownloadItem_.build(getContext(), text, null, DownloadItem.Type.DOWNLOAD);
        downloadItems.add(downloadItem);
        contentBox.addView(downloadItem);
    }

    public InitDataDialogLayout(final Context context) {
        super(context);
    }

    /**
     * Only this constructor sets the listener that finishDownloads calls.
     */
    public InitDataDialogLayout(final Context context, final InitDataDownloadListener listener) {
        super(context);
        initDataDownloadListener = listener;
    }

    private void downloadCounties() {
        // The callback reads downloadIndex when it runs, not when the request starts; this works
        // because the next request is issued only from inside the previous callback.
        requestManager.getCounties(getContext().getApplicationContext(), new RequestListener() {
            @Override
            public void onFinishedRequest(final boolean success, final Object returned, final ExceptionType exceptionType) {
                if (success) {
                    downloadItems.get(downloadIndex).updateState(DownloadState.OK);
                    initData.setCountyList((List<County>) returned);
                    continueSync(true);
                } else {
                    downloadItems.get(downloadIndex).updateState(DownloadState.FAIL);
                    interruptSync();
                }
            }
        });
    }

    private void downloadSplitVersion() {
        requestManager.getSplitVersion(getContext().getApplicationContext(), new RequestListener() {
            @Override
            public void onFinishedRequest(final boolean success, final Object returned, final ExceptionType exceptionType) {
                if (success) {
                    downloadItems.get(downloadIndex).updateState(DownloadState.OK);
                    initData.setSplitVerion((String) returned);
                    continueSync(true);
                } else {
                    downloadItems.get(downloadIndex).updateState(DownloadState.FAIL);
                    interruptSync();
                }
            }
        });
    }

    private void downloadSoftwareVersion() {
        requestManager.getAppVersion(getContext().getApplicationContext(), new RequestListener() {
            @Override
            public void onFinishedRequest(final boolean success, final Object returned, final ExceptionType exceptionType) {
                if (success) {
                    downloadItems.get(downloadIndex).updateState(DownloadState.OK);
                    initData.setSoftwareVersion((String) returned);
                    continueSync(true);
                } else {
                    downloadItems.get(downloadIndex).updateState(DownloadState.FAIL);
                    interruptSync();
                }
            }
        });
    }

    private void downloadBaseLayers() {
        // The flag passed here is true and in downloadOverLayers it is false, and each result is
        // stored as base or overlay layers to match.
        requestManager.getMapLayers(getContext().getApplicationContext(), true, new RequestListener() {
            @Override
            public void onFinishedRequest(final boolean success, final Object returned, final ExceptionType exceptionType) {
                if (success) {
                    downloadItems.get(downloadIndex).updateState(DownloadState.OK);
                    // setBaseLayers stores LayerInfo wrappers instead of this raw list.
                    initData.setBaseLayers((List<Layer>) returned);
                    continueSync(true);
                } else {
                    downloadItems.get(downloadIndex).updateState(DownloadState.FAIL);
                    interruptSync();
                }
            }
        });
    }

    private void downloadOverLayers() {
        requestManager.getMapLayers(getContext().getApplicationContext(), false, new RequestListener() {
            @Override
            public void onFinishedRequest(final boolean success, final Object returned, final ExceptionType exceptionType) {
                if (success) {
                    downloadItems.get(downloadIndex).updateState(DownloadState.OK);
                    initData.setOverLayers((List<Layer>) returned);
                    continueSync(true);
                } else {
                    downloadItems.get(downloadIndex).updateState(DownloadState.FAIL);
                    interruptSync();
                }
            }
        });
    }

    private void downloadPhotoSideMaxSize() {
        requestManager.getPhotoSideMaxSize(getContext().getApplicationContext(), new RequestListener() {
            @Override
            public void onFinishedRequest(final boolean success, final Object returned, final ExceptionType exceptionType) {
                if (success) {
                    downloadItems.get(downloadIndex).updateState(DownloadState.OK);
                    initData.setPhotoSideMaxSize((Integer) returned);
                    // The last step ends the chain instead of calling continueSync(true), which
                    // would move to an index that has no row.
                    finishDownloads();
                } else {
                    downloadItems.get(downloadIndex).updateState(DownloadState.FAIL);
                    interruptSync();
                }
            }
        });
    }

    /**
     * Leaves downloadIndex unchanged and issues no request, so the chain stays paused until the
     * retry button is clicked.
     */
    private void interruptSync() {
        btnDownloadAgain.setVisibility(View.VISIBLE);
        errorTV.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the error controls and reruns the failed step; passing false keeps the index, so
     * values already in initData are not fetched again.
     */
    void onBtnDownloadAgainClicked() {
        btnDownloadAgain.setVisibility(View.GONE);
        errorTV.setVisibility(View.GONE);
        continueSync(false);
    }

    /**
     * For example, once step 2 succeeds its callback calls continueSync(true), the index becomes
     * 3, row 3 shows IN_PROGRESS and downloadBaseLayers starts.
     */
    private void continueSync(boolean incIndex) {
        if (incIndex) {
            downloadIndex++;
        }
        downloadItems.get(downloadIndex).updateState(DownloadState.IN_PROGRESS);
        switch (downloadIndex) {
            case 0:
                downloadCounties();
                break;
            case 1:
                downloadSplitVersion();
                break;
            case 2:
                downloadSoftwareVersion();
                break;
            case 3:
                downloadBaseLayers();
                break;
            case 4:
                downloadOverLayers();
                break;
            case 5:
                downloadPhotoSideMaxSize();
                break;
        }
    }

    private void finishDownloads() {
        initDataDownloadListener.onInitDownloadFinished(initData);
    }
}
