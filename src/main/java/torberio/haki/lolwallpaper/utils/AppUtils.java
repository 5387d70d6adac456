/*
 * Static helpers that read the device identifier, ask the media scanner to index a file, load
 * bitmaps from a file path or a content URI, find saved images in the external folders named in
 * AppConstance, and turn a numeric hero code into a display name. The two path lookups return an
 * empty string rather than null when the folder or the file is missing. Both bitmap loaders use
 * the launcher icon when decoding yields null. No method keeps state between calls.
 */
package torberio.haki.lolwallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import torberio.haki.lolwallpaper.R;

import java.io.File;
import java.io.IOException;

/**
 * Purpose:
 * The Class AppUtils.
 */
public class AppUtils {

    /**
     * Gets the device id.
     *
     * @param context the context
     * @return the device id
     */
    public static String getDeviceId(Context context) {
        // Queries the ANDROID_ID secure setting through the context's content resolver on every
        // call; nothing is cached.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Reset gallery.
     *
     * @param activity  the activity
     * @param fileImage the file image
     */
    public static void resetGallery(Activity activity, File fileImage) {
        // With a null activity the call does nothing, because both the broadcast and the content
        // resolver need it.
        if (activity != null) {
            // The scan broadcast asks the media scanner to index this one file so it appears in
            // gallery apps. The notifyChange call then tells observers of external images to
            // reload.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(fileImage);
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);
            activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    /**
     * Gets the bit map from path.
     *
     * @param context the context
     * @param path    the path
     * @return the bit map from path
     */
    public static Bitmap getBitMapFromPath(Context context, String path) {
        // Default options decode the image at full size with no sampling.
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        // decodeFile returns null for a missing or undecodable file, and the launcher icon is
        // returned in that case. A caller therefore gets null only if that resource also fails to
        // decode.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        return bitmap;
    }

    /**
     * Gets the bitmap from uri.
     *
     * @param activity the activity
     * @param uri      the uri
     * @return the bitmap from uri
     */
    public static Bitmap getBitmapFromUri(Activity activity, String uri) {
        // Stays null when getBitmap throws IOException, which is caught and printed. Unlike
        // getBitMapFromPath, this method can therefore return null.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    activity.getContentResolver(),
                    Uri.parse(uri));
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Gets the path image with name.
     *
     * @param name the name
     * @return the path image with name
     */
    public static String getPathImageWithName(String name) {
        // An empty string, not null, means that the folder or the file is missing.
        String pathResult = "";
        File root = Environment.getExternalStorageDirectory();
        // Example: name x1 resolves to <external root>/LOLBackGround/HERO/AVATAR/x1.PNG.
        File dir = new File(root.getAbsolutePath() + AppConstance.DEFAULT_VALUE.NAME_FOLDER_SAVE + AppConstance.DEFAULT_VALUE.NAME_FOLDER_AVATAR);
        if (dir.exists()) {
            File file_ava = new File(dir, name + ".PNG");
            if (file_ava.exists()) {
                pathResult = file_ava.getAbsolutePath();
            }
        }
        return pathResult;
    }

    /**
     * Gets the path image hero.
     *
     * @param code the code
     * @param name the name
     * @return the path image hero
     */
    public static String getPathImageHero(String code, String name) {
        String pathResult = "";
        File root = Environment.getExternalStorageDirectory();
        // Example: code 5 and name skin1 look for <external
        // root>/LOLBackGround/HERO/HERO_5/skin1.PNG. That is where SetBackGroundTask writes when
        // its sub folder argument is HERO_5.
        File dir = new File(root.getAbsolutePath() + AppConstance.DEFAULT_VALUE.NAME_FOLDER_SAVE + AppConstance.DEFAULT_VALUE.SUB_NAME_FOLDER_HERO + code);
        if (dir.exists()) {
            // The upper-case .PNG extension matches the name SetBackGroundTask gives its
            // downloads.
            File hero = new File(dir, name + ".PNG");
            if (hero.exists()) {
                pathResult = Uri.fromFile(hero).toString();
            }
        }
        return pathResult;

    }

    /**
     * Looks up a display name for the codes 1 to 133 in a fixed table. Example: 1 gives Aatrox,
     * 133 gives Zyra, and 0, negatives or 134 give LOL. The codes must match the numbering used
     * wherever they come from, because nothing here validates them beyond the switch.
     */
    public static String getNameHeroWithCode(int code) {
        String nameHero = "";
        // Each case only assigns and breaks, so none falls through. A new code needs its own case,
        // and Java rejects a duplicate case label at compile time.
        switch (code) {

        case 1:
            nameHero = "Aatrox";
            break;
        case 2:
            nameHero = "Ahri";
            break;
        case 3:
            nameHero = "Akali";
            break;
        case 4:
            nameHero = "Alistar";
            break;
        case 5:
            nameHero = "Amumu";
            break;
        case 6:
            nameHero = "Anivia";
            break;
        case 7:
            nameHero = "Annie";
            break;
        case 8:
            nameHero = "Ashe";
            break;
        case 9:
            nameHero = "Aurelion Sol";
            break;
        case 10:
            nameHero = "Azir";
            break;
        case 11:
            nameHero = "Bard";
            break;
        case 12:
            nameHero = "Blitzcrank";
            break;
        case 13:
            nameHero = "Brand";
            break;
        case 14:
            nameHero = "Braum";
            break;
        case 15:
            nameHero = "Caitlyn";
            break;
        case 16:
            nameHero = "Cassiopeia";
            break;
        case 17:
            nameHero = "ChoGath";
            break;
        case 18:
            nameHero = "Corki";
            break;
        case 19:
            nameHero = "Darius";
            break;
        case 20:
            nameHero = "Diana";
            break;
        case 21:
            nameHero = "Dr Mundo";
            break;
        case 22:
            nameHero = "Draven";
            break;
        case 23:
            nameHero = "Ekko";
            break;
        case 24:
            nameHero = "Elise";
            break;
        case 25:
            nameHero = "Evelynn";
            break;
        case 26:
            nameHero = "Ezreal";
            break;
        case 27:
            nameHero = "Fiddlesticks";
            break;
        case 28:
            nameHero = "Fiora";
            break;
        case 29:
            nameHero = "Fizz";
            break;
        case 30:
            nameHero = "Galio";
            break;
        case 31:
            nameHero = "Gangplank";
            break;
        case 32:
            nameHero = "Garen";
            break;
        case 33:
            nameHero = "Gnar";
            break;
        case 34:
            nameHero = "Gragas";
            break;
        case 35:
            nameHero = "Graves";
            break;
        case 36:
            nameHero = "Hecarim";
            break;
        case 37:
            nameHero = "Heimerdinger";
            break;
        case 38:
            nameHero = "Illaoi";
            break;
        case 39:
            nameHero = "Irelia";
            break;
        case 40:
            nameHero = "Ivern";
            break;
        case 41:
            nameHero = "Janna";
            break;
        case 42:
            nameHero = "Jarvan IV";
            break;
        case 43:
            nameHero = "Jax";
            break;
        case 44:
            nameHero = "Jayce";
            break;
        case 45:
            nameHero = "Jhin";
            break;
        case 46:
            nameHero = "Jinx";
            break;
        case 47:
            nameHero = "Kalista";
            break;
        case 48:
            nameHero = "Karma";
            break;
        case 49:
            nameHero = "Karthus";
            break;
        case 50:
            nameHero = "Kassadin";
            break;
        case 51:
            nameHero = "Katarina";
            break;
        case 52:
            nameHero = "Kayle";
            break;
        case 53:
            nameHero = "Kennen";
            break;
        case 54:
            nameHero = "Kha'Zix";
            break;
        case 55:
            nameHero = "Kindred";
            break;
        case 56:
            nameHero = "Kled";
            break;
        case 57:
            nameHero = "Kog'Maw";
            break;
        case 58:
            nameHero = "LeBlanc";
            break;
        case 59:
            nameHero = "Lee Sin";
            break;
        case 60:
            nameHero = "Leona";
            break;
        case 61:
            nameHero = "Lissandra";
            break;
        case 62:
            nameHero = "Lucian";
            break;
        case 63:
            nameHero = "Lulu";
            break;
        case 64:
            nameHero = "Lux";
            break;
        case 65:
            nameHero = "Malphite";
            break;
        case 66:
            nameHero = "Malzahar";
            break;
        case 67:
            nameHero = "Maokai";
            break;
        case 68:
            nameHero = "Master Yi";
            break;
        case 69:
            nameHero = "Miss Fortune";
            break;
        case 70:
            nameHero = "Mordekaiser";
            break;
        case 71:
            nameHero = "Morgana";
            break;
        case 72:
            nameHero = "Nami";
            break;
        case 73:
            nameHero = "Nasus";
            break;
        case 74:
            nameHero = "Nautilus";
            break;
        case 75:
            nameHero = "Nidalee";
            break;
        case 76:
            nameHero = "Nocturne";
            break;
        case 77:
            nameHero = "Nunu";
            break;
        case 78:
            nameHero = "Olaf";
            break;
        case 79:
            nameHero = "Orianna";
            break;
        case 80:
            nameHero = "Pantheon";
            break;
        case 81:
            nameHero = "Poppy";
            break;
        case 82:
            nameHero = "Quinn";
            break;
        case 83:
            nameHero = "Rammus";
            break;
        case 84:
            nameHero = "Rek'Sai";
            break;
        case 85:
            nameHero = "Renekton";
            break;
        case 86:
            nameHero = "Rengar";
            break;
        case 87:
            nameHero = "Riven";
            break;
        case 88:
            nameHero = "Rumble";
            break;
        case 89:
            nameHero = "Ryze";
            break;
        case 90:
            nameHero = "Sejuani";
            break;
        case 91:
            nameHero = "Shaco";
            break;
        case 92:
            nameHero = "Shen";
            break;
        case 93:
            nameHero = "Shyvana";
            break;
        case 94:
            nameHero = "Singed";
            break;
        case 95:
            nameHero = "Sion";
            break;
        case 96:
            nameHero = "Sivir";
            break;
        case 97:
            nameHero = "Skarner";
            break;
        case 98:
            nameHero = "Sona";
            break;
        case 99:
            nameHero = "Soraka";
            break;
        case 100:
            nameHero = "Swain";
            break;
        case 101:
            nameHero = "Syndra";
            break;
        case 102:
            nameHero = "Tahm Kench";
            break;
        case 103:
            nameHero = "Taliyah";
            break;
        case 104:
            nameHero = "Talon";
            break;
        case 105:
            nameHero = "Taric";
            break;
        case 106:
            nameHero = "Teemo";
            break;
        case 107:
            nameHero = "Thresh";
            break;
        case 108:
            nameHero = "Tristana";
            break;
        case 109:
            nameHero = "Trundle";
            break;
        case 110:
            nameHero = "Tryndamere";
            break;
        case 111:
            nameHero = "Twisted Fate";
            break;
        case 112:
            nameHero = "Twitch";
            break;
        case 113:
            nameHero = "Udyr";
            break;
        case 114:
            nameHero = "Urgot";
            break;
        case 115:
            nameHero = "Varus";
            break;
        case 116:
            nameHero = "Vayne";
            break;
        case 117:
            nameHero = "Veigar";
            break;
        case 118:
            nameHero = "Vel'Koz";
            break;
        case 119:
            nameHero = "Vi";
            break;
        case 120:
            nameHero = "Viktor";
            break;
        case 121:
            nameHero = "Vladimir";
            break;
        case 122:
            nameHero = "Volibear";
            break;
        case 123:
            nameHero = "Warwick";
            break;
        case 124:
            nameHero = "Wukong";
            break;
        case 125:
            nameHero = "Xerath";
            break;
        case 126:
            nameHero = "Xin Zhao";
            break;
        case 127:
            nameHero = "Yasuo";
            break;
        case 128:
            nameHero = "Yorick";
            break;
        case 129:
            nameHero = "Zac";
            break;
        case 130:
            nameHero = "Zed";
            break;
        case 131:
            nameHero = "Ziggs";
            break;
        case 132:
            nameHero = "Zilean";
            break;
        case 133:
            nameHero = "Zyra";
            break;

        // Handles 0, negative codes and any code above 133.
        default:
            nameHero = "LOL";
            break;
        }
        // Every branch assigns a name, so the empty initial value is never returned.
        return nameHero;
    }

}
