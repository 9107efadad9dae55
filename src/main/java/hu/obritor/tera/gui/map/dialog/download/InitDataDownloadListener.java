package hu.obritor.tera.gui.map.dialog.download;

/**
 * Alap adatok letöltésének háttérben fussnak, a folyamat végén értesítési mechanizmusa
 */
public interface InitDataDownloadListener {
    /**
     * Called once, after all six steps have succeeded, with the collected data.
     */
    void onInitDownloadFinished(InitData initData);
}
