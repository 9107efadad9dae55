package hu.obritor.tera.control.constant;

/**
 * Az alkalmazásban használt felsorolás típusok.
 */
public class Types {

    /**
     * A feltöltés módja: automatikus (háttérben ismétlődő) vagy kézi (egyszeri).
     */
    public enum UploadMode {
        AUTO,
        MANUAL
    }

    /**
     * A keresés módja: szakasz, koordináta vagy cím szerint.
     */
    public enum SearchMode {
        SEGMENT,
        COORDINATE,
        ADDRESS
    }

}
