/*
 * Describes one anti-addiction pop and flattens it into a Parcel. writeTip and readTip handle each
 * optional TipInfo, since TipInfo here is not itself Parcelable. writeToParcel and the Parcel
 * constructor must stay in the same field order, and every optional part carries a marker so that
 * null survives the round trip.
 */
package app.telrero.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One pop of the anti-addiction configuration: type 1 is a dialog, type 2 a floating tip. moment is
 * the remaining second at which a countdown pop shows.
 */
public class PopItem implements Parcelable {
    public int type;
    public int onlyFirst;
    public int moment;
    public String title;
    public String content;
    public List<String> tips;
    public TipInfo link;
    public List<TipInfo> buttons;
    public TipInfo finalTip;
    public TipInfo closeButton;

    public PopItem() {
    }

    /**
     * The reads follow the order of writeToParcel exactly. A mismatch would shift every later
     * field.
     */
    protected PopItem(Parcel in) {
        type = in.readInt();
        onlyFirst = in.readInt();
        moment = in.readInt();
        title = in.readString();
        content = in.readString();
        // createStringArrayList returns null when writeStringList wrote a null list, so tips keeps
        // its null.
        tips = in.createStringArrayList();
        link = readTip(in);
        int size = in.readInt();
        // A count of -1 marks a null list, which stays null. A count of 0 gives an empty list, so
        // the two cases stay distinct.
        if (size >= 0) {
            buttons = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // readTip can return null, so a null button that was written comes back as a null
                // element.
                buttons.add(readTip(in));
            }
        }
        finalTip = readTip(in);
        closeButton = readTip(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(onlyFirst);
        dest.writeInt(moment);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeStringList(tips);
        writeTip(dest, link);
        // -1 marks a null list for the reader. Otherwise the count comes first, followed by that
        // many tips.
        if (buttons == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(buttons.size());
            for (TipInfo button : buttons) {
                writeTip(dest, button);
            }
        }
        writeTip(dest, finalTip);
        writeTip(dest, closeButton);
    }

    static void writeTip(Parcel dest, TipInfo tip) {
        // A 0 or 1 flag comes before each tip. For example, a tip with text "OK" and url null is
        // written as 1, "OK", null. A null tip is written as 0 alone.
        dest.writeInt(tip == null ? 0 : 1);
        if (tip != null) {
            dest.writeString(tip.text);
            dest.writeString(tip.url);
        }
    }

    static TipInfo readTip(Parcel in) {
        // Flag 0 means null, and no strings follow.
        if (in.readInt() == 0) {
            return null;
        }
        return new TipInfo(in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PopItem> CREATOR = new Creator<PopItem>() {
        @Override
        public PopItem createFromParcel(Parcel in) {
            return new PopItem(in);
        }

        @Override
        public PopItem[] newArray(int size) {
            return new PopItem[size];
        }
    };

    @Override
    public String toString() {
        return "PopItem{type=" + type + ", onlyFirst=" + onlyFirst + ", moment=" + moment + ", title='" + title
                + "', content='" + content + "', tips=" + tips + ", link=" + link + ", buttons=" + buttons
                + ", finalTip=" + finalTip + ", closeButton=" + closeButton + "}";
    }
}
