package hu.obritor.tera.control.upload;

/**
 * A feltöltés állapotáról értesített figyelő. A metódusok a UI szálon hívódnak.
 */
public interface UploadListener {

    /**
     * A feltöltés aktuális lépésének szövege.
     */
    void onUploadMessage(String message);

    /**
     * A feltöltés befejeződött.
     *
     * @param success minden adat feltöltése sikeres volt-e
     */
    void onUploadFinished(boolean success);

}
