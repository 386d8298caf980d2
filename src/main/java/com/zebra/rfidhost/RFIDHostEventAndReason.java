/*
 * Immutable integer key paired with a string value that can cross process boundaries as a
 * Parcelable. writeToParcel writes the key and then the value, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.zebra.rfidhost;

import android.os.Parcel;
import android.os.Parcelable;

public class RFIDHostEventAndReason implements Parcelable
{
    private final int key;
    private final String value;

    public RFIDHostEventAndReason(int key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public int getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return "RFIDHostEventAndReason{" +
                "key=" + key +
                ", value='" + value + '\'' +
                '}';
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // The order written here must match the reads in the Parcel constructor, or the key and
        // value would be read back into the wrong fields.
        dest.writeInt(key);
        dest.writeString(value);
    }

    protected RFIDHostEventAndReason(Parcel in)
    {
        key = in.readInt();
        value = in.readString();
    }

    public static final Creator<RFIDHostEventAndReason> CREATOR = new Creator<RFIDHostEventAndReason>()
    {
        @Override
        public RFIDHostEventAndReason createFromParcel(Parcel in)
        {
            return new RFIDHostEventAndReason(in);
        }

        @Override
        public RFIDHostEventAndReason[] newArray(int size)
        {
            return new RFIDHostEventAndReason[size];
        }
    };
}
