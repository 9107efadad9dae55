/*
 * Callback invoked when every queued county job has completed successfully.
 */
package hu.obritor.tera.gui.map.dialog.download;

public interface CountyDataDownloadListener {


    void onCountyDataDownloadFinished();

}
