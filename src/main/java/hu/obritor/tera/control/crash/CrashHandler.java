package hu.obritor.tera.control.crash;

import android.content.Context;
import android.content.Intent;

import hu.obritor.tera.gui.crash.CrashActivity_;
import hu.obritor.tera.utils.LoggerUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Nem kezelt kivételek esetén megnyitja a hibajelentő ablakot (CrashActivity),
 * ahonnan a felhasználó elküldheti a hibanaplót.
 * A folyamatot nem állítja le.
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
        final String message = createMessage(thread, throwable);

        try {
            LoggerUtils.error(context, "Nem kezelt hiba t\u00f6rt\u00e9nt!\n" + message);
        } catch (Throwable logError) {
            android.util.Log.e("CrashHandler", message);
        }

        try {
            CrashActivity_.intent(context)
                    .userName(userName)
                    .message(message)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        } catch (Throwable startError) {
            android.util.Log.e("CrashHandler", "A hibajelent\u0151 ablak nem ind\u00edthat\u00f3", startError);
        }
    }

    /**
     * A hibanapló szövege: a szál neve és a teljes stack trace (okokkal együtt).
     */
    private String createMessage(Thread thread, Throwable throwable) {
        final StringWriter stackTrace = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stackTrace);
        if (throwable != null) {
            throwable.printStackTrace(printWriter);
        }
        printWriter.flush();

        final String threadName = thread != null ? thread.getName() : "?";
        return "Sz\u00e1l: " + threadName + "\n" + stackTrace.toString();
    }

}
