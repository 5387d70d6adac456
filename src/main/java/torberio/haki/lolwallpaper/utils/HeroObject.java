/*
 * Holds one image entry for a hero and passes it between Android components as a Parcelable.
 * parserJson builds an instance from a server JSON object through JsonParser, so absent keys
 * become "" or 0 instead of throwing. It also derives the local file path from the caller's code
 * and the entry's description. The Parcel constructor and writeToParcel must handle the seven
 * fields in the same order and with the same types, so adding a field means changing both.
 */
package torberio.haki.lolwallpaper.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HeroObject implements Parcelable {
    private String mId, mName;
    private String mLinkUrl;
    private int mIdImage;
    private String mNameSkill;
    private boolean mIsDefault;
    private String mPath;

    /**
     * Every string starts as "" rather than null, so neither the getters nor writeToParcel see
     * null from a fresh instance.
     */
    public HeroObject() {
        mId = "";
        mName = "";
        mLinkUrl = "";
        mIdImage = 0;
        mNameSkill = "";
        mIsDefault = false;
        mPath = "";
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, link, image id, skill name,
     * default flag as one byte, path.
     */
    protected HeroObject(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mLinkUrl = in.readString();
        mIdImage = in.readInt();
        mNameSkill = in.readString();
        mIsDefault = in.readByte() != 0;
        mPath = in.readString();
    }

    public static final Creator<HeroObject> CREATOR = new Creator<HeroObject>() {
        @Override
        public HeroObject createFromParcel(Parcel in) {
            return new HeroObject(in);
        }

        @Override
        public HeroObject[] newArray(int size) {
            return new HeroObject[size];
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

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String mLinkUrl) {
        this.mLinkUrl = mLinkUrl;
    }

    public int getIdImage() {
        return this.mIdImage;
    }

    public void setIdImage(int id) {
        this.mIdImage = id;
    }

    public String getNameSkill() {
        return mNameSkill;
    }

    public void setNameSkill(String mNameSkill) {
        this.mNameSkill = mNameSkill;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean mIsDefault) {
        this.mIsDefault = mIsDefault;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    /**
     * Name and image id are not set here and keep their constructor defaults, and the default flag
     * is forced to false.
     */
    public static HeroObject parserJson(JSONObject object, int code) {
        HeroObject objectResult = new HeroObject();
        // A missing or unreadable id becomes 0, so the stored id is "0" rather than empty.
        String id = String.valueOf(JsonParser.getIntValue(object, AppConstance.KEY_PARSER.ID.toString()));
        objectResult.setId(id);
        objectResult.setDefault(false);
        objectResult.setLinkUrl(JsonParser.getStringValue(object, AppConstance.KEY_PARSER.LINK.toString()));
        String nameSkill = JsonParser.getStringValue(object, AppConstance.KEY_PARSER.DESCRIPTION.toString());
        objectResult.setNameSkill(nameSkill);
        // The description read above feeds both the skill name and the path, with code turned into
        // text, so a code of 7 is passed as "7".
        objectResult.setPath(AppUtils.getPathImageHero(String.valueOf(code), nameSkill));
        return objectResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mId);
        parcel.writeString(mName);
        parcel.writeString(mLinkUrl);
        parcel.writeInt(mIdImage);
        parcel.writeString(mNameSkill);
        parcel.writeByte((byte) (mIsDefault ? 1 : 0));
        parcel.writeString(mPath);
    }
}
