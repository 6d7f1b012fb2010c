/*
 * ORMLite data access object for ExpectedWeather rows, keyed by String, with only the inherited
 * BaseDaoImpl operations.
 */
package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.trip.ExpectedWeather;

import java.sql.SQLException;

public class ExpectedWeatherDAO extends BaseDaoImpl<ExpectedWeather, String> {
    public ExpectedWeatherDAO(ConnectionSource connectionSource, Class<ExpectedWeather> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
