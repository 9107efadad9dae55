package hu.obritor.tera.control;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hu.obritor.tera.R;
import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.utils.LoggerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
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

    /** Az utoljára kiadott kliens azonosító időbélyege (az egyediséghez). */
    private long lastClientIdTime = 0;

    /**
     * Törli a telepítő mappát (a letöltött frissítés, Tera.apk helyét) a tartalmával együtt.
     */
    public void deleteInstallFolder() {
        final File installFolder = new File(getBaseFolder(), INSTALL_FOLDER);
        if (!deleteRecursively(installFolder)) {
            LoggerUtils.error(this, "Nem siker\u00fclt t\u00f6r\u00f6lni a telep\u00edt\u0151 mapp\u00e1t: " + installFolder.getPath());
        }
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
        String url = getServers().getProperty(getSelectedServer() + ".url");
        if (StringUtils.isEmpty(url)) {
            url = getServers().getProperty(DEFAULT_SERVER + ".url");
        }
        return StringUtils.trimToEmpty(url);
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
     * felismeri az újraküldött elemet: típus, megye, eszköz azonosító és időbélyeg.
     *
     * @param type       az elem típusa ("note", "track")
     * @param countyCode a megye kódja
     */
    public String generateClientId(String type, String countyCode) {
        final long time;
        synchronized (this) {
            // Azonos ezredmásodpercben kért azonosítók se egyezzenek:
            time = Math.max(System.currentTimeMillis(), lastClientIdTime + 1);
            lastClientIdTime = time;
        }
        return type + "_" + StringUtils.defaultString(countyCode) + "_" + getCustomDeviceId() + "_" + time;
    }

    private String getSelectedServer() {
        final String server = preferencesManager.getString(SERVER_PREF_KEY, DEFAULT_SERVER);
        return StringUtils.isEmpty(server) ? DEFAULT_SERVER : server;
    }

    private synchronized Properties getServers() {
        if (servers == null) {
            final Properties properties = new Properties();
            InputStream inputStream = null;
            try {
                inputStream = getAssets().open(SERVERS_FILE);
                properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            } catch (IOException e) {
                LoggerUtils.error(this, "Hiba t\u00f6rt\u00e9nt a szerver be\u00e1ll\u00edt\u00e1sok bet\u00f6lt\u00e9se sor\u00e1n!", e, true);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            servers = properties;
        }
        return servers;
    }

    /**
     * Az eszköz azonosítója (ugyanaz, amit a BaseActivity használ), ha még nincs, létrehozza.
     */
    private synchronized String getCustomDeviceId() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String key = getString(R.string.pref_key_device_id);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private File getBaseFolder() {
        final File externalFolder = getExternalFilesDir(null);
        return externalFolder != null ? externalFolder : getFilesDir();
    }

    private File getFolder(String name) {
        final File folder = new File(getBaseFolder(), name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            LoggerUtils.error(this, "Nem siker\u00fclt l\u00e9trehozni a mapp\u00e1t: " + folder.getPath());
        }
        return folder;
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        final File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

}
