/*
 * A trip record that ORMLite stores in the trips table. It holds an id, a position, a name and six
 * child collections that load eagerly. Each list setter replaces one category wholesale: it
 * deletes the current child rows through the DAOs from HelperFactory, creates one new row per
 * value linked back to this trip, and keeps the created rows in a plain list. Trip is also
 * Parcelable, and the Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. The string getters flatten each child collection into names for display.
 */
package com.valrotro.tripplanner.model.trip;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.AccomodationEnum;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.enums.LandscapeEnum;
import com.valrotro.tripplanner.model.enums.PurposeEnum;
import com.valrotro.tripplanner.model.enums.TransportEnum;
import com.valrotro.tripplanner.model.enums.WeatherEnum;
import com.valrotro.tripplanner.model.human.Human;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "trips")
public class Trip implements Parcelable {
    /**
     * eager = true makes ORMLite load every child row whenever a trip is read. The ArrayList
     * initializers keep these fields non-null for trips built with new or rebuilt from a Parcel.
     */
    @ForeignCollectionField(eager = true)
    private Collection<ExpectedWeather> expectedWeathers = new ArrayList<>();

    @ForeignCollectionField(eager = true)
    private Collection<TypeOfTransport> typeOfTransports = new ArrayList<>();

    @ForeignCollectionField(eager = true)
    private Collection<Purpose> purposes = new ArrayList<>();

    @ForeignCollectionField(eager = true)
    private Collection<Landscape> landscapes = new ArrayList<>();

    @ForeignCollectionField(eager = true)
    private Collection<Accomodation> accomodations = new ArrayList<>();

    @ForeignCollectionField(eager = true)
    private Collection<Human> humans = new ArrayList<>();

    /**
     * generatedId lets the database assign the key on create, so a trip that has not been created
     * yet keeps the int default of 0.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(dataType = DataType.INTEGER)
    private int position;

    @DatabaseField(dataType = DataType.STRING)
    private String name;

    /**
     * No-argument constructor that ORMLite uses to build instances when it reads rows.
     */
    public Trip() {

    }

    /**
     * Reads in the same order writeToParcel wrote: id, position, name, then landscapes,
     * transports, purposes, weathers, humans and accomodations. Changing the order on either side
     * would read one list's data as another's. The children end up in plain ArrayLists, so a trip
     * rebuilt this way does not hold ORMLite's collections.
     */
    public Trip(Parcel source) {
        this.id = source.readInt();
        this.position = source.readInt();
        this.name = source.readString();

        List<Landscape> landscapeList = new ArrayList<>();
        source.readList(landscapeList, Landscape.class.getClassLoader());
        this.landscapes.addAll(landscapeList);

        List<TypeOfTransport> transportList = new ArrayList<>();
        source.readList(transportList, TypeOfTransport.class.getClassLoader());
        this.typeOfTransports.addAll(transportList);

        List<Purpose> purposeList = new ArrayList<>();
        source.readList(purposeList, Purpose.class.getClassLoader());
        this.purposes.addAll(purposeList);

        List<ExpectedWeather> weatherList = new ArrayList<>();
        source.readList(weatherList, ExpectedWeather.class.getClassLoader());
        this.expectedWeathers.addAll(weatherList);

        List<Human> humanList = new ArrayList<>();
        source.readList(humanList, Human.class.getClassLoader());
        this.humans.addAll(humanList);

        List<Accomodation> accomodationList = new ArrayList<>();
        source.readList(accomodationList, Accomodation.class.getClassLoader());
        this.accomodations.addAll(accomodationList);
    }


    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.name);

        List<Landscape> landscapeList = new ArrayList<>();
        landscapeList.addAll(landscapes);
        dest.writeList(landscapeList);

        List<TypeOfTransport> transportList = new ArrayList<>();
        transportList.addAll(typeOfTransports);
        dest.writeList(transportList);

        List<Purpose> purposeList = new ArrayList<>();
        purposeList.addAll(purposes);
        dest.writeList(purposeList);

        List<ExpectedWeather> weatherList = new ArrayList<>();
        weatherList.addAll(expectedWeathers);
        dest.writeList(weatherList);

        List<Human> humanList = new ArrayList<>();
        humanList.addAll(humans);
        dest.writeList(humanList);

        List<Accomodation> accomodationList = new ArrayList<>();
        accomodationList.addAll(accomodations);
        dest.writeList(accomodationList);
    }

    /**
     * Android looks up this static field by its exact name to recreate trips, and arrays of trips,
     * from a Parcel.
     */
    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel source) {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };


    public int getId() {
        return id;
    }

    /**
     * Returns the same field as getName.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


    /**
     * Maps each landscape to its stored name in the collection's iteration order. The names are
     * the enum toString values written by setLandscapes, and an empty collection gives an empty
     * list.
     */
    public List<String> getLandscapesStrings() {
        List<String> landscapeCollection = new ArrayList<>();
        for (Landscape landscape : landscapes)
            landscapeCollection.add(landscape.getName());
        return landscapeCollection;
    }

    public List<String> getExpectedWeathersStrings() {
        List<String> collection = new ArrayList<>();
        for (ExpectedWeather expectedWeather: expectedWeathers) {
            collection.add(expectedWeather.getName());
        }
        return collection;
    }

    public List<String> getTypeOfTransportsStrings() {
        List<String> collection = new ArrayList<>();
        for (TypeOfTransport typeOfTransport: typeOfTransports) {
            collection.add(typeOfTransport.getName());
        }
        return collection;
    }

    public List<String> getAccomodationsStrings() {
        List<String> collection = new ArrayList<>();
        for (Accomodation accomodation: accomodations) {
            collection.add(accomodation.getName());
        }
        return collection;
    }

    public List<String> getPurposesStrings() {
        List<String> collection = new ArrayList<>();
        for (Purpose purpose: purposes) {
            collection.add(purpose.getName());
        }
        return collection;
    }

    /**
     * Replaces the landscapes with one new row per enum value. For example, a trip holding two
     * landscapes that is given three values deletes the two rows, then creates three rows linked
     * to this trip.
     */
    public void setLandscapes(List<LandscapeEnum> landscapeEnums) {
        try {
            // The delete is called only when there are rows to remove. A trip read from the
            // database holds ORMLite's collection, whose add would create each row again, so the
            // new rows go into a plain list.
            if (this.landscapes.size() != 0) {
                HelperFactory.getHelper().getLandscapeDAO().delete(landscapes);
            }
            this.landscapes = new ArrayList<>();
            Landscape value;
            for (LandscapeEnum landscape : landscapeEnums) {
                value = new Landscape();
                value.setName(landscape.toString());
                value.setTrip(this);
                HelperFactory.getHelper().getLandscapeDAO().create(value);
                this.landscapes.add(value);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setLandscapes, for accomodations through the accomodation DAO.
     */
    public void setAccomodations(List<AccomodationEnum> accomodationEnums) {
        try {
            if (this.accomodations.size() != 0) {
                HelperFactory.getHelper().getAccomodationDAO().delete(accomodations);
            }
            this.accomodations = new ArrayList<>();
            Accomodation value;
            for (AccomodationEnum accomodation : accomodationEnums) {
                value = new Accomodation();
                value.setName(accomodation.toString());
                value.setTrip(this);
                HelperFactory.getHelper().getAccomodationDAO().create(value);
                this.accomodations.add(value);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setLandscapes, for expected weathers through their DAO.
     */
    public void setExpectedWeathers(List<WeatherEnum> weatherEnums) {
        try {
            if (this.expectedWeathers.size() != 0) {
                HelperFactory.getHelper().getExpectedWeatherDAO().delete(expectedWeathers);
            }
            this.expectedWeathers = new ArrayList<>();
            ExpectedWeather value;
            for (WeatherEnum weather : weatherEnums) {
                value = new ExpectedWeather();
                value.setName(weather.toString());
                value.setTrip(this);
                HelperFactory.getHelper().getExpectedWeatherDAO().create(value);
                this.expectedWeathers.add(value);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setLandscapes, for types of transport through their DAO.
     */
    public void setTypeOfTransports(List<TransportEnum> transportEnums) {
        try {
            if (this.typeOfTransports.size() != 0) {
                HelperFactory.getHelper().getTypeOfTransportDAO().delete(typeOfTransports);
            }
            this.typeOfTransports = new ArrayList<>();
            TypeOfTransport value;
            for (TransportEnum transport : transportEnums) {
                value = new TypeOfTransport();
                value.setName(transport.toString());
                value.setTrip(this);
                HelperFactory.getHelper().getTypeOfTransportDAO().create(value);
                this.typeOfTransports.add(value);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setLandscapes, for purposes through their DAO.
     */
    public void setPurposes(List<PurposeEnum> purposeEnums) {
        try {
            if (this.purposes.size() != 0) {
                HelperFactory.getHelper().getPurposeDAO().delete(purposes);
            }
            this.purposes = new ArrayList<>();
            Purpose value;
            for (PurposeEnum purpose : purposeEnums) {
                value = new Purpose();
                value.setName(purpose.toString());
                value.setTrip(this);
                HelperFactory.getHelper().getPurposeDAO().create(value);
                this.purposes.add(value);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy, so callers can change the list without touching the stored collection. The
     * other collection getters return the live field.
     */
    public List<Human> getHumans() {
        List<Human> humansCopy = new ArrayList<>();
        humansCopy.addAll(this.humans);
        return humansCopy;
    }

    /**
     * Replaces every human, including the COMMON and BEFORE_YOU_LEAVE entries a previous call
     * added, because those sit in the same collection and are deleted with it.
     */
    public void setHumans(Collection<Human> newHumans, Activity activity) {
        try {
            if (this.humans.size() != 0) {
                HelperFactory.getHelper().getHumanDAO().delete(humans);
            }
            this.humans = new ArrayList<>();

            //Add new humans
            for (Human human : newHumans) {
                // Each supplied human is relinked to this trip, created as a new row and then kept
                // in the plain list.
                human.setTrip(this);
                HelperFactory.getHelper().getHumanDAO().create(human);
                this.humans.add(human);
            }

            //Create before you leave, and common unless there is exactly one human
            if(newHumans.size() == 1) {
                Human beforeYouLeave = new Human();
                beforeYouLeave.setHumanType(HumanTypeEnum.BEFORE_YOU_LEAVE);
                // The stored name is the enum's toString, matching how the other setters name
                // their rows.
                beforeYouLeave.setName(HumanTypeEnum.BEFORE_YOU_LEAVE.toString());
                beforeYouLeave.setTrip(this);
                HelperFactory.getHelper().getHumanDAO().create(beforeYouLeave);
                this.humans.add(beforeYouLeave);
            } else {
                //Create common
                Human common = new Human();
                common.setHumanType(HumanTypeEnum.COMMON);
                common.setName(HumanTypeEnum.COMMON.toString());
                common.setTrip(this);
                HelperFactory.getHelper().getHumanDAO().create(common);
                this.humans.add(common);

                //Create before you leave
                Human beforeYouLeave = new Human();
                beforeYouLeave.setHumanType(HumanTypeEnum.BEFORE_YOU_LEAVE);
                beforeYouLeave.setName(HumanTypeEnum.BEFORE_YOU_LEAVE.toString());
                beforeYouLeave.setTrip(this);
                HelperFactory.getHelper().getHumanDAO().create(beforeYouLeave);
                this.humans.add(beforeYouLeave);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the live collection. After a database read this is ORMLite's collection, so replace
     * entries through the setters rather than by editing it here.
     */
    public Collection<ExpectedWeather> getExpectedWeathers() {
        return expectedWeathers;
    }

    public Collection<TypeOfTransport> getTypeOfTransports() {
        return typeOfTransports;
    }

    public Collection<Purpose> getPurposes() {
        return purposes;
    }

    public Collection<Landscape> getLandscapes() {
        return landscapes;
    }

    public Collection<Accomodation> getAccomodations() {
        return accomodations;
    }

}
