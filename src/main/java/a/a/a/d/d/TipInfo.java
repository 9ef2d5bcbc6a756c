/*
 * Holds the message and the two labelled, coded actions of a tip dialog and flattens them into a
 * Parcel. The Parcel constructor reads the fields back in the order writeToParcel writes them.
 */
package a.a.a.d.d;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text and action codes of a sign-in tip dialog; travels in the dialog's arguments.
 */
public class TipInfo implements Parcelable {
    public String message;
    public String negativeText;
    public int negativeCode;
    public String positiveText;
    public int positiveCode;

    public TipInfo() {
    }

    /**
     * The read order must match writeToParcel field for field: string, string, int, string, int.
     * Any change to one side needs the same change to the other.
     */
    protected TipInfo(Parcel in) {
        message = in.readString();
        negativeText = in.readString();
        negativeCode = in.readInt();
        positiveText = in.readString();
        positiveCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(negativeText);
        dest.writeInt(negativeCode);
        dest.writeString(positiveText);
        dest.writeInt(positiveCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this Creator to rebuild a TipInfo from the dialog arguments through the
     * protected Parcel constructor.
     */
    public static final Creator<TipInfo> CREATOR = new Creator<TipInfo>() {
        @Override
        public TipInfo createFromParcel(Parcel in) {
            return new TipInfo(in);
        }

        @Override
        public TipInfo[] newArray(int size) {
            return new TipInfo[size];
        }
    };
}
