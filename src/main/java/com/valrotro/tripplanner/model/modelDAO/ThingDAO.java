/*
 * ORMLite data access object for Thing rows, keyed by String, with only the inherited BaseDaoImpl
 * operations.
 */
package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.thing.Thing;

import java.sql.SQLException;

public class ThingDAO extends BaseDaoImpl<Thing, String> {
    public ThingDAO(ConnectionSource connectionSource, Class<Thing> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
