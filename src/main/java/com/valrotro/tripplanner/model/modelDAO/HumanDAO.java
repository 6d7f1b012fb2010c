/*
 * ORMLite data access object for Human rows, keyed by String, with only the inherited BaseDaoImpl
 * operations.
 */
package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.human.Human;

import java.sql.SQLException;

public class HumanDAO extends BaseDaoImpl<Human, String> {
    public HumanDAO(ConnectionSource connectionSource, Class<Human> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
