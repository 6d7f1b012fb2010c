/*
 * Persists and passes around a person in a trip, with the things they pack, using ORMLite and
 * Android Parcel. Rows live in the "human" table. Things load eagerly with each human, and the
 * trip is auto-refreshed through a foreign key. addThing, removeThing and setThings write each
 * change through the DAOs from HelperFactory, then adjust the in-memory things collection,
 * printing any SQLException. For seven categories, addThing also stores a ThingFromBase row that
 * copies the trip's purposes, transports, weathers, landscapes and accommodations as comma-joined
 * names.
 */
package com.valrotro.tripplanner.model.human;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.enums.ThingCategoryEnum;
import com.valrotro.tripplanner.model.thing.Thing;
import com.valrotro.tripplanner.model.thing.ThingFromBase;
import com.valrotro.tripplanner.model.trip.Accomodation;
import com.valrotro.tripplanner.model.trip.ExpectedWeather;
import com.valrotro.tripplanner.model.trip.Landscape;
import com.valrotro.tripplanner.model.trip.Purpose;
import com.valrotro.tripplanner.model.trip.Trip;
import com.valrotro.tripplanner.model.trip.TypeOfTransport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Human entity
 * each Trip consist of Humans
 * Human consist of Things
 */
@DatabaseTable(tableName = "human")
public class Human implements Parcelable{

    /**
     * Rebuilds a Human through the Parcel constructor, so the read order there decides how the
     * parcel is unpacked.
     */
    public static final Parcelable.Creator<Human> CREATOR
            = new Parcelable.Creator<Human>() {
        public Human createFromParcel(Parcel in) {
            return new Human(in);
        }

        public Human[] newArray(int size) {
            return new Human[size];
        }
    };
    @DatabaseField(dataType = DataType.STRING)
    private String name;
    /**
     * Holds the string form of a HumanTypeEnum, set through setHumanType, and is copied into
     * ThingFromBase records by addThing.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String humanType;
    /**
     * Eager, so the things are loaded whenever a human is read from the table.
     */
    @ForeignCollectionField(eager = true)
    private Collection<Thing> things = new ArrayList<>();
    /**
     * Generated by the database on insert, so it stays 0 for a Human that has not been created
     * yet.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Trip trip;

    public Human(){

    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, humanType, then the things list;
     * the trip is not read, so it stays null here.
     */
    public Human(Parcel in){
        id = in.readInt();
        name = in.readString();
        humanType = in.readString();
        List<Thing> readThings = new ArrayList<>();
        in.readList(readThings, Thing.class.getClassLoader());
        things.addAll(readThings);
    }

    public String getName() {
        return name;
    }

    public String getHumanType(){
        return humanType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHumanType(HumanTypeEnum humanTypeEnum) {
        this.humanType = humanTypeEnum.toString();
    }

    public void setTrip(Trip trip){
        this.trip = trip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {

        // This order must stay in step with the Parcel constructor; the collection is copied into
        // a List because Parcel.writeList takes a List.
        destination.writeInt(id);
        destination.writeString(name);
        destination.writeString(humanType);
        List<Thing> thingsList = new ArrayList<>();
        thingsList.addAll(things);
        destination.writeList(thingsList);
    }

    public Collection<Thing> getThings(){
        return things;
    }

    public void setThings(List<Thing> newThings){
        try {
            // An empty collection means the things are new, so each is inserted and added to the
            // collection. Otherwise each is only updated in the database and the collection is
            // left as it is. A SQLException ends the loop, and rows handled before it stay
            // written.
            if (this.things.size() == 0) {
                for (Thing thing : newThings) {
                    thing.setHuman(this);
                    HelperFactory.getHelper().getThingDAO().create(thing);
                    things.add(thing);
                }
            } else {
                for (Thing thing : newThings) {
                    thing.setHuman(this);
                    HelperFactory.getHelper().getThingDAO().update(thing);
                }
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Adds a Thing to this Human; for things of the suggested categories
     * a ThingFromBase record describing the trip is stored as well.
     * @param thing thing to add
     */

    public void addThing(Thing thing){
        thing.setHuman(this);
        try {
            // Refreshes the thing's human and then that human's trip, so the trip lists read below
            // come from the database.
            HelperFactory.getHelper().getHumanDAO().refresh(thing.getHuman());
            HelperFactory.getHelper().getTripDAO().refresh(thing.getHuman().getTrip());
            // Only things from the categories with suggested items are recorded in ThingFromBase
            if (thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.BATHROOM.toString())
                    || thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.BEDROOM.toString())
                    || thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.DOCUMENTS_FINANCES.toString())
                    || thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.OUTDOOR_GAMES_FUN.toString())
                    || thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.ELECTRONICS_ENTERTAIMENT.toString())
                    ||thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.VARIOUS.toString())
                    ||thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.KITCHEN.toString())) {

                // Each trip list becomes its names joined with a trailing comma, for example
                // purposes Sea and Work give "Sea,Work," and an empty list gives an empty string.
                ThingFromBase thingFromBase = new ThingFromBase();
                thingFromBase.setHumans(thing.getHuman().getHumanType());
                thingFromBase.setName(thing.getName());
                thingFromBase.setThingCategory(thing.getThingCategory());
                StringBuilder stringBuilder = new StringBuilder();
                for (Purpose p: thing.getHuman().getTrip().getPurposes()) {
                    stringBuilder.append(p.getName()+",");
                }
                thingFromBase.setPurposes(stringBuilder.toString());
                // Clears the shared builder so the next list does not start with the previous
                // names.
                stringBuilder.setLength(0);
                for (TypeOfTransport t: thing.getHuman().getTrip().getTypeOfTransports()) {
                    stringBuilder.append(t.getName()+",");
                }
                thingFromBase.setTypeOfTransports(stringBuilder.toString());
                stringBuilder.setLength(0);
                for (ExpectedWeather e: thing.getHuman().getTrip().getExpectedWeathers()) {
                    stringBuilder.append(e.getName()+",");
                }
                thingFromBase.setExpectedWeathers(stringBuilder.toString());
                stringBuilder.setLength(0);
                for (Landscape l: thing.getHuman().getTrip().getLandscapes()) {
                    stringBuilder.append(l.getName()+",");
                }
                thingFromBase.setLandscapes(stringBuilder.toString());
                stringBuilder.setLength(0);
                for (Accomodation a: thing.getHuman().getTrip().getAccomodations()) {
                    stringBuilder.append(a.getName()+",");
                }
                thingFromBase.setAccomodation(stringBuilder.toString());
                HelperFactory.getHelper().getThingFromBaseDAO().create(thingFromBase);
            }
        }catch (SQLException e){
            // Execution goes on to the add below, so the thing joins the collection even when a
            // refresh or insert failed.
            e.printStackTrace();
        }
        things.add(thing);//не печалимся, что над уже существующим в БД объектом выполняется лишнее добавление в лист.
        //коллекция тут нужна не для хранения, а для их удобного получения.
    }
    /**
     * Deletes the row first, then removes the thing from the collection even if the delete failed
     * with a SQLException.
     */
    public void removeThing(Thing thing){
        thing.setHuman(this);
        try {
            HelperFactory.getHelper().getThingDAO().delete(thing);
        }catch (SQLException e){
            e.printStackTrace();
        }
        things.remove(thing);
    }
    /**
     * Create new list of things that was packed and returns it
     * @return list of things that was packed
     */
    public ArrayList<Thing> getPackedThings(){
        // Keeps only things whose isTaken is true, in collection order, in a new list, so changing
        // the result does not touch this human.
        ArrayList<Thing> packedThings = new ArrayList<>();
        for (Thing thing : things){
            if(thing.isTaken()){
                packedThings.add(thing);
            }
        }
        return packedThings;
    }

    public Trip getTrip(){
        return this.trip;
    }

}
