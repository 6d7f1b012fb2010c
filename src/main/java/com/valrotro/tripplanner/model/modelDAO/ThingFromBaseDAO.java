/*
 * ORMLite data access object for ThingFromBase rows, keyed by String, that adds deletion of a
 * record found by its name column.
 */
package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.thing.ThingFromBase;

import java.sql.SQLException;

public class ThingFromBaseDAO extends BaseDaoImpl<ThingFromBase, String> {
    public ThingFromBaseDAO(ConnectionSource connectionSource, Class<ThingFromBase> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
    public void deleteByName(String name) throws SQLException {
        QueryBuilder<ThingFromBase, String> queryBuilder = queryBuilder();
        queryBuilder.where().eq("name", name);
        PreparedQuery<ThingFromBase> preparedQuery = queryBuilder.prepare();
        // Only the first matching row is deleted; when none matches, get(0) on the empty result
        // throws IndexOutOfBoundsException.
        this.delete(this.query(preparedQuery).get(0));
    }
}
