/*
 * Holds an advertisement's image link and click link, which both start empty. parser fills them
 * from the image_advertise and link_advertise keys of a JSON object.
 */
package torberio.haki.lolwallpaper.utils;

import org.json.JSONObject;

public class AdsObject {

    private String mLinkImage = "";
    private String mLinkClick = "";

    public String getLinkImage() {
        return mLinkImage;
    }

    public void setLinkImage(String mLinkImage) {
        this.mLinkImage = mLinkImage;
    }

    public String getLinkClick() {
        return mLinkClick;
    }

    public void setLinkClick(String mLinkClick) {
        this.mLinkClick = mLinkClick;
    }

    /**
     * Returns a new instance on each call; what a missing key yields is decided by
     * JsonParser.getStringValue.
     */
    public static AdsObject parser(JSONObject objectJson) {
        AdsObject adsObject = new AdsObject();
        adsObject.setLinkImage(JsonParser.getStringValue(objectJson, "image_advertise"));
        adsObject.setLinkClick(JsonParser.getStringValue(objectJson, "link_advertise"));
        return adsObject;
    }

}
