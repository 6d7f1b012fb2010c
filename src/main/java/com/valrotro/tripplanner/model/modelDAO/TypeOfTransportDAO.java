package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.trip.TypeOfTransport;

import java.sql.SQLException;

/**
 * DAO for TypeOfTransport rows; all its queries come from BaseDaoImpl.
 */
public class TypeOfTransportDAO extends BaseDaoImpl<TypeOfTransport, String> {
    public TypeOfTransportDAO(ConnectionSource connectionSource, Class<TypeOfTransport> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
