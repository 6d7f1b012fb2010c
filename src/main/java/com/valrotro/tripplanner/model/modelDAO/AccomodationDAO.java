/*
 * ORMLite data access object for Accomodation rows, keyed by String, with only the inherited
 * BaseDaoImpl operations.
 */
package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.trip.Accomodation;

import java.sql.SQLException;

public class AccomodationDAO extends BaseDaoImpl<Accomodation, String> {
    public AccomodationDAO(ConnectionSource connectionSource, Class<Accomodation> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
