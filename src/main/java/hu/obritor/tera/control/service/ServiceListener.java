/*
 * Callback that receives a connected BaseService instance once binding completes.
 */
package hu.obritor.tera.control.service;

public interface ServiceListener {

    void onServiceConnected(BaseService baseService);

}
