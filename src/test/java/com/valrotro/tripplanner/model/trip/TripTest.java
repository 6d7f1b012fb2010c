/*
 * Checks that a trip read back from the database can have its landscapes and humans replaced more
 * than once without leaving extra rows. After each of two passes, the landscape and human tables
 * must each hold exactly two rows.
 */
package com.valrotro.tripplanner.model.trip;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.valrotro.tripplanner.AppTestBase;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.enums.LandscapeEnum;
import com.valrotro.tripplanner.model.human.Human;

import org.junit.Test;

public class TripTest extends AppTestBase {

    /** A trip read back from the database holds ORMLite's collections, whose add writes a row. */
    @Test
    public void settingFeaturesAndHumansOnAStoredTripWritesEachRowOnce() throws Exception {
        Trip trip = new Trip();
        trip.setName("Alps");
        HelperFactory.getHelper().getTripDAO().create(trip);
        // The second pass repeats the same settings on a freshly queried copy. Counts still at two
        // show that the earlier rows were replaced, not kept alongside the new ones.
        for (int pass = 0; pass < 2; pass++) {
            Trip stored = HelperFactory.getHelper().getTripDAO().queryForId("" + trip.getId());
            stored.setLandscapes(asList(LandscapeEnum.MOUNTAINS, LandscapeEnum.BEACH));
            Human man = new Human();
            man.setHumanType(HumanTypeEnum.MAN);
            stored.setHumans(asList(man), null);
            assertEquals(2, HelperFactory.getHelper().getLandscapeDAO().countOf());
            assertEquals(2, HelperFactory.getHelper().getHumanDAO().countOf());
        }
    }
}
