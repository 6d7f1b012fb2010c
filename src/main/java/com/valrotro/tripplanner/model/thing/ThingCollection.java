/*
 * Loads a packing list of things from a bundled CSV asset into the database and later picks the
 * things that suit a trip. getCollectionOfThings reads rows through readCsv and turns each into a
 * ThingFromBase with addThing, which also inserts it, so it has to run before getFilterThings can
 * find anything in the table. Each thing keeps its weathers, transports, landscapes,
 * accommodations, purposes and human types as comma-joined enum names, and getFilterThings matches
 * the selections against those strings by substring. Database and I/O errors are printed and the
 * partial result is returned.
 */
package com.valrotro.tripplanner.model.thing;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.AccomodationEnum;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.enums.LandscapeEnum;
import com.valrotro.tripplanner.model.enums.PurposeEnum;
import com.valrotro.tripplanner.model.enums.ThingCategoryEnum;
import com.valrotro.tripplanner.model.enums.TransportEnum;
import com.valrotro.tripplanner.model.enums.WeatherEnum;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.trip.Accomodation;
import com.valrotro.tripplanner.model.trip.ExpectedWeather;
import com.valrotro.tripplanner.model.trip.Landscape;
import com.valrotro.tripplanner.model.trip.Purpose;
import com.valrotro.tripplanner.model.trip.TypeOfTransport;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThingCollection {
    /**
     * Returns every thing built from the asset, in file order, each already inserted by addThing;
     * calling this again inserts every row again as new records with new ids.
     */
    public static List<ThingFromBase> getCollectionOfThings(Context context){
        ArrayList<ThingFromBase> things = new ArrayList<ThingFromBase>();
        // The asset name comes from a string resource; readCsv adds the asset folder and drops the
        // header row.
        List<String[]> rows = readCsv(context,context.getString(R.string.asset_file));
        for(String[] strings: rows){
            // The whole record arrives in the first CSV field and is split on ';'. A negative
            // limit keeps every field, trailing empty strings included, which plain split(";")
            // would drop. addThing indexes up to 33, so each row needs at least 34 pieces.
            things.add(addThing(strings[0].split(";",-1)));
        }
      return things;
    }

    /**
     * Returns new Thing objects for the stored things that fit the trip selections for one human.
     * A thing passes only if its strings contain every selected landscape, transport, purpose,
     * weather and accommodation name; an empty selection collection sets no limit. The human-type
     * checks then decide whether the thing is kept for this human, given the other travellers
     * listed in humantrip.
     */
    public static List<Thing> getFilterThings(Collection<Landscape> landscape, Collection<TypeOfTransport> transport,
                                    Collection<Purpose> purpose, Collection<ExpectedWeather> weather,
                                    Collection<Accomodation> accomodation, Human human, boolean multiple, List<Human> humantrip){
        List<Thing> things = new ArrayList<>();
        try {
            List<ThingFromBase> thingFromBases = HelperFactory.getHelper().getThingFromBaseDAO().queryForAll();
            for(ThingFromBase thingFromBase: thingFromBases) {
                // Things marked BEFORE_YOU_LEAVE are kept only when the requested human type is
                // BEFORE_YOU_LEAVE; contains is a substring test on the stored list.
                if(thingFromBase.getHumans().contains(HumanTypeEnum.BEFORE_YOU_LEAVE.toString()) && !(human.getHumanType().equalsIgnoreCase(HumanTypeEnum.BEFORE_YOU_LEAVE.toString()))){
                    continue;
                }
                // tempHumanCount counts the travellers in humantrip whose type equals the
                // requested human's type, ignoring case.
                int tempHumanCount = 0;
                boolean temp = false;
                for(Human humanTrip: humantrip){
                    if(humanTrip.getHumanType().equalsIgnoreCase(human.getHumanType())){
                        tempHumanCount++;
                    }
                }
                // With multiple set, a thing that lists COMMON is dropped once two or more
                // travellers share this type, e.g. two WOMAN entries give a count of 2.
                if(multiple){
                    for(String human1: thingFromBase.getHumans().split(",")){
                        if(human1.equalsIgnoreCase(HumanTypeEnum.COMMON.toString()) && tempHumanCount > 1){
                            temp = true;
                            break;
                        }
                    }
                    if(temp){
                        continue;
                    }
                }
                boolean land = true;
                // One selected name missing from the stored string rejects the thing; the match is
                // a case-sensitive substring test.
                for (Landscape landscape1 : landscape) {
                    if (!thingFromBase.getLandscapes().contains(landscape1.getName()) ) {
                        land = false;
                        break;
                    }
                }
                boolean tran = true;
                for (TypeOfTransport transport1 : transport) {
                    if (!thingFromBase.getTypeOfTransports().contains(transport1.getName())) {
                        tran = false;
                        break;
                    }
                }
                boolean purp = true;
                for (Purpose purpose1 : purpose) {
                    if (!thingFromBase.getPurposes().contains(purpose1.getName())) {
                        purp = false;
                        break;
                    }
                }
                boolean expe = true;
                for (ExpectedWeather weather1 : weather) {
                    if (!thingFromBase.getExpectedWeathers().contains(weather1.getName())) {
                        expe = false;
                        break;
                    }
                }
                boolean acco = true;
                for (Accomodation accomodation2 : accomodation) {
                    if (!thingFromBase.getAccomodation().contains(accomodation2.getName())) {
                        acco = false;
                        break;
                    }
                }
                // hum ends true only if the requested type is one of the thing's comma-separated
                // types, ignoring case. An empty humans string splits to one empty element, so hum
                // becomes false, and the trailing comma addThing may leave adds no extra element.
                boolean hum = true;
                for (String human1 : thingFromBase.getHumans().split(",")) {
                    if (human1.equalsIgnoreCase(human.getHumanType())) {
                        hum = true;
                        break;
                    } else {
                        hum = false;
                    }
                }
                // temp is reset here, so the earlier multiple check has no effect on the final
                // test.
                temp = true;
                if(temp) {
                    // For the COMMON human, every pairing of a non-COMMON type on the thing with a
                    // traveller of that type is counted, and the thing is kept only if there are
                    // at least two. Example: types COMMON,WOMAN,MAN with travellers WOMAN and MAN
                    // give 2 and pass; a lone WOMAN gives 1 and fails; two WOMAN travellers also
                    // give 2.
                    if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.COMMON.toString())) {
                        int count = 0;
                        for (String human2 : thingFromBase.getHumans().split(",")) {
                            for (Human humantrip2: humantrip) {
                                if (human2.equalsIgnoreCase(humantrip2.getHumanType()) && !human2.equalsIgnoreCase(HumanTypeEnum.COMMON.toString())) {
                                    count++;
                                }
                            }
                        }
                        if (count > 1) {
                            temp = true;
                        } else {
                            temp = false;
                        }
                    } else {
                        // For any other human, a thing also marked COMMON is skipped once two or
                        // more of its non-common types are among the travellers; for a thing
                        // without COMMON the count stays 0.
                        int count = 0;
                        // each non-common human type of the thing counts at most once
                        for (String human1: thingFromBase.getHumans().split(",")) {
                            if(human1.equalsIgnoreCase(HumanTypeEnum.COMMON.toString())){
                                continue;
                            }
                            for(Human humantrip3: humantrip){
                                if(human1.equalsIgnoreCase(humantrip3.getHumanType()) && thingFromBase.getHumans().contains(HumanTypeEnum.COMMON.toString())){
                                    count++;
                                    break;
                                }
                            }
                        }
                        if(count>1){
                            continue;
                        }
                    }
                }
                // Only the name and category are copied onto the new Thing.
                if(temp && tran && acco && purp && expe && hum && land) {
                    Thing thing = new Thing();
                    thing.setName(thingFromBase.getName());
                    thing.setThingCategory(thingFromBase.getThingCategory());
                    things.add(thing);
                }
            }
        } catch (SQLException e) {
            // The only database call is the query before the loop, so on failure the returned list
            // is empty.
            e.printStackTrace();
        }
        return things;
    }
    /**
     * Builds a thing from one split record by column position: 0 is the name, 2 to 8 and 10 pick
     * the category, 9 to 15 are human types, 16 to 18 weathers, 19 to 23 transports, 24 to 26
     * landscapes, 27 to 30 accommodations and 31 to 33 purposes. A column counts as set whenever
     * it is non-empty, whatever its text. The thing is inserted and returned even if the insert
     * fails.
     */
    public static ThingFromBase addThing(String[] strings){
        ThingFromBase thing = new ThingFromBase();
        thing.setName(strings[0]);
        Log.e("log",strings[0]);
        // The first non-empty category column wins, so a row with columns 2 and 4 set is BATHROOM;
        // with none set the category stays null. Column 10 also adds BEFORE_YOU_LEAVE to the human
        // types below.
        if(!strings[2].isEmpty()) {
            thing.setThingCategory(ThingCategoryEnum.BATHROOM);
          } else if(!strings[3].isEmpty()) {
            thing.setThingCategory(ThingCategoryEnum.BEDROOM);
          } else if(!strings[4].isEmpty()) {
            thing.setThingCategory(ThingCategoryEnum.KITCHEN);
          } else if(!strings[5].isEmpty()) {
            thing.setThingCategory(ThingCategoryEnum.ELECTRONICS_ENTERTAIMENT);
          } else if(!strings[6].isEmpty()) {
            thing.setThingCategory(ThingCategoryEnum.DOCUMENTS_FINANCES);
          } else if(!strings[7].isEmpty()) {
            thing.setThingCategory(ThingCategoryEnum.OUTDOOR_GAMES_FUN);
          } else if(!strings[8].isEmpty()) {
            thing.setThingCategory(ThingCategoryEnum.VARIOUS);
          } else if(!strings[10].isEmpty()) {
            thing.setThingCategory(ThingCategoryEnum.MY_THING);
          }

        // Each name but the last of a group is followed by a comma, so an empty last column leaves
        // a trailing comma: columns 9 and 11 alone give "COMMON,WOMAN,".
        StringBuilder stringBuilder = new StringBuilder();
        if(!strings[9].isEmpty()) {
            stringBuilder.append(HumanTypeEnum.COMMON + ",");
          }
          if(!strings[10].isEmpty()) {
            stringBuilder.append(HumanTypeEnum.BEFORE_YOU_LEAVE + ",");
          }
          if(!strings[11].isEmpty()) {
            stringBuilder.append(HumanTypeEnum.WOMAN + ",");
          }
          if(!strings[12].isEmpty()) {
            stringBuilder.append(HumanTypeEnum.MAN + ",");
          }
          if(!strings[13].isEmpty()) {
            stringBuilder.append(HumanTypeEnum.GIRL + ",");
          }
          if(!strings[14].isEmpty()) {
            stringBuilder.append(HumanTypeEnum.BOY + ",");
          }
          if(!strings[15].isEmpty()) {
            stringBuilder.append(HumanTypeEnum.BABY);
          }
        thing.setHumans(stringBuilder.toString());
        // The shared builder is cleared before each group so values do not carry over into the
        // next column.
        stringBuilder.setLength(0);
         if(!strings[16].isEmpty()) {
            stringBuilder.append(WeatherEnum.SUMMER + ",");
          }
          if(!strings[17].isEmpty()) {
            stringBuilder.append(WeatherEnum.FALL_SPRING + ",");
          }
          if(!strings[18].isEmpty()) {
            stringBuilder.append(WeatherEnum.WINTER);
          }
        thing.setExpectedWeathers(stringBuilder.toString());
        stringBuilder.setLength(0);
        if(!strings[19].isEmpty()) {
            stringBuilder.append(TransportEnum.CAR + ",");
          }
          if(!strings[20].isEmpty()) {
            stringBuilder.append(TransportEnum.PLANE + ",");
          }
          if(!strings[21].isEmpty()) {
            stringBuilder.append(TransportEnum.TRAIN + ",");
          }
          if(!strings[22].isEmpty()) {
            stringBuilder.append(TransportEnum.BICYCLE + ",");
          }
          if(!strings[23].isEmpty()) {
            stringBuilder.append(TransportEnum.BUS);
          }
        thing.setTypeOfTransports(stringBuilder.toString());
        stringBuilder.setLength(0);
        if(!strings[24].isEmpty()) {
            stringBuilder.append(LandscapeEnum.BEACH + ",");
          }
          if(!strings[25].isEmpty()) {
            stringBuilder.append(LandscapeEnum.CITY + ",");
          }
          if(!strings[26].isEmpty()) {
            stringBuilder.append(LandscapeEnum.MOUNTAINS);
          }
        thing.setLandscapes(stringBuilder.toString());
        stringBuilder.setLength(0);
        if(!strings[27].isEmpty()) {
            stringBuilder.append(AccomodationEnum.HOTEL + ",");
          }
          if(!strings[28].isEmpty()) {
            stringBuilder.append(AccomodationEnum.APARTMENT + ",");
          }
          if(!strings[29].isEmpty()) {
            stringBuilder.append(AccomodationEnum.HOSTEL + ",");
          }
          if(!strings[30].isEmpty()) {
            stringBuilder.append(AccomodationEnum.CAMPING);
          }
        thing.setAccomodation(stringBuilder.toString());
        stringBuilder.setLength(0);
        if(!strings[31].isEmpty()) {
            stringBuilder.append(PurposeEnum.BUSINESS + ",");
          }
          if(!strings[32].isEmpty()) {
            stringBuilder.append(PurposeEnum.HOLIDAY + ",");
          }
          if(!strings[33].isEmpty()) {
            stringBuilder.append(PurposeEnum.ADVENTURE);
          }
        thing.setPurposes(stringBuilder.toString());
        try {
            // A failed insert is only printed, and the returned thing keeps its default id of 0.
            HelperFactory.getHelper().getThingFromBaseDAO().create(thing);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return thing;
    }

    /**
     * Reads every row after the first from the asset TripPlanner/<fileName>, each as the field
     * array CSVReader gives with its default comma separator. On an I/O error it prints the trace
     * and returns the rows read so far, an empty list if the file could not be opened.
     */
    public static List<String[]> readCsv(Context context, String fileName) {
        List<String[]> rows = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        try {
            InputStream csvStream = assetManager.open("TripPlanner/"+fileName);
            InputStreamReader csvStreamReader = new InputStreamReader(csvStream);
            CSVReader csvReader = new CSVReader(csvStreamReader);
            String[] line;
            // skip the header row
            csvReader.readNext();
            while ((line = csvReader.readNext()) != null) {
               rows.add(line);
            }
            csvReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }
}
