/*
 * Describes one hero as listed by the server and carries it between Android components as a
 * Parcelable. parserJson fills the id, code, name, image link and update time from a JSON object
 * through JsonParser, so missing keys yield "" or 0. The local image path, the resource image name
 * and the new-hero flag are left for other code to set. The Parcel constructor and writeToParcel
 * share a fixed order of nine values, which differs from HeroObject's, so each class only has to
 * match itself. toString returns the name, so anything that renders the object as text shows that
 * name.
 */
package torberio.haki.lolwallpaper.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MainObject implements Parcelable {
    private String mId, mName;
    private String mLinkImage;
    private boolean mIsDefault;
    private String mPathImage;
    private String mNameImageOnResource;
    private int mCode;
    private boolean mIsNewHero;
    /**
     * Integer read from the UPDATEAT key, 0 when the key is missing or unreadable.
     */
    private int mUpdatedAt;

    /**
     * Strings start as "" and numbers and flags as 0 or false, the same values parserJson produces
     * for absent keys.
     */
    public MainObject() {
        mId = "";
        mName = "";
        mLinkImage = "";
        mPathImage = "";
        mIsDefault = false;
        mNameImageOnResource = "";
        mCode = 0;
        mIsNewHero = false;
        mUpdatedAt = 0;
    }

    /**
     * The read order must mirror writeToParcel: id, name, link, default flag, path, resource name,
     * code, new-hero flag, update time. A mismatch shifts every later field.
     */
    protected MainObject(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mLinkImage = in.readString();
        mIsDefault = in.readByte() != 0;
        mPathImage = in.readString();
        mNameImageOnResource = in.readString();
        mCode = in.readInt();
        mIsNewHero = in.readByte() != 0;
        mUpdatedAt = in.readInt();
    }

    public static final Creator<MainObject> CREATOR = new Creator<MainObject>() {
        @Override
        public MainObject createFromParcel(Parcel in) {
            return new MainObject(in);
        }

        @Override
        public MainObject[] newArray(int size) {
            return new MainObject[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getLinkImage() {
        return mLinkImage;
    }

    public void setLinkImage(String mLinkImage) {
        this.mLinkImage = mLinkImage;
    }

    public String getPathImage() {
        return mPathImage;
    }

    public String getNameImageOnResource() {
        return mNameImageOnResource;
    }

    public void setNameImageOnResource(String mNameImageOnResource) {
        this.mNameImageOnResource = mNameImageOnResource;
    }

    public void setPathImage(String mPathImage) {
        this.mPathImage = mPathImage;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean mIsDefault) {
        this.mIsDefault = mIsDefault;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public boolean isNewHero() {
        return mIsNewHero;
    }

    public void setNewHero(boolean mIsNewHero) {
        this.mIsNewHero = mIsNewHero;
    }

    public int getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(int mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static MainObject parserJson(JSONObject objectData) {
        MainObject objectResult = new MainObject();
        // The id is read as an int and stored as text, so 42 becomes "42" and a missing id becomes
        // "0".
        objectResult.setId(String.valueOf(JsonParser.getIntValue(objectData, AppConstance.KEY_PARSER.ID.toString())));
        objectResult.setCode(JsonParser.getIntValue(objectData, AppConstance.KEY_PARSER.CODE.toString()));
        objectResult.setName(JsonParser.getStringValue(objectData, AppConstance.KEY_PARSER.NAME.toString()));
        objectResult.setLinkImage(JsonParser.getStringValue(objectData, AppConstance.KEY_PARSER.LINK.toString()));
        objectResult.setDefault(false);
        // With 0 as the default this gives the same result as getIntValue, so a missing or
        // unreadable value yields 0.
        objectResult.setUpdatedAt(JsonParser.getIntValuesWithDefaultValues(objectData, AppConstance.KEY_PARSER.UPDATEAT.toString(), 0));
        return objectResult;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mId);
        parcel.writeString(mName);
        parcel.writeString(mLinkImage);
        parcel.writeByte((byte) (mIsDefault ? 1 : 0));
        parcel.writeString(mPathImage);
        parcel.writeString(mNameImageOnResource);
        parcel.writeInt(mCode);
        parcel.writeByte((byte) (mIsNewHero ? 1 : 0));
        parcel.writeInt(mUpdatedAt);
    }

    /**
     * Returns the name field without a check, so it is null if setName was given null.
     */
    @Override
    public String toString() {
        return getName();
    }
}
