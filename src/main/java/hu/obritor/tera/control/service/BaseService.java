/*
 * Base for bound services. onBind returns one Binder whose getService hands the caller this same
 * instance for direct in-process calls.
 */
package hu.obritor.tera.control.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {

    private IBinder myBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return this.myBinder;
    }

    public class Binder extends android.os.Binder {
        public BaseService getService() {
            return BaseService.this;
        }
    }

}
