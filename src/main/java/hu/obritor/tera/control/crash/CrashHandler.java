package hu.obritor.tera.control.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import hu.obritor.tera.gui.crash.CrashActivity_;
import hu.obritor.tera.utils.LoggerUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Nem kezelt kivételek esetén megnyitja a hibajelentő ablakot (CrashActivity),
 * ahonnan a felhasználó elküldheti a hibanaplót.
 * Háttérszál hibájakor a folyamatot nem állítja le; a fő szál hibájakor leállítja,
 * mert a fő szál nélkül az alkalmazás nem válaszolna (a hibajelentő ablak új folyamatban nyílik meg).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final String userName;

    public CrashHandler(Context context, String userName) {
        this.context = context;
        this.userName = userName;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The full stack trace is kept as text, so the same string goes both to the log and to the
        // report screen.
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        String message = stackTrace.toString();

        LoggerUtils.error(context, "Nem kezelt hiba t\u00f6rt\u00e9nt!\n" + message);
        // FLAG_ACTIVITY_NEW_TASK is required because the context passed in need not be an
        // activity, and Android refuses to start an activity from a non-activity context without
        // it.
        CrashActivity_.intent(context).userName(userName).message(message).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        // Only a failure on the main thread ends the process; background threads leave it running.
        if (thread == Looper.getMainLooper().getThread()) {
            Process.killProcess(Process.myPid());
        }
    }

}
