/*
 * ORMLite data access object for Purpose rows, keyed by String, with only the inherited
 * BaseDaoImpl operations.
 */
package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.trip.Purpose;

import java.sql.SQLException;

public class PurposeDAO extends BaseDaoImpl<Purpose, String> {
    public PurposeDAO(ConnectionSource connectionSource, Class<Purpose> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
