/*
 * Bean holding only a DBManager reference, with no queries of its own.
 */
package hu.obritor.tera.db.dao;

import hu.obritor.tera.db.DBManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SplitToDB {
    @Bean
    DBManager dbManager;
}
