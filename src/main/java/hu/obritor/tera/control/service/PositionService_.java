/*
 * Injects splitDAO before PositionService.onCreate runs, so the field is already set there.
 */
package hu.obritor.tera.control.service;

import hu.obritor.tera.db.dao.SplitDAO_;

public final class PositionService_
        extends PositionService {

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        splitDAO = SplitDAO_.getInstance_(this);
    }

}
