/*
 * ORMLite data access object for Landscape rows, keyed by String, with only the inherited
 * BaseDaoImpl operations.
 */
package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.trip.Landscape;

import java.sql.SQLException;

public class LandscapeDAO extends BaseDaoImpl<Landscape, String> {
    public LandscapeDAO(ConnectionSource connectionSource, Class<Landscape> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
