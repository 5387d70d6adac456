/*
 * Collects app-wide settings: the request timeout, default hero values, service links built on
 * LINK_BASE, storage folders and key prefixes, and enums whose toString gives a JSON, preference
 * or intent key. The fields are static but not final, so an assignment changes them for every
 * later reader. The LINK_SERVICE links are computed from LINK_BASE only once, when that nested
 * class is first initialized.
 */
package torberio.haki.lolwallpaper.utils;

/**
 * Description: Constant values that may be used application wide.
 */
public class AppConstance {
    /**
     * Measured in milliseconds: 10 * 1000 is ten seconds.
     */
    public static int TIME_OUT_TO_REQUEST = 10 * 1000;
    public static int NUMBER_DEFAULT_HERO = 2;
    public static String ID_ADMIN = "1";
    /**
     * Base of every link of the web service. A run points it at another server with the system
     * property service.host, for example http://127.0.0.1:8089.
     */
    public static String LINK_BASE = System.getProperty("service.host", "https://wallpaper-service.example")
            + "/service/mobile/";

    /**
     * Built on each call, so it reflects the current LINK_BASE and ID_ADMIN; with the default
     * values it ends in getlinkmore?id_client=1.
     */
    public static String getLinkMore() {
        String link = LINK_BASE + "getlinkmore?id_client=";
        link += ID_ADMIN;
        return link;
    }

    /**
     * Purpose: Links of the web service.
     */
    public static class LINK_SERVICE {
        public static String LINK_GET_MAIN = LINK_BASE + "getlistItem";
        public static String LINK_DETAIL = LINK_BASE + "getlistimageitem";
        public static String LINK_UPDATE_TOKEN = LINK_BASE + "registerdevice";
    }

    public static class DEFAULT_VALUE {
        public static String FIRST_VERSION_NAME = "1";
        /**
         * A comma-separated list of two codes, the same count as NUMBER_DEFAULT_HERO.
         */
        public static String LIST_HERO_DEFAULT = "1,2";
        public static String SUB_NAME_FOLDER_HERO = "HERO_";
        public static String SUB_NAME_AVATAR = "AVATAR_HERO_";
        public static String NAME_FOLDER_AVATAR = "AVATAR";
        /**
         * Starts and ends with a slash because callers put it straight after the external storage
         * root and then append a sub folder name.
         */
        public static String NAME_FOLDER_SAVE = "/LOLBackGround/HERO/";
        /**
         * SetBackGroundTask appends its key value to this prefix to name the preference that lists
         * saved files.
         */
        public static String PREFIX_SKILL_HERO_OFFLINE = "LIST_SKILL_";
    }

    /**
     * Purpose: Result codes of the web service.
     */
    public static class RESULT_CONNECT {

        public static int KEY_SUCCESS = 0;
    }


    /**
     * toString returns the wire key rather than the constant name, so LINK.toString() gives image
     * and IDCLIENT gives id_client.
     */
    public enum KEY_PARSER {
        DATA("data"),
        STATUS("status"),
        ID("id"),
        CODE("code"),
        NAME("name"),
        LIST("list"),
        IDCLIENT("id_client"),
        LINK("image"),
        DESCRIPTION("description"),
        NEXTPAGE("next_page"),
        UPDATEAT("updated_at"),
        TIMESYNC("time_syn"),
        RESULT("result");

        private String name;

        private KEY_PARSER(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum KEY_SAVE_PREFERENCE {
        VERSION_OF_DATA("VERSION_OF_DATA"),
        LIST_DEFAULT_MAIN("LIST_DEFAULT_MAIN"),
        KEY_TIME_SYNC("KEY_TIME_SYNC"),
        LIST_UPDATE_MAIN("LIST_UPDATE_MAIN");

        private String name;

        private KEY_SAVE_PREFERENCE(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum KEY_SEND_DATA_INTENT {
        SEND_OBJECT_MAIN("SEND_OBJECT_MAIN"),
        SEND_DETAIL("SEND_DETAIL");

        private String name;

        private KEY_SEND_DATA_INTENT(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
