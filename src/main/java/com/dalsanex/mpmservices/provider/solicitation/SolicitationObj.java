/*
 * Holds one solicitation as a plain object that can be filled from a SolicitationCursor row and
 * passed between Android components as a Parcelable. fromCursor copies the fourteen table columns.
 * The type name, type color, typed description, localized address, photo URLs and comments are not
 * filled by fromCursor, but they are written to the parcel. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order, because a Parcel carries no field
 * names and any mismatch misreads every later field.
 */
package com.dalsanex.mpmservices.provider.solicitation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class SolicitationObj implements SolicitationModel, Parcelable {

    /**
     * Holds the solicitationId column, not the row's _id key.
     */
    String id;
    String description;
    String statut;
    String address;
    Date date;
    double typeId;
    double lat;
    double lon;
    Double dist;
    int flags;
    String creation;
    Long localiteId;
    Long confirmations;
    Long revives;

    /**
     * Created on the first addComment call. Until then it stays null, and getComments returns
     * null.
     */
    private ArrayList<String> comments;

    public String typeName, typeColor, typedDescription, localizedAddress;
    public boolean hasReviveRight, hasCloseRight;

    ArrayList<String> photosUrls=null;

    SolicitationObj(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Nullable fields use readValue,
     * so a null that was written comes back as null.
     */
    SolicitationObj(Parcel in){
        id = in.readString();
        description=in.readString();
        statut=in.readString();
        address=in.readString();
        typeId= in.readDouble();
        lat = in.readDouble();
        lon = in.readDouble();
        dist = (Double) in.readValue(null);
        flags=in.readInt();
        creation=in.readString();
        date = (Date) in.readValue(null);
        localiteId=(Long) in.readValue(null);
        confirmations=(Long) in.readValue(null);
        revives=(Long) in.readValue(null);
        // The ArrayList class loader is supplied to read the list back. A null list written with
        // writeValue reads back as null.
        photosUrls=(ArrayList<String>)in.readValue(ArrayList.class.getClassLoader());
        comments=(ArrayList<String>)in.readValue(ArrayList.class.getClassLoader());
        typeName = in.readString();
        typeColor = in.readString();
        typedDescription=in.readString();
        localizedAddress=in.readString();
    }

    /**
     * Returns null for a null cursor. Otherwise it copies the row the cursor currently points at,
     * so the caller must move the cursor onto a row first.
     */
    public static SolicitationObj fromCursor(SolicitationCursor c){
        SolicitationObj ret = null;
        if(c!=null){
            ret = new SolicitationObj();
            ret.id=c.getSolicitationid();
            ret.description = c.getDescription();
            ret.statut = c.getStatut();
            ret.address = c.getAdresse();
            ret.date= c.getDate();
            ret.typeId=c.getIdType();
            ret.lat= c.getLatitude();
            ret.lon= c.getLongitude();
            ret.dist=c.getDistance();
            ret.flags=c.getFlags();
            ret.creation=c.getCreation();
            ret.localiteId=c.getIdLocalite();
            ret.confirmations=c.getConfirmations();
            ret.revives=c.getRevives();

        }
        return ret;
    }

    @Override
    public String getSolicitationid() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getStatut() {
        return statut;
    }

    @Override
    public String getAdresse() {
        return address;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public double getIdType() {
        return typeId;
    }

    @Override
    public double getLatitude() {
        return lat;
    }

    @Override
    public double getLongitude() {
        return lon;
    }

    @Override
    public Double getDistance() {
        return dist;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public String getCreation() {
        return creation;
    }

    @Override
    public Long getIdLocalite() {
        return localiteId;
    }

    @Override
    public Long getConfirmations() {
        return confirmations;
    }

    @Override
    public Long getRevives() {
        return revives;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(statut);
        dest.writeString(address);
        dest.writeDouble(typeId);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeValue(dist);
        // this.flags is required because the parameter named flags shadows the field.
        dest.writeInt(this.flags);
        dest.writeString(creation);
        // writeValue accepts null here and writes the Date as a serialized object, which readValue
        // in the constructor restores.
        dest.writeValue(date);
        dest.writeValue(localiteId);
        dest.writeValue(confirmations);
        dest.writeValue(revives);
        dest.writeValue(photosUrls);
        dest.writeValue(comments);
        dest.writeString(typeName);
        dest.writeString(typeColor);
        dest.writeString(typedDescription);
        dest.writeString(localizedAddress);
    }

    public static final Creator<SolicitationObj> CREATOR = new Creator<SolicitationObj>() {
        @Override
        public SolicitationObj createFromParcel(Parcel in) {
            return new SolicitationObj(in);
        }

        @Override
        public SolicitationObj[] newArray(int size) {
            return new SolicitationObj[size];
        }
    };

    /**
     * Creates the list on first use. Duplicate URLs are kept and not merged.
     */
    public void addPhoto(String url){
        if(photosUrls==null)
            photosUrls=new ArrayList<>();
        photosUrls.add(url);
    }
    public String getPhoto(int index){
        // Returns an empty string rather than null when there are no photos or the index is not
        // below the size. For a list of two photos, index 2 gives "".
        String ret="";
        if(photosUrls!=null && photosUrls.size()>index)
            ret = photosUrls.get(index);
        return ret;
    }

    public void addComment(String comment){
        if(comments==null)
            comments=new ArrayList<>();
        comments.add(comment);
    }

    public ArrayList<String> getComments() {
        return comments;
    }

    /**
     * Uses the same fallback as getPhoto: an empty string when the list is null or the index is
     * not below its size.
     */
    public String getComment(int index){
        String ret="";
        if(comments!=null && comments.size()>index)
            ret = comments.get(index);
        return ret;
    }
}
