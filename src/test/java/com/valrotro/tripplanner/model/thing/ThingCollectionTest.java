/*
 * Loads the bundled things.csv catalogue into the thing_from_base table and reads every stored row
 * back, keyed by name, to check that each semicolon-separated column lands in its own filter
 * field. Other tests call loadCatalogue when they need a filled catalogue before they open
 * screens.
 */
package com.valrotro.tripplanner.model.thing;

import static org.junit.Assert.*;

import com.valrotro.tripplanner.AppTestBase;
import com.valrotro.tripplanner.ThisApplication;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThingCollectionTest extends AppTestBase {

    /** Fills thing_from_base as LoadFromCSVActivity does on a first start. */
    public static void loadCatalogue() {
        // Each row comes back as a one-cell array holding the whole line, so row[0] is split on
        // semicolons. The limit -1 keeps trailing empty fields, so "a;b;;" gives four parts, not
        // two.
        for (String[] row : ThingCollection.readCsv(ThisApplication.getContext(), "things.csv")) {
            ThingCollection.addThing(row[0].split(";", -1));
        }
    }

    @Test
    public void catalogueColumnsBecomeFilterLists() throws Exception {
        List<String[]> rows = ThingCollection.readCsv(ThisApplication.getContext(), "things.csv");
        assertTrue(rows.get(0)[0].startsWith("Toothbrush;"));
        loadCatalogue();
        Map<String, ThingFromBase> stored = new HashMap<>();
        for (ThingFromBase thing : HelperFactory.getHelper().getThingFromBaseDAO().queryForAll()) {
            stored.put(thing.getName(), thing);
        }
        // Stored things are keyed by name, so a repeated name would collapse into one entry. Equal
        // sizes therefore also require every catalogue name to be distinct.
        assertEquals(rows.size(), stored.size());

        ThingFromBase sunscreen = stored.get("Sunscreen");
        assertEquals("Bathroom", sunscreen.getThingCategory());
        assertEquals("Common,Woman,Man,Girl,Boy,Baby", sunscreen.getHumans());
        assertEquals("SUMMER,", sunscreen.getExpectedWeathers());
        assertEquals("CAR,PLANE,TRAIN,BICYCLE,BUS", sunscreen.getTypeOfTransports());
        assertEquals("BEACH,CITY,MOUNTAINS", sunscreen.getLandscapes());
        assertEquals("HOTEL,APARTMENT,HOSTEL,CAMPING", sunscreen.getAccomodation());

        // trailing empty columns are kept, so the last ones still parse
        assertEquals("BUSINESS,", stored.get("Laptop").getPurposes());

        ThingFromBase reminder = stored.get("Lock the door");
        assertEquals("Before you leave", reminder.getThingCategory());
        assertEquals("Before you leave,", reminder.getHumans());
    }
}
