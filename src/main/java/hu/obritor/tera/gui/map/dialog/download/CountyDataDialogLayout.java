/*
 * Runs a queue of per-county jobs, one DownloadItem row each: first removals of local data for
 * deleteCountyCodes, then downloads for newCountyCodes. onContinue dispatches the item at
 * downloadIndex. A download chains asynchronous steps, each started from the previous step's
 * success callback: split parts (only when refreshSplit is set), then notes, point objects and
 * linear objects. A removal deletes the data and then reports through onRemoveFinished. A failing
 * step calls onInterrupt, which marks the row failed and shows the retry button; a retry resumes
 * at the same index. When the index reaches the item count, the listener is told the work is
 * finished.
 */
package hu.obritor.tera.gui.map.dialog.download;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.db.dao.LinearObjectDAO;
import hu.obritor.tera.db.dao.NoteDAO;
import hu.obritor.tera.db.dao.PointObjectDAO;
import hu.obritor.tera.db.dao.SplitDAO;
import hu.obritor.tera.db.dao.SplitListener;
import hu.obritor.tera.thrift.RequestListener;
import hu.obritor.tera.thrift.RequestManager;
import hu.obritor.tera.thrift.object.County;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.thrift.object.Split;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class CountyDataDialogLayout extends LinearLayout {

    /**
     * contentBox, btnDownloadAgain and errorTV are bound from the layout; the DAOs and
     * requestManager are assigned in the subclass's init_ before any job runs.
     */
    LinearLayout contentBox;

    LinearLayout btnDownloadAgain;

    TextView errorTV;

    PointObjectDAO pointObjectDAO;

    LinearObjectDAO linearObjectDAO;

    NoteDAO noteDAO;

    SplitDAO splitDAO;

    RequestManager requestManager;

    /**
     * Number of split records received so far for the current county. It is compared against
     * splitLength, the total the server reports, to compute progress and to detect when the splits
     * are complete.
     */
    private int splitPartLength;
    private int splitLength;

    /**
     * Index of the job being processed. Only onContinue(true) advances it, so a retry repeats the
     * same job.
     */
    private int downloadIndex = 0;
    /**
     * Counts consecutive failed getSplit requests for the current page. It is reset whenever a
     * request succeeds.
     */
    private int splitRequestTrying;

    /**
     * Processing order follows insertion order: every removal comes before every download.
     */
    private List<DownloadItem> downloadItems = new ArrayList<>();
    private List<String> deleteCountyCodes;
    private List<String> newCountyCodes;
    private List<County> countyList;
    private boolean refreshSplit;
    private CountyDataDownloadListener listener;

    public CountyDataDialogLayout(Context context) {
        super(context);
    }

    public CountyDataDialogLayout(Context context, List<String> deleteCountyCodes, List<String> newCountyCodes, List<County> countyList,
                                  boolean refreshSplit, CountyDataDownloadListener listener) {
        super(context);
        this.deleteCountyCodes = deleteCountyCodes;
        this.newCountyCodes = newCountyCodes;
        this.countyList = countyList;
        this.refreshSplit = refreshSplit;
        this.listener = listener;
    }

    public void onViewsCreated() {
        initItemList();
        // Starts at index 0 without advancing. If there are no items, onFinish is reached
        // immediately.
        onContinue(false);
    }

    private void initItemList() {
        for (String countyCode : deleteCountyCodes) {
            County county = getCountyByCode(countyCode);
            // Codes not found in countyList get no row and no job.
            if (county != null)
                addDownloadItem(county.getName(), countyCode, DownloadItem.Type.REMOVE);
        }
        for (String newCountyCode : newCountyCodes) {
            County county = getCountyByCode(newCountyCode);
            if (county != null)
                addDownloadItem(county.getName(), newCountyCode, DownloadItem.Type.DOWNLOAD);
        }
    }

    private void addDownloadItem(String name, String code, DownloadItem.Type type) {
        DownloadItem downloadItem = DownloadItem_.build(getContext(), name, code, type);
        downloadItems.add(downloadItem);
        // Requires contentBox to be bound, so initItemList can only run after the views are bound.
        contentBox.addView(downloadItem);
    }

    /**
     * Linear search that returns the first county with an equal code, or null.
     */
    private County getCountyByCode(String countyCode) {
        for (County county : countyList) {
            if (county.getCode().equals(countyCode))
                return county;
        }
        return null;
    }

    void onBtnDownloadAgainClicked() {
        // Hides the error UI and restarts the current job, because downloadIndex is left
        // unchanged.
        btnDownloadAgain.setVisibility(GONE);
        errorTV.setVisibility(GONE);
        onContinue(false);
    }

    private void onContinue(boolean fromNext) {
        // fromNext is true only after a job succeeds. Example: with 3 items, when the third one
        // succeeds the index becomes 3, which equals the size, so onFinish runs.
        if (fromNext) {
            downloadIndex = downloadIndex + 1;
        }
        if (downloadIndex == downloadItems.size()) {
            onFinish();
            return;
        }

        DownloadItem item = downloadItems.get(downloadIndex);
        item.updateState(DownloadItem.DownloadState.IN_PROGRESS);

        String countyCode = item.getCountyCode();
        if (item.getType() == DownloadItem.Type.DOWNLOAD) {
            startDownload(countyCode);
        } else if (item.getType() == DownloadItem.Type.REMOVE) {
            startRemove(countyCode);
        }

    }

    private void onInterrupt() {
        // Only the current row is marked; no further job starts until the retry button is pressed.
        downloadItems.get(downloadIndex).updateState(DownloadItem.DownloadState.FAIL);
        btnDownloadAgain.setVisibility(VISIBLE);
        errorTV.setVisibility(VISIBLE);
    }

    private void onFinish() {
        listener.onCountyDataDownloadFinished();
    }

    private void startDownload(final String countyCode) {
        // refreshSplit decides whether split data is fetched before the notes. Otherwise the chain
        // starts at the notes.
        if (refreshSplit) {
            downloadSplit(countyCode);
        } else {
            downloadNotes(countyCode);
        }
    }

    private void startRemove(final String countyCode) {
        County county = getCountyByCode(countyCode);
        if (county == null)
            return;
        // While the removal runs, the label shows the county name with a second line.
        // onRemoveFinished restores the plain name on success.
        downloadItems.get(downloadIndex).updateLabelText(county.getName() + "\n(törlés)");
        removeInBackground(county);
    }

    void removeInBackground(County county) {
        String countyCode = county.getCode();
        // All four deletes run regardless of earlier results; the job succeeds only if all four
        // return true.
        boolean splitsDeleted = splitDAO.deleteByCountyCode(getContext().getApplicationContext(), countyCode);
        boolean notesDeleted = noteDAO.deleteSyncedItems(getContext().getApplicationContext(), countyCode);
        boolean pointObjectsDeleted = pointObjectDAO.deleteByCountyCode(getContext().getApplicationContext(), countyCode);
        boolean linearObjectsDeleted = linearObjectDAO.deleteByCountyCode(getContext().getApplicationContext(), countyCode);

        // This runs off the UI thread in the subclass, which posts onRemoveFinished back to the UI
        // thread.
        onRemoveFinished(splitsDeleted && notesDeleted && pointObjectsDeleted && linearObjectsDeleted, county);
    }

    void onRemoveFinished(boolean success, County county) {
        if (success) {
            downloadItems.get(downloadIndex).updateLabelText(county.getName());
            downloadItems.get(downloadIndex).updateState(DownloadItem.DownloadState.OK);
            onContinue(true);
        } else {
            onInterrupt();
        }
    }

    /*
    DOWNLOAD SPLIT
     */

    private void downloadSplit(final String countyCode) {
        // Existing splits for the county are cleared first, so the pages fetched below are
        // inserted into an empty set.
        splitDAO.deleteByCountyCode(getContext().getApplicationContext(), countyCode);
        requestManager.getSplitLength(getContext().getApplicationContext(), countyCode, new RequestListener() {
            @Override
            public void onFinishedRequest(boolean success, Object response, ExceptionType exceptionType) {
                if (success) {
                    splitPartLength = 0;
                    splitRequestTrying = 0;
                    // The response is taken as the total number of split records. The received
                    // count and the retry counter are reset for the new county.
                    splitLength = (Integer) response;
                    final County county = getCountyByCode(countyCode);
                    if (county == null)
                        return;
                    // The first page starts at id 0 with a page size of 5000.
                    downloadSplitParts(countyCode, county.getName(), 0L, 5000, false);
                } else {
                    onInterrupt();
                }
            }
        });
    }

    private void downloadSplitParts(final String countyCode, final String countyName, final long startId, final int length, boolean insertFirst) {

        // Example: 12000 of 30000 received gives 40. If splitLength is 0, the division yields NaN,
        // which casts to 0, and the equality check below moves straight on to the notes.
        int percent = (int) ((splitPartLength * 100.0) / splitLength);
        downloadItems.get(downloadIndex).updateLabelText(countyName + "\n(útvonal adatok " + percent + "%)");

        // Completion requires the received count to equal the reported total exactly.
        if (splitPartLength == splitLength) {
            downloadNotes(countyCode);
            return;
        }

        requestManager.getSplit(getContext().getApplicationContext(), countyCode, startId, length, insertFirst, new RequestListener() {
            @Override
            public void onFinishedRequest(boolean success, Object response, ExceptionType exceptionType) {
                if (success) {
                    splitRequestTrying = 0;
                    final List<Split> splitPart = (List<Split>) response;
                   if (CollectionUtils.isEmpty(splitPart)) {
                        onInterrupt();
                        return;
                   }
                    // The counter grows before the insert runs, so the next call's percentage
                    // already includes this page.
                    splitPartLength += splitPart.size();

                    // Insertion is asynchronous. The next page is requested only from the success
                    // callback, so at most one page request is in flight.
                    splitDAO.insertItems(getContext().getApplicationContext(), splitPart, new SplitListener() {
                        @Override
                        public void onFinishedInsert(boolean success) {
                            if (success) {
                                // continue after the id of the last received part
                                downloadSplitParts(countyCode, countyName, splitPart.get(splitPart.size() - 1).getId(), length, true);
                            } else {
                                onInterrupt();
                            }
                        }
                    });
                } else {
                   // Repeats the request with the same start id and length up to 4 more times, 5
                   // attempts in total, before the job is interrupted.
                   if (splitRequestTrying < 4) {
                       splitRequestTrying++;
                       downloadSplitParts(countyCode, countyName, startId, length, false);
                   } else {
                       onInterrupt();
                   }
                }
            }
        });
    }

    /*
    DOWNLOAD NOTES
     */
    private void downloadNotes(final String countyCode) {
        final County county = getCountyByCode(countyCode);
        if (county == null)
            return;
        // The label's second line names the current step.
        downloadItems.get(downloadIndex).updateLabelText(county.getName() + "\n(jegyzetek)");

        requestManager.getNotes(getContext().getApplicationContext(), countyCode, new RequestListener() {
            @Override
            public void onFinishedRequest(boolean success, Object response, ExceptionType exceptionType) {
                if (success) {
                    // Local synced notes are replaced only after the request succeeds, so a failed
                    // request leaves the existing notes in place.
                    noteDAO.deleteSyncedItems(getContext().getApplicationContext(), countyCode);
                    noteDAO.insertItems(getContext().getApplicationContext(), (List) response);
                    downloadPointObjects(countyCode);
                } else {
                    onInterrupt();
                }
            }
        });
    }

    /*
    DOWNLOAD POINT OBJECTS
     */
    private void downloadPointObjects(final String countyCode) {
        final County county = getCountyByCode(countyCode);
        if (county == null)
            return;
        downloadItems.get(downloadIndex).updateLabelText(county.getName() + "\n(pontszerű objektumok)");

        requestManager.getPointObjects(getContext().getApplicationContext(), countyCode, new RequestListener() {
            @Override
            public void onFinishedRequest(boolean success, Object response, ExceptionType exceptionType) {
                if (success) {
                    // Same replace-after-success order as for the notes.
                    pointObjectDAO.deleteByCountyCode(getContext().getApplicationContext(), countyCode);
                    pointObjectDAO.insertItems(getContext().getApplicationContext(), (List) response);
                    downloadLinearObjects(countyCode);
                } else {
                    onInterrupt();
                }
            }
        });
    }

    /*
    DOWNLOAD LINEAR OBJECTS
     */
    private void downloadLinearObjects(final String countyCode) {
        final County county = getCountyByCode(countyCode);
        if (county == null)
            return;
        downloadItems.get(downloadIndex).updateLabelText(county.getName() + "\n(vonalszerű objektumok)");

        requestManager.getLinearObjects(getContext().getApplicationContext(), countyCode, new RequestListener() {
            @Override
            public void onFinishedRequest(boolean success, Object response, ExceptionType exceptionType) {
                if (success) {

                    // The row is marked OK before the local linear objects are replaced.
                    // onContinue then moves to the next job.
                    downloadItems.get(downloadIndex).updateLabelText(county.getName());
                    downloadItems.get(downloadIndex).updateState(DownloadItem.DownloadState.OK);

                    linearObjectDAO.deleteByCountyCode(getContext().getApplicationContext(), countyCode);
                    linearObjectDAO.insertItems(getContext().getApplicationContext(), (List) response);
                    onContinue(true);
                } else {
                    onInterrupt();
                }
            }
        });
    }

}
