/*
 * Defines the database row for one thing from the bundled list, stored by ORMLite in the table
 * thing_from_base, and lets it be passed between Android components as a Parcelable. Apart from
 * the generated id, every column is a string: the category name and comma-joined lists of
 * weathers, transports, purposes, landscapes, human types and accommodations, which
 * ThingCollection builds and matches by substring. Parcel writing and reading handle the eight
 * string fields in one fixed order and leave out the id.
 */
package com.valrotro.tripplanner.model.thing;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrotro.tripplanner.model.enums.ThingCategoryEnum;

@DatabaseTable(tableName = "thing_from_base")
public class ThingFromBase implements Parcelable{
    /**
     * Assigned by the database on insert; it is not written to a Parcel, so a copy rebuilt from a
     * Parcel keeps the default 0.
     */
    @DatabaseField(columnName = "_id", generatedId = true) private int id;
    @DatabaseField(dataType = DataType.STRING) private String name;
    @DatabaseField(dataType = DataType.STRING) private String thingCategory;
    @DatabaseField(dataType = DataType.STRING) private String expectedWeathers;
    @DatabaseField(dataType = DataType.STRING) private String typeOfTransports;
    @DatabaseField(dataType = DataType.STRING) private String purposes;
    @DatabaseField(dataType = DataType.STRING) private String landscapes;
    @DatabaseField(dataType = DataType.STRING) private String humans;
    @DatabaseField(dataType = DataType.STRING) private String accomodation;

    /**
     * No-argument constructor that ORMLite uses when it builds objects from rows read out of the
     * table.
     */
    public ThingFromBase(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every value into the wrong field.
     */
    public ThingFromBase(Parcel source) {
        this.name = source.readString();
        this.thingCategory = source.readString();
        this.expectedWeathers = source.readString();
        this.typeOfTransports = source.readString();
        this.purposes = source.readString();
        this.landscapes = source.readString();
        this.humans = source.readString();
        this.accomodation = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.thingCategory);
        dest.writeString(this.expectedWeathers);
        dest.writeString(this.typeOfTransports);
        dest.writeString(this.purposes);
        dest.writeString(this.landscapes);
        dest.writeString(this.humans);
        dest.writeString(this.accomodation);
    }

    /**
     * Lets Android rebuild single instances and arrays of this class from a Parcel.
     */
    public static final Creator<ThingFromBase> CREATOR = new Creator<ThingFromBase>() {
        @Override
        public ThingFromBase createFromParcel(Parcel source) {
            return new ThingFromBase(source);
        }

        @Override
        public ThingFromBase[] newArray(int size) {
            return new ThingFromBase[size];
        }
    };
    public String getName() {
        return name;
    }

    public String getThingCategory() {
        return thingCategory;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the enum's string form, since the column holds a string.
     */
    public void setThingCategory(ThingCategoryEnum thingCategory) {
        this.thingCategory = thingCategory.toString();
    }

    public void setThingCategory(String thingCategory) {
        this.thingCategory = thingCategory;
    }

    public void setExpectedWeathers(String expectedWeathers) {
        this.expectedWeathers = expectedWeathers;
    }

    public void setTypeOfTransports(String typeOfTransports) {
        this.typeOfTransports = typeOfTransports;
    }

    public void setPurposes(String purposes) {
        this.purposes = purposes;
    }

    public void setLandscapes(String landscapes) {
        this.landscapes = landscapes;
    }

    public void setHumans(String humans) {
        this.humans = humans;
    }

    public int getId() {
        return id;
    }

    public String getAccomodation() {
        return accomodation;
    }

    public void setAccomodation(String accomodation) {
        this.accomodation = accomodation;
    }

    public String getExpectedWeathers() {
        return expectedWeathers;
    }

    public String getTypeOfTransports() {
        return typeOfTransports;
    }

    public String getPurposes() {
        return purposes;
    }

    public String getLandscapes() {
        return landscapes;
    }

    public String getHumans() {
        return humans;
    }
}
