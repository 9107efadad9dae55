package hu.obritor.tera.control;

import android.app.Application;

import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.utils.LoggerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Az alkalmazás osztálya: szerver beállítások, mappák és kliens oldali azonosítók.
 */
@EApplication
public class TeraApplication extends Application {

    /** A szerverek címeit és neveit tartalmazó beállítás fájl (assets). */
    private static final String SERVERS_FILE = "servers.properties";

    /** A kiválasztott szerver kódjának beállítás kulcsa. */
    private static final String SERVER_PREF_KEY = "pref.key.server";

    /** Az alapértelmezett (éles) szerver kódja. */
    private static final String DEFAULT_SERVER = "MK_REAL";

    /** A helyi, fejlesztői szerver kódja. */
    private static final String LOCAL_SERVER = "LOCAL";

    private static final String INSTALL_FOLDER = "install";
    private static final String VIDEO_FOLDER = "video";

    @Bean
    PreferencesManager preferencesManager;

    private Properties servers;

    /**
     * Törli a telepítő mappát (a letöltött frissítés, Tera.apk helyét) a tartalmával együtt.
     */
    public void deleteInstallFolder() {
        FileUtils.deleteQuietly(new File(getBaseFolder(), INSTALL_FOLDER));
    }

    /**
     * A belépési mezők előtöltése: csak a helyi, fejlesztői szerver esetén.
     */
    public boolean isFillLoginFields() {
        return LOCAL_SERVER.equals(getSelectedServer());
    }

    /**
     * A szerver kódjához tartozó megjelenítendő név; ismeretlen kód esetén maga a kód.
     */
    public String getServerLabel(String code) {
        final String label = getServers().getProperty(code + ".label");
        return StringUtils.isEmpty(label) ? code : label;
    }

    /**
     * A kiválasztott szerver Thrift service címe.
     */
    public String getThriftServerURL() {
        return getServers().getProperty(getSelectedServer() + ".url");
    }

    /**
     * A frissítés telepítőjének mappája (létrehozza, ha nem létezik).
     */
    public File getInstallFolder() {
        return getFolder(INSTALL_FOLDER);
    }

    /**
     * A felvett videók mappája (létrehozza, ha nem létezik).
     */
    public File getVideoFolder() {
        return getFolder(VIDEO_FOLDER);
    }

    /**
     * Egyedi kliens oldali azonosító egy jegyzethez vagy nyomvonalhoz, amely alapján a szerver
     * felismeri az újraküldött elemet: típus, megye, eszköz azonosító (a belépéskor tárolt) és időbélyeg.
     *
     * @param type       az elem típusa ("note", "track")
     * @param countyCode a megye kódja
     */
    public String generateClientId(String type, String countyCode) {
        return type + "_" + countyCode + "_" + preferencesManager.getString("device_id") + "_" + System.currentTimeMillis();
    }

    private String getSelectedServer() {
        return preferencesManager.getString(SERVER_PREF_KEY, DEFAULT_SERVER);
    }

    private synchronized Properties getServers() {
        if (servers == null) {
            servers = new Properties();
            try (InputStream inputStream = getAssets().open(SERVERS_FILE)) {
                servers.load(inputStream);
            } catch (IOException e) {
                LoggerUtils.error(this, "Hiba t\u00f6rt\u00e9nt a szerver be\u00e1ll\u00edt\u00e1sok bet\u00f6lt\u00e9se sor\u00e1n!", e, true);
            }
        }
        return servers;
    }

    private File getBaseFolder() {
        return getExternalFilesDir(null);
    }

    private File getFolder(String name) {
        final File folder = new File(getBaseFolder(), name);
        folder.mkdirs();
        return folder;
    }

}
