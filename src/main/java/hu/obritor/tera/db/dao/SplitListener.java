/*
 * Callback receiving whether SplitDAO.insertItems committed its batch.
 */
package hu.obritor.tera.db.dao;

public interface SplitListener {
    void onFinishedInsert(boolean result);
}
