/*
 * Programme guide entry that can be stored as a Realm object and passed between Android components
 * as a Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, and isCurrent checks the entry's time window against the device clock.
 */
package com.garvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class EPGModel extends RealmObject implements Parcelable {

    private long uid;
    private String connection_id;
    private String programme_title;
    private String programme_desc;
    private String epg_channel_id;
    private long start_time;
    private long end_time;
    /**
     * Written to the parcel as one byte, 1 for true and 0 for false, and left out of toString.
     */
    private boolean selected;

    /**
     * A no-argument constructor is needed for Realm and for creating empty entries to fill through
     * the setters.
     */
    public EPGModel() {
    }

    /**
     * The read order must match writeToParcel field for field; moving any read shifts every later
     * value, so both methods have to change together.
     */
    protected EPGModel(Parcel in) {
        uid = in.readLong();
        connection_id = in.readString();
        programme_title = in.readString();
        programme_desc = in.readString();
        epg_channel_id = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
        selected = in.readByte() != 0;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(String connection_id) {
        this.connection_id = connection_id;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public void setProgramme_title(String programme_title) {
        this.programme_title = programme_title;
    }

    public String getProgramme_desc() {
        return programme_desc;
    }

    public void setProgramme_desc(String programme_desc) {
        this.programme_desc = programme_desc;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    /**
     * Both ends are inclusive, and the times are compared with System.currentTimeMillis, so
     * start_time and end_time must be epoch milliseconds; for example, start 1000 and end 2000
     * give true when now is 1000 or 2000, and false at 2001.
     */
    public boolean isCurrent() {
        long currentTime = System.currentTimeMillis();
        return currentTime >= start_time && currentTime <= end_time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "EPGModel{" +
                "uid=" + uid +
                ", connection_id=" + connection_id +
                ", programme_title='" + programme_title + '\'' +
                ", programme_desc='" + programme_desc + '\'' +
                ", epg_channel_id='" + epg_channel_id + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                '}';
    }

    /**
     * The boolean is written as a byte because the parcel constructor reads it back with
     * readByte() != 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(uid);
        parcel.writeString(connection_id);
        parcel.writeString(programme_title);
        parcel.writeString(programme_desc);
        parcel.writeString(epg_channel_id);
        parcel.writeLong(start_time);
        parcel.writeLong(end_time);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild entries through the parcel
     * constructor.
     */
    public static final Creator<EPGModel> CREATOR = new Creator<EPGModel>() {
        @Override
        public EPGModel createFromParcel(Parcel in) {
            return new EPGModel(in);
        }

        @Override
        public EPGModel[] newArray(int size) {
            return new EPGModel[size];
        }
    };
}
