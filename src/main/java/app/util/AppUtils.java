/*
 * Static helpers shared across the messenger: JID and name string handling, translation of group
 * info tokens into readable text, Glide image and letter-avatar loading, network, service and
 * permission checks, URL, Base64 and RSA encoding, day labels, and shrinking outgoing photos to
 * JPEG. The class keeps no state of its own, but many methods read shared values from
 * UserConfigManager (nickname, jid, domain, auth token, username, allowed domains) and
 * ConnectionManager, so those must be set before the calls that use them. Every URL image loader
 * goes through buildAuthGlideUrl and one of the option builders, and the avatar methods draw a
 * letter circle first and then load a photo into a second view above it. formatMemberNames and
 * formatInfoMessage work as a pair: the literal "AND" joiner the first writes is the token the
 * second swaps for the localized word.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidfizz.fizzy.PermissionInfo;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.service.ContactSyncService;
import com.norsalor.altmessenger.widgit.TouchImageView;

import app.auth.model.BottomNavigation;
import app.chat.task.TaskMessageHelperKtKt;
import app.config.UserConfigManager;
import app.connection.AppEvents;
import app.connection.MessageUtilsKt;
import app.connection.ConnectionManager;
import com.norsalor.altmessenger.application.ApplicationLoader;
import app.dialog.GenericTwoActionDialog;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Central utility class used throughout the application.
 * Contains helper methods for:
 * - String operations
 * - UI rendering
 * - Network checks
 * - File handling
 * - Image loading
 * - Encoding/decoding
 * - Date formatting
 * - XMPP utilities
 * <p>
 * This class does not hold state and is fully static.
 */
public final class AppUtils {

    // URL regex to validate web links in messages
    public static final Pattern webUrlPattern = Patterns.WEB_URL;

    // Random avatar background color list
    public static final String[] randomStrings = {
            "", "", "", "", "",
            "", "", "", "", ""
    };

    // A "%" not starting an escape is replaced with "%25" before URL decoding
    public static Pattern urlDecodeFixPattern = Pattern.compile("%(?![0-9a-fA-F]{2})");

    /**
     * Callback that reports a single yes/no outcome; no method in this class takes or calls it.
     */
    public interface ResultListener {
        void onResult(boolean isTrue);
    }

    /**
     * Extracts username from full XMPP JID.
     * <p>
     * Example:
     * input:- "john@example.com"
     * output:- "john"
     */
    public static String getUsername(String id) {
        if (id != null) {
            String[] parts = id.split("@");
            return parts[0];
        }
        return null;
    }

    /**
     * Converts server message into readable text.
     * Handles group events like:
     * - member joined
     * - admin updated
     * - icon updated
     *
     * Replaces technical tokens with translated strings.
     */
    public static String formatInfoMessage(Context ctx, String s, String origin) {

        // The first token selects the event and the following tokens fill the placeholders of the
        // matching string resource; each case checks the token count first and falls back to the
        // untouched origin text when too few tokens arrived.
        String[] strArray = s.split(buildRegexSafe(""));
        Logger.log("Info Messages", Arrays.toString(strArray));

        // split returns an empty array only when the input is made of separators alone; the raw
        // origin text is shown then.
        if (strArray.length == 0) {
            return origin;
        }

        String result = origin;
        String objective = "";

        // Event names the switch does not know fall through to default, so result stays equal to
        // origin and only the nickname replacement below is applied to it.
        switch (strArray[0]) {

            case "someone_created_group":
                if (strArray.length < 3) {
                    return origin;
                }
                result = ctx.getString(R.string.info_group_created, strArray[1], strArray[2]);
                break;

            case "you_created_group":
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.info_you_created_group, strArray[1]);
                break;

            case "member_left":
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.info_member_left, strArray[1]);
                break;

            case "someone_removed_someone":
                if (strArray.length < 3) {
                    return origin;
                }
                result = ctx.getString(R.string.info_members_removed, strArray[1], strArray[2]);
                break;

            case "you_removed_members":
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.info_you_removed_members, strArray[1]);
                break;

            case "someone_updated_name":
                if (strArray.length < 4) {
                    return origin;
                }
                result = ctx.getString(R.string.info_name_updated, strArray[1], strArray[2], strArray[3]);
                break;

            case "you_updated_name":
                if (strArray.length < 3) {
                    return origin;
                }
                result = ctx.getString(R.string.info_you_updated_name, strArray[1], strArray[2]);
                break;

            case "someone_updated_icon":
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.info_icon_updated, strArray[1]);
                break;

            case "you_updated_icon":
                result = ctx.getString(R.string.info_you_updated_icon);
                break;

            case "someone_added_members":
                if (strArray.length < 3) {
                    return origin;
                }
                // " AND " is the joiner written by formatMemberNames, swapped here for the
                // localized word, so "Ann, Bob AND Cy" becomes "Ann, Bob and Cy" in English; the
                // own nickname among the added names then becomes the localized "you" text.
                strArray[2] = strArray[2].replace(" AND ", " " + ctx.getString(R.string.and) + " ");
                strArray[2] = strArray[2].replace(UserConfigManager.nickname, ctx.getString(R.string.text_you));
                result = ctx.getString(R.string.info_members_added, strArray[1], strArray[2]);
                break;

            case "you_added_members":
                if (strArray.length < 2) {
                    return origin;
                }
                strArray[1] = strArray[1].replace(" AND ", " " + ctx.getString(R.string.and) + " ");
                result = ctx.getString(R.string.info_you_added_members, strArray[1]);
                break;

            case "someone_removed_you":
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.info_removed_you, strArray[1]);
                break;

            case "you_left":
                result = ctx.getString(R.string.info_you_left);
                break;

            case "you_are_admin":
                result = ctx.getString(R.string.info_you_are_admin);
                break;

            case "someone_is_admin":
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.info_make_admin, strArray[1]);
                break;

            case "someone_is_moderator_now":
                if (strArray.length < 3) {
                    return origin;
                }
                // Only the target name (third token) gets the own nickname swapped for "you" at
                // this point; the acting name is handled by the general replacement after the
                // switch.
                strArray[2] = strArray[2].replace(UserConfigManager.nickname, ctx.getString(R.string.text_you));
                result = ctx.getString(R.string.someone_made_someone_moderator, strArray[1], strArray[2]);
                break;

            case "someone_is_not_moderator_now":
                if (strArray.length < 3) {
                    return origin;
                }
                strArray[2] = strArray[2].replace(UserConfigManager.nickname, ctx.getString(R.string.text_you));
                result = ctx.getString(R.string.someone_removed_someone_from_moderator_role,
                        strArray[1], strArray[2]);
                break;

            case "no_moderator_in_this_group":
                result = ctx.getString(R.string.no_moderator_in_the_group);
                break;

            case "you_are_moderator_now":
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.you_made_someone_moderator, strArray[1]);
                break;

            case "you_updated_objective":
                // The objective text is optional here: with only the event token, the still-unset
                // objective value is passed to the format string instead of falling back to
                // origin.
                result = ctx.getString(R.string.info_you_updated_objective,
                        strArray.length >= 2 ? strArray[1] : objective);
                break;

            case "you_are_not_moderator_now":
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.you_remove_someone_from_moderator_role, strArray[1]);
                break;

            case "goals_updated":
                result = ctx.getString(R.string.info_goals_updated);
                break;

            case "someone_updated_objective":
                // The objective is read before the length check so that an event with a name but
                // no objective still formats, using the unset objective value.
                if (strArray.length >= 3) {
                    objective = strArray[2];
                }
                if (strArray.length < 2) {
                    return origin;
                }
                result = ctx.getString(R.string.info_objective_updated, strArray[1], objective);
                break;

            default:
                break;
        }
        // Replace self nickname with "You"
        result = result.replace(UserConfigManager.nickname, ctx.getString(R.string.you));
        // Runs for every branch, the default included, so any remaining occurrence of the own
        // nickname, such as the acting member, reads as "you"; String.replace throws on a null
        // target, so the nickname must be set before this method is called.
        return result;
    }

    /**
     * Shows long toast message.
     */
    public static void showToast(Context context, String message) {
        // A null context or message silently shows nothing; the toast itself is built by
        // MessageUtilsKt.showCustomToast and shown with the long duration.
        if (context != null && message != null) {
            MessageUtilsKt.showCustomToast(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows toast with custom duration.
     */
    public static void showToastWithDuration(Context context, String message,
                                             int duration) {
        // duration is passed straight to showCustomToast, so it should be one of the Toast length
        // constants.
        if (context != null && message != null) {
            MessageUtilsKt.showCustomToast(context, message, duration).show();
        }
    }

    /**
     * Appends domain to username if missing.
     * Used for building full JID.
     */
    public static String appendDomain(String jid, String domain) {
        // The suffix test uses the configured UserConfigManager.domain while the appended part
        // uses the domain argument; a null jid throws.
        if (!jid.endsWith("@" + UserConfigManager.domain)) {
            return jid + "@"+domain;
        } else {
            return jid;
        }
    }

    /**
     * Parses "key:value" pairs separated by commas into a map.
     */
    public static HashMap<String, String> parseKeyValuePairs(String input) {
        // Example: "a:1, b :2,bad,c:1:2" gives {a=1, b=2}; entries without exactly one colon are
        // dropped, keys and values are trimmed, and a repeated key keeps its last value.
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(input)) {
            return map;
        }
        String[] pairs = input.split(",");
        for (String pair : pairs) {
            String[] entry = pair.split(":");
            if (entry.length == 2) {
                map.put(entry[0].trim(), entry[1].trim());
            }
        }
        return map;
    }

    /**
     * Returns true if value is null or empty.
     */
    public static boolean isBlank(String value) {
        // Unlike isNullOrEmpty, a value made only of whitespace such as "   " counts as blank
        // here.
        return TextUtils.isEmpty(value) || value.trim().length() == 0;
    }

    /**
     * Returns true if value is null or has no characters (whitespace counts).
     */
    public static boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * Opposite of isBlank.
     */
    public static boolean isNotBlank(String value) {
        // Exact negation of isBlank: true only when at least one non-whitespace character is
        // present.
        return !TextUtils.isEmpty(value) && value.trim().length() > 0;
    }

    /**
     * Text as it is sent in a request: surrounding whitespace removed, null as empty.
     */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Converts string null/empty to real null.
     */
    public static String nullIfEmpty(String value) {
        // Besides null and empty input, the literal text "null" in any case and with surrounding
        // spaces (as "  NULL ") maps to null; any other value is returned untrimmed.
        if (TextUtils.isEmpty(value)) return null;
        if (value.trim().equalsIgnoreCase("null")) return null;
        return value;
    }

    /**
     * Masks the characters after the first one up to just before the last "@".
     */
    public static String maskMiddle(String email) {

        // Blank input gives null rather than the input itself, so callers must handle a null
        // result.
        if (AppUtils.isBlank(email)) {
            return null;
        }

        int endIndex = email.lastIndexOf("@") - 1;

        String mask = "";
        for (int i = 1; i <= endIndex; ++i) {
            mask = mask + "*";
        }

        if (1 < email.length() && endIndex <= email.length() - 1 && endIndex > 1) {
            return email.replace(email.subSequence(1, endIndex), mask);
        } else {
            return email;
        }

    }

    /**
     * Drops the resource part of a jid.
     * Example:
     * "user@domain/resource" → "user@domain"
     */
    public static String toBareJid(String jid) {
        // Only the text before the first "/" is kept, so "a@b/c/d" gives "a@b"; null and
        // slash-free input pass through unchanged.
        if (jid != null && jid.contains("/")) {
            return jid.substring(0, jid.indexOf("/"));
        }
        return jid;
    }

    /**
     * Prefixes the given value with "-501@".
     */
    public static String toOwnerJid(String jid) {
        // No check is made on the argument; string concatenation turns a null jid into the text
        // "null" after the prefix.
        return "-501@" + jid;
    }

    /**
    * Generates random UUID string.
    */
    public static String generateUuid() {
        // Returns a random (version 4) UUID in its 36-character hyphenated form; each call gives a
        // new value.
        return "" + UUID.randomUUID().toString();
    }

    /**
     * Formats group participant names.
     * Handles:
     * - self replacement
     * - multiple participants
     */
    public static String formatMemberNames(String input, String name) {

        // Input is comma-separated "jid:name" pairs; pairs whose name equals the name argument are
        // skipped, and a pair whose jid equals the own username is listed under the own nickname
        // so formatInfoMessage can later turn it into "you".
        if (input == null || input.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        String[] keyValuePairs = input.split(",");
        ArrayList<String> nameList = new ArrayList<>();

        for (String pair : keyValuePairs) {
            // Each pair is trimmed before splitting so the jid has no leading space after a comma;
            // a name that itself contains ":" makes the entry length differ from 2 and the pair is
            // skipped.
            String[] entry = pair.trim().split(":");

            if (entry.length == 2) {

                String memberName = entry[1].trim();

                if (!memberName.equals(name)) {

                    String jid = entry[0];

                    // If participant is current user, replace with nickname
                    if (jid.equals(getUsername(UserConfigManager.jid))) {
                        nameList.add(UserConfigManager.nickname);
                    } else {
                        nameList.add(memberName);
                    }
                }
            }
        }
        // Join all but the last name with commas and add the last one after "AND"
        if (nameList.size() > 1) {
            sb.append(TextUtils.join(", ", nameList.subList(0, nameList.size() - 1)));
            sb.append(" ");
            sb.append("AND");
            sb.append(" ");
            String lastMemberName =nameList.get(nameList.size() - 1).trim();
            sb.append(lastMemberName);
        } else if (nameList.size() > 0) {
            sb.append(nameList.get(0));
        }

        return sb.toString();
    }


    /**
     * Starts the contact sync service when it is not running and a network is available.
     */
    public static void startContactSync(Context context) {
        // The service is started only when isServiceRunning does not list it and a Wi-Fi or mobile
        // network is active; any Throwable raised while checking or starting is caught and
        // dropped, so this call never throws.
        try {
            if (!isServiceRunning(context, ContactSyncService.class)
                    && AppUtils.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, ContactSyncService.class);
                // From Android 8.0 a service started from the background must go through
                // startForegroundService, and the service must then call startForeground soon
                // after; older versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        } catch (Throwable e) {
        }
    }

    public static void stopContactSync(Context context) {
        // stopService is sent only when the service appears in the running list, so a stop request
        // for a service that was never started is skipped.
        if (isServiceRunning(context, ContactSyncService.class)) {
            context.stopService(new Intent(context, ContactSyncService.class));
        }
    }


    /**
     * Builds XMPP group JID from conference format.
     */
    public static String parseGroupJid(String input) {

        String output = "";

        if (input.contains("/")) {
            String[] spl = input.split("/");
            if (spl.length > 1) {
                String jid = spl[0];
                String[] spl2 = jid.split("@conference.");
                if (spl2.length == 2) {
                    output = spl[1] + "@" + spl2[1];
                }
            }
        }

        return output;
    }

    public static String getResourcePart(String input) {
        // Returns the second "/"-separated segment only, so "a/b/c" gives "b"; input without "/"
        // or with nothing after it gives an empty string, and null throws.
        String output = "";
        if (input.contains("/")) {
            String[] spl = input.split("/");
            if (spl.length > 1) {
                output = spl[1];
            }
        }
        return output;
    }

    /**
     * Returns string before "/".
     */
    public static String getBeforeSlash(String mid) {
        // Null and empty input both give an empty string rather than null; otherwise the text
        // before the first "/" is returned.
        if (TextUtils.isEmpty(mid)) {
            return "";
        } else if (mid.contains("/")) {
            String[] ar = mid.split("/");
            return ar[0];
        } else {
            return mid;
        }
    }

    /**
     * Returns local part of JID.
     * Example:
     * "user@domain" → "user"
     */
    public static String getLocalPart(String fullJid) {
        // Cuts at the first "@"; unlike getUsername, a null argument throws here instead of
        // returning null.
        String username = fullJid;
        if (fullJid.contains("@")) {
            username = fullJid.substring(0, fullJid.indexOf("@"));
        }
        return username;
    }

    /**
     * Checks if network is available.
     */
    public static boolean isNetworkAvailable(Context context) {

        // A missing ConnectivityManager or no active network both count as offline.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isAvailable = false;

        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Only Wi-Fi and mobile network types count as available; an active network of any
                // other type, such as Ethernet, makes this return false.
                if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                        info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isAvailable = true;
                }
            }
        }

        return isAvailable;
    }

    /**
     * Reads version code from Android system.
     */
    public static int getVersionCode(Context context) {
        // Reads the app's own installed package; the fallback of 1 is returned only when the
        // package manager cannot find the package.
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Checks dangerous runtime permission status
     */
    public static boolean hasPermission(Context context, String perm) {
        // Wraps ContextCompat so the check also works on versions before runtime permissions,
        // where any permission declared in the manifest reports as granted.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if all runtime permissions are granted.
     */
    public static boolean allPermissionsGranted(List<PermissionInfo> list) {
        // A null or empty list counts as not granted, so a request with no results never passes.
        if (list == null || list.size() == 0) {
            return false;
        }
        int granted = 0;
        int denied = 0;
        for (PermissionInfo i : list) {
            if (i.getType() == PermissionInfo.Type.GRANTED) {
                granted++;
            } else if (i.getType() == PermissionInfo.Type.DENIED || i.getType() == PermissionInfo.Type.NEVER_ASK_ME_AGAIN) {
                denied++;
            }
        }
        // True only when every entry is GRANTED; the denied counter (DENIED and
        // NEVER_ASK_ME_AGAIN) serves only the log line, and entries of any other type also keep
        // the result false.
        if (list.size() == granted) {
            Logger.d("Common", "All permissions are given");
            return true;
        } else {
            if (denied > 0) {
                Logger.d("Common", "permission denied");
            }
        }
        return false;
    }

    /**
     * Ensures directory exists.
     */
    public static boolean ensureDirectory(String folderPath) {
        // exists() is true for a plain file as well, so a file sitting at folderPath also returns
        // true; mkdirs creates missing parent folders and returns false if creation fails.
        File f = new File(folderPath);
        if (f.exists()) {
            return true;
        }
        if (f.mkdirs()) {
            return true;
        }
        return false;
    }

    /**
     * Creates a ".nomedia" file in the folder if it does not exist yet.
     */
    public static boolean createNoMediaFile(String folderPath) {
        // The Android media scanner skips folders holding a ".nomedia" file, which keeps the app's
        // media out of the gallery; the folder must already exist, because createNewFile throws
        // IOException otherwise, which is reported as false.
        File file = new File(folderPath + "/.nomedia");
        boolean created;
        if (!file.exists()) {
            try {
                created = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                created = false;
            }
        } else {
            created = true;
        }
        return created;
    }

    /**
     * Returns true when the path is set and a file exists there.
     */
    public static boolean isValidPath(String path) {
        // Null, empty or whitespace-only paths are rejected before touching the file system;
        // exists() also accepts a directory.
        return isNotBlank(path) && new File(path).exists();
    }

    /**
     * Returns true for the delete events, which change stored messages instead of being saved.
     */
    public static boolean isDeleteEventType(MessageType type) {
        // Matches exactly the three delete event constants by identity, so the result does not
        // depend on enum order.
        return type == MessageType.EVENT_DELETE_MSG || type == MessageType.EVENT_DELETE_ALL
                || type == MessageType.EVENT_DELETE_FOR_EVERY_ONE;
    }

    /**
     * Returns true for the media message types (matched by enum ordinal).
     */
    public static boolean isMediaType(MessageType chatMessageType) {
        // Matching is by ordinal position, so adding, removing or reordering MessageType constants
        // before these positions silently changes which types count as media.
        switch (chatMessageType.ordinal()) {
            case 23:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for the supported image and media file extensions.
     */
    public static boolean isImageExtension(String extension) {
        // Matching ignores case but expects the leading dot, so ".JPG" matches and "jpg" does not;
        // a null extension throws.
        return extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg")
                || extension.equalsIgnoreCase(".heic") || extension.equalsIgnoreCase(".bmp") || extension.equalsIgnoreCase("")
                || extension.equalsIgnoreCase(".gif") || extension.equalsIgnoreCase("") || extension.equalsIgnoreCase(".avi")
                || extension.equalsIgnoreCase("") || extension.equalsIgnoreCase("");
    }

    /**
     * Checks if message type is attachment (matched by enum ordinal).
     */
    public static boolean isAttachmentType(MessageType type) {
        // Like isMediaType this relies on ordinal positions, so any change to the order of
        // MessageType constants changes the result without a compile error.
        switch (type.ordinal()) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 29:
            case 30:
            case 31:
                return true;
            default:
                return false;
        }
    }

    /**
     * URL decodes a string after fixing it with the decode pattern.
     */
    public static String urlDecode(String url) {

        String data = "";

        // Null and empty input are both normalized before decoding, so the method never passes
        // null to the decoder.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        try {

            // URLDecoder throws IllegalArgumentException on a "%" not followed by two hex digits;
            // escaping such a "%" first keeps it literal, so "50% off" becomes "50%25 off" and
            // decodes back to "50% off", while "%41" is left as is and decodes to "A".
            url = urlDecodeFixPattern.matcher(url).replaceAll("%25");

            data = URLDecoder.decode(url, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // UTF-8 is always supported by the JVM, so this fallback returns the fixed but
            // undecoded text only in theory; note that URLDecoder also turns "+" into a space.
            data = url;
        }
        return data;
    }

    /**
     * URL encodes a string, using "%20" for spaces.
     */
    public static String urlEncode(String str) {
        try {
            // URLEncoder produces form encoding, where a space becomes "+"; a literal "+" in the
            // input is already encoded as "%2B", so swapping every "+" afterwards affects only
            // spaces: "a b+c" gives "a%20b%2Bc".
            return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Decodes a URL-safe Base64 string without line wrapping.
     */
    public static String decodeBase64(String encoded) {
        // Expects the URL-safe alphabet ("-" and "_" instead of "+" and "/") as produced by
        // encodeBase64; the bytes are turned into text with the platform default charset, and
        // malformed input makes Base64.decode throw IllegalArgumentException.
        if (!TextUtils.isEmpty(encoded)) {
            return new String(Base64.decode(encoded, Base64.NO_WRAP | Base64.URL_SAFE));
        } else {
            // Empty input is rejected with an exception as well as null, so callers must check
            // before calling.
            throw new NullPointerException("Encode: String is null");
        }
    }

    /**
     * Loads image URL using Glide.
     * Includes authentication headers.
     */
    public static void loadUrlImage(ImageView imageView, String photoUrl) {
        // Only strings that fully match the web URL pattern are loaded; for anything else the view
        // keeps whatever it showed before. thumbnail(0.1f) first shows a copy at a tenth of the
        // size while the full image loads.
        if (imageView != null) {
            try {
                Context context = imageView.getContext();
                if (context != null && !TextUtils.isEmpty(photoUrl) && AppUtils.isValidUrl(photoUrl)) {
                    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                    requestBuilder = requestBuilder.load(buildAuthGlideUrl(photoUrl));
                    requestBuilder = requestBuilder.apply(AppUtils.getPlaceholderOptions());
                    requestBuilder.thumbnail(0.1f);
                    requestBuilder.into(imageView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads image from device URI.
     */
    public static void loadImageUri(final ImageView imageView, Uri uri) {
        // No URL validation or auth headers here, since the URI points to device content; a null
        // view, context or URI does nothing.
        if (imageView != null && imageView.getContext() != null && uri != null) {
            com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap();
            requestBuilder = requestBuilder.load(uri);
            requestBuilder = requestBuilder.apply(AppUtils.getPlaceholderOptions());
            requestBuilder.thumbnail(0.1f);
            requestBuilder.into(imageView);
        }
    }

    /**
     * Loads a local file with rounded options and resets TouchImageView zoom.
     */
    public static void loadFileImageTouch(final ImageView imageView, File file) {
        // Loading into a custom target instead of the view lets the code reset a TouchImageView's
        // zoom to 1 after the new bitmap is set, so a previous pinch zoom does not carry over; the
        // options crop and round the corners.
        if (imageView != null) {
            try {
                Context context = imageView.getContext();
                if (context != null && file != null) {
                    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                    requestBuilder = requestBuilder.load(file);
                    requestBuilder = requestBuilder.apply(AppUtils.getCircleOptions());
                    requestBuilder.into(new com.bumptech.glide.request.target.SimpleTarget() {

                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                            Bitmap bitmap = (Bitmap) resource;
                            // The callback arrives later, so the view's context is checked again
                            // before touching the view.
                            if (imageView.getContext() != null) {
                                imageView.setImageBitmap(bitmap);
                                if (imageView instanceof TouchImageView) {
                                    ((TouchImageView) imageView).setZoom(1f);
                                }
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads rounded image with glide.
     */
    public static void loadUrlImageTouch(ImageView imageView, String photoUrl) {
        // Loads straight into the view with the cropped rounded options, so unlike
        // loadFileImageTouch the TouchImageView zoom is not reset; exceptions are not caught here.
        if (imageView != null) {
            Context context = imageView.getContext();
            if (context != null && !TextUtils.isEmpty(photoUrl) && AppUtils.isValidUrl(photoUrl)) {
                com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                requestBuilder = requestBuilder.load(buildAuthGlideUrl(photoUrl));
                requestBuilder = requestBuilder.apply(AppUtils.getCircleOptions());
                requestBuilder.thumbnail(0.1f);
                requestBuilder.into(imageView);
            }
        }
    }

    /**
     * Builds the image URL with the auth headers for Glide.
     */
    public static com.bumptech.glide.load.model.GlideUrl buildAuthGlideUrl(String url) {
        // Headers are built from the token and username held at call time, so a request made
        // before login or after a token change carries the values of that moment.
        com.bumptech.glide.load.model.LazyHeaders.Builder headersBuilder = new com.bumptech.glide.load.model.LazyHeaders.Builder();
        headersBuilder.addHeader("Referer", "https://*.messenger.example/");
        headersBuilder.addHeader("Authorization", UserConfigManager.authToken);
        headersBuilder.addHeader("userId", UserConfigManager.username);

        com.bumptech.glide.load.model.LazyHeaders headers = headersBuilder.build();
        return new com.bumptech.glide.load.model.GlideUrl(url, headers);
    }

    /**
     * Common Glide image options used throughout the app.
     * Uses the placeholder image.
     */
    public static com.bumptech.glide.request.RequestOptions getPlaceholderOptions() {
        // The same drawable serves as loading placeholder and as error image, so a failed load
        // looks like a load that has not finished.
        return new com.bumptech.glide.request.RequestOptions().error(R.drawable.img_placeholder).placeholder(R.drawable.img_placeholder);
    }

    public static com.bumptech.glide.request.RequestOptions getCircleOptions() {
        // Order matters: CenterCrop first fills the target size, then RoundedCorners rounds the
        // cropped result with a 10-pixel radius.
        com.bumptech.glide.request.BaseRequestOptions options = new com.bumptech.glide.request.RequestOptions().error(R.drawable.img_placeholder).placeholder(R.drawable.img_placeholder);
        com.bumptech.glide.load.Transformation[] transformations = {new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(10)};
        return (com.bumptech.glide.request.RequestOptions) options.transform(transformations);
    }

    /**
     * Validates whether a given string is a properly formatted web URL.
     *
     * @param str string to validate
     * @return true if valid URL, false otherwise
     */
    public static boolean isValidUrl(String str) {
        // matches() requires the whole string to be a URL, so "see example.com" is rejected even
        // though it contains one; extractUrl uses find() for that case.
        if (AppUtils.isBlank(str)) {
            return false;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(str);
        return matcher.matches();
    }

    /**
     * Creates a colored letter placeholder avatar when no profile image is available.
     * Uses first letter of name and a background color.
     *
     * @param chatType ONE_TO_ONE or GROUP
     * @param colour background color (hex or random)
     * @param name user name
     * @param customTypeface typeface for drawing letter
     * @param pixel size of avatar
     * @return generated avatar drawable
     */
    public static com.amulyakhare.textdrawable.TextDrawable createLetterDrawable(ChatType chatType, String colour, String name, Typeface customTypeface, int pixel) {
        // Only ONE_TO_ONE chats get the first character of the name drawn; other chat types and
        // empty names get a plain coloured circle.
        String letter = TextUtils.isEmpty(name) || chatType != ChatType.ONE_TO_ONE ? "" : ("" + (name.charAt(0)));
        // The font size is the given pixel value in both branches; only the typeface differs.
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot read,
        // which the avatar loaders catch.
        if (customTypeface != null) {
            com.amulyakhare.textdrawable.TextDrawable.Builder builder = (com.amulyakhare.textdrawable.TextDrawable.Builder) com.amulyakhare.textdrawable.TextDrawable.builder();
            builder.fontSize(pixel);
            builder.useFont(customTypeface);
            return builder.buildRound(letter, Color.parseColor(colour));
        }
        com.amulyakhare.textdrawable.TextDrawable.Builder builder = (com.amulyakhare.textdrawable.TextDrawable.Builder) com.amulyakhare.textdrawable.TextDrawable.builder();
        builder.fontSize(pixel);
        return builder.buildRound(letter, Color.parseColor(colour));
    }

    /**
     * Sets up default avatar for user or group chat
     */
    public static void setDefaultAvatar(ImageView avatarImageView, String colour, String name, ImageView profilePhotoImageView, String icon) {
        // Always draws the one-to-one style; the font comes from Resources.getFont on Android 8.0
        // and later and from ResourcesCompat on older versions, which lacks that method.
        if (profilePhotoImageView != null) {
            Context context = profilePhotoImageView.getContext();
            int pixels = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
            Typeface typeface;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                typeface = context.getResources().getFont(R.font.my_font);
            } else {
                typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.my_font);
            }
            AppUtils.loadAvatar(avatarImageView, colour, name, profilePhotoImageView, icon, ChatType.ONE_TO_ONE, typeface, pixels);
        }
    }

    /**
     * Any size of 30 pixels or less is raised to 50, so a dimension that resolves to 27 px draws a
     * 50-pixel letter while 54 px stays 54.
     */
    public static void setAvatarWithSize(ImageView avatarImageView, String colour, String name, ImageView profilePhotoImageView, String icon, ChatType chatType, Typeface typeface) {
        if (profilePhotoImageView != null) {
            Context context = profilePhotoImageView.getContext();
            if (context != null) {
                int pixels = context.getResources().getDimensionPixelSize(R.dimen._18sdp);
                loadAvatar(avatarImageView, colour, name, profilePhotoImageView, icon, chatType, typeface, (int) (pixels <= 30 ? 50 : (float) pixels));
            }
        }
    }

    /**
     * Loads avatar using:
     * - Image URL if available
     * - Generated letter avatar as fallback
     */
    public static void loadAvatar(ImageView avatarImageView, String colour, String name, ImageView profilePhotoImageView, String icon, ChatType chatType, Typeface typeface, int pixels) {
        // The letter drawable is always set on avatarImageView first; profilePhotoImageView is
        // then shown above it when a photo URL loads, or hidden so the letter stays visible.
        try {
            if (TextUtils.isEmpty(colour)) {
                // An empty colour takes a random entry of randomStrings through pickRandomString.
                colour = pickRandomString(new SecureRandom());
            }

            if (TextUtils.isEmpty(colour)) {
                colour = "";
            }

            avatarImageView.setImageDrawable(createLetterDrawable(chatType, colour, name, typeface, pixels));
            if (!TextUtils.isEmpty(icon) && isValidUrl(icon)) {
                String trim = icon.trim();
                // Spaces inside the trimmed URL are encoded, so "a b.png" becomes "a%20b.png"
                // before loading.
                if (trim.contains(" ")) {
                    trim = trim.replaceAll(" ", "%20");
                }
                profilePhotoImageView.setVisibility(View.VISIBLE);

                // Group photos show the group icon while loading; other chats load with no
                // placeholder so the letter underneath stays visible until the photo arrives.
                if (chatType == ChatType.GROUP) {
                    loadUrlImageWithPlaceholder(profilePhotoImageView, trim, R.drawable.ic_group_round_white);
                } else {
                    loadUrlImageNoPlaceholder(profilePhotoImageView, trim);
                }
            } else {
                // Without a usable URL, GROUP and NEW_GROUP still show the generic group icon,
                // while one-to-one chats hide the photo view so only the letter shows.
                if (chatType == ChatType.GROUP || chatType == ChatType.NEW_GROUP) {
                    profilePhotoImageView.setVisibility(View.VISIBLE);
                    loadImageRes(profilePhotoImageView, R.drawable.ic_group_round_white);
                } else {
                    profilePhotoImageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a colour Color.parseColor rejects, hides the photo view;
            // avatarImageView may then keep its previous drawable.
            e.printStackTrace();
            profilePhotoImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets a letter avatar of the given size and loads the icon URL when it is valid.
     */
    public static void loadLetterAvatar(ImageView avatarImageView, String colour, String name, int pixel, ImageView profilePhotoImageView, String icon) {
        // Unlike loadAvatar, the first letter is always drawn regardless of chat type, no custom
        // typeface is used, and there is no group icon fallback.
        try {
            if (TextUtils.isEmpty(colour)) {
                colour = pickRandomString(new SecureRandom());
            }

            if (TextUtils.isEmpty(colour)) {
                colour = "";
            }

            String letter;
            if (TextUtils.isEmpty(name)) {
                letter = "";
            } else {
                letter = "" + name.charAt(0);
            }
            com.amulyakhare.textdrawable.TextDrawable.Builder builder = (com.amulyakhare.textdrawable.TextDrawable.Builder) com.amulyakhare.textdrawable.TextDrawable.builder();
            builder.fontSize(pixel);
            avatarImageView.setImageDrawable(builder.buildRound(letter, Color.parseColor(colour)));
            if (!TextUtils.isEmpty(icon) && isValidUrl(icon)) {
                String trim = icon.trim();
                if (trim.contains(" ")) {
                    trim = trim.replaceAll(" ", "%20");
                }
                profilePhotoImageView.setVisibility(View.VISIBLE);
                loadUrlImageNoPlaceholder(profilePhotoImageView, trim);
            } else {
                profilePhotoImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            profilePhotoImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads image from local app resource (drawable).
     */
    public static void loadImageRes(ImageView imageView, int res) {
        // Loads a resource id through Glide with the shared placeholder options; exceptions are
        // printed and the view keeps its previous content.
        if (imageView != null) {
            try {
                Context context = imageView.getContext();
                if (context != null) {
                    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asDrawable().load(res);
                    requestBuilder = requestBuilder.apply(AppUtils.getPlaceholderOptions());
                    requestBuilder.thumbnail(0.1f);
                    requestBuilder.into(imageView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads a local file as GIF.
     */
    public static void loadImageFile(ImageView imageView, File file) {
        // Requests GIF decoding, so the file must hold GIF data; otherwise the load fails and the
        // shared error placeholder appears.
        if (imageView != null && imageView.getContext() != null) {
            com.bumptech.glide.RequestBuilder requestBuilder;
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(imageView.getContext());
            requestBuilder = requestManager.asGif();
            requestBuilder = requestBuilder.load(file);

            requestBuilder = requestBuilder.apply(AppUtils.getPlaceholderOptions());
            requestBuilder.thumbnail(0.1f);
            requestBuilder.into(imageView);
        }
    }

    /**
     * Loads image from local file into TouchImageView.
     */
    public static void loadImageFileTouch(final ImageView imageView, File file) {
        // Same flow as loadFileImageTouch but with the plain placeholder options, so the bitmap is
        // neither cropped nor rounded, which fits a full-screen zoomable view.
        if (imageView != null) {
            try {
                Context context = imageView.getContext();
                if (context != null && file != null) {
                    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                    requestBuilder = requestBuilder.load(file);
                    requestBuilder = requestBuilder.apply(AppUtils.getPlaceholderOptions());
                    requestBuilder.into(new com.bumptech.glide.request.target.SimpleTarget() {

                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                            Bitmap bitmap = (Bitmap) resource;
                            if (imageView.getContext() != null) {
                                imageView.setImageBitmap(bitmap);
                                if (imageView instanceof TouchImageView) {
                                    ((TouchImageView) imageView).setZoom(1f);
                                }
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A PublishSubject does not replay, so the hasObservers check only avoids building an event
     * that nobody would receive; subscribers added later never see this emission.
     */
    public static void notifySubject() {
        PublishSubject<Boolean> refreshSubject = AppEvents.refreshSubject;
        if (refreshSubject.hasObservers()) {
            refreshSubject.onNext(Boolean.TRUE);
        }
    }
    /**
     * Loads image from URL. Falls back to the given image if failed.
     */
    public static void loadUrlImageWithPlaceholder(ImageView imageView, String photoUrl, int res) {
        // No isValidUrl check here, unlike loadUrlImage, so any non-empty string is requested with
        // the auth headers.
        if (imageView != null) {
            Context context = imageView.getContext();
            if (context != null && !TextUtils.isEmpty(photoUrl)) {
                com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                requestBuilder = requestBuilder.load(buildAuthGlideUrl(photoUrl));
                requestBuilder = requestBuilder.apply(new com.bumptech.glide.request.RequestOptions().placeholder(res));
                requestBuilder.thumbnail(0.1f);
                requestBuilder.into(imageView);
            }
        }
    }

    /**
     * Loads URL image without placeholder.
     */
    public static void loadUrlImageNoPlaceholder(ImageView imageView, String photoUrl) {
        // The view is dereferenced before any check, so it must not be null.
        Context context = imageView.getContext();
        if (context != null && !TextUtils.isEmpty(photoUrl)) {
            com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
            requestBuilder = requestBuilder.load(buildAuthGlideUrl(photoUrl));
            requestBuilder.thumbnail(0.1f);
            requestBuilder.into(imageView);
        }
    }

    /**
     * Loads image URL with the given request options.
     */
    public static void loadImageUrlWithOptions(ImageView imageView, com.bumptech.glide.request.RequestOptions options, String photoUrl) {
        // photoUrl is not checked; the GlideUrl constructor throws on a null or empty URL, and the
        // catch block absorbs that.
        if (imageView != null) {
            try {
                Context context = imageView.getContext();
                if (context != null) {
                    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                    requestBuilder = requestBuilder.load(buildAuthGlideUrl(photoUrl));
                    requestBuilder = requestBuilder.apply(options);
                    requestBuilder.thumbnail(0.1f);
                    requestBuilder.into(imageView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Generates random placeholder color when missing.
     */
    public static String pickRandomString(Random random) {
        // ThreadLocalRandom's upper bound is exclusive, so the index always stays inside
        // randomStrings.
        return randomStrings[ThreadLocalRandom.current().nextInt(0, randomStrings.length)];
    }

    /**
     * Returns the value as text, or "0" when it is negative.
     */
    public static String toSafeString(long value) {
        // Negative counts print as "0"; zero and positive values print unchanged.
        if (value < 0) {
            return "0";
        }
        return String.valueOf(value);
    }

    /**
     * Returns true if the time is unset or at least the given number of hours ago.
     */
    public static boolean isOlderThanHours(long createdAt, int hoursAgo) {
        // Integer division truncates toward zero, so 90 minutes ago with hoursAgo 2 gives 1 hour
        // and false, while 120 minutes gives 2 and true; a zero or negative timestamp counts as
        // unset.
        if (createdAt <= 0L) {
            return true;
        }
        long diffMillis = System.currentTimeMillis() - createdAt;
        long diffHours = diffMillis / (60 * 60 * 1000L);
        return diffHours >= hoursAgo;
    }

    /**
     * Returns true if the time is unset or at least the given number of minutes ago,
     * measured against the server clock offset when one is set.
     */
    public static boolean isOlderThanMinutes(long createdAt, int minutesAgo) {
        // Only exactly 0 counts as unset here, unlike the hours check; when configExpiryValid is
        // set, configExpiryMillis is added to the device clock, so an offset of 120000 ms makes an
        // item created 3 local minutes ago count as 5 minutes old.
        if (createdAt == 0L) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long now = ConnectionManager.configExpiryValid ? currentTime + ConnectionManager.configExpiryMillis : currentTime;
        return (now - createdAt) / 60000L >= minutesAgo;
    }

    /**
     * Builds a Google Places photo URL.
     */
    public static String buildPlacePhotoUrl(int i, String str) {
        // A width of zero or less or a blank photo reference gives an empty string instead of a
        // URL.
        if (i <= 0 || isBlank(str)) {
            return "";
        }
        return "https://maps.googleapis.com/maps/api/place/photo?maxwidth=" + i + "&photoreference=" + str + "";
    }

    /**
     * Builds a Google static map URL with a marker at the given position.
     */
    public static String buildStaticMapUrl(double d, double d2) {
        // "%7C" is the URL-encoded "|" that separates the marker colour, label and position;
        // latitude 1.5 and longitude 2.5 end the URL with "S%7C1.5,2.5".
        String str = d + "," + d2;
        return "https://maps.googleapis.com/maps/api/staticmap?&markers=color:red%7Clabel:S%7C" + str + "";
    }

    /**
     * Returns true for group (conference) JIDs.
     */
    public static boolean isGroupJid(String jid) {
        // Any jid containing "@conference." counts as a group; blank input is never a group.
        return isNotBlank(jid) && jid.contains("@conference.");
    }

    /**
     * Dismisses the dialog if it is showing.
     */
    public static void dismissDialog(Dialog dialog) {
        // Null-safe; calling it on a dialog that is not showing does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns drawable icon resource for file type.
     */
    public static int getDocumentIcon(String ext) {
        // A dot is added when missing, so "pdf" and ".pdf" both map to the PDF icon; matching is
        // case-sensitive, so ".PDF" falls to the text icon, and a null extension throws.
        String extWithDot = ext;
        if (!extWithDot.trim().startsWith(".")) {
            extWithDot = "." + ext;
        }
        switch (extWithDot) {
            case ".pdf":
                return R.drawable.ic_pdf_sender;
            case ".doc":
            case ".docx":
            case ".rtf":
                return R.drawable.ic_doc_sender;
            case ".xls":
            case ".xlsx":
                return R.drawable.ic_xls_sender;
            case ".ppt":
            case ".pptx":
                return R.drawable.ic_ppt_sender;
            default:
                return R.drawable.ic_txt_sender;
        }
    }

    /**
     * Returns the file extension for a MIME type.
     */
    public static String getExtensionForMime(String mimeType) {
        switch (String.valueOf(mimeType)) {
            case "image/jpeg":
                return ".jpeg";
            case "image/png":
                return ".png";
            case "image/gif":
                return ".gif";
            case "image/jpg":
                return ".jpg";
            case "application/msword":
                return ".doc";
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                return "";
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                return "";
            case "application/vnd.ms-powerpoint":
                return "";
            case "application/pdf":
                return ".pdf";
            case "text/plain":
                return ".txt";
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                return "";
            case "application/vnd.ms-excel":
                return "";
            case "application/rtf":
                return "";
            case "video/*":
            case "video/mp4":
                return "";
            default:
                return null;
        }
    }

    /**
     * Opens an external link safely.
     */
    public static void openLink(Context context, String url) {
        // An unparsable link or no app able to open it (ActivityNotFoundException) ends in the
        // catch block with a toast instead of a crash.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(context, "Not able to open this link");
        }
    }

    /**
     * Extracts first valid URL from a text string.
     *
     * @param text message body
     * @return URL string or null
     */
    public static String extractUrl(String text) {
        // Every match is collected, but only the first is returned; text must not be null.
        List<String> links = new ArrayList<>();
        Matcher m = webUrlPattern.matcher(text);
        while (m.find()) {
            links.add(text.substring(m.start(1), m.end()));
        }
        if (links.size() > 0) {
            String link = links.get(0);
            if (!link.contains("://")) { // a link without a scheme gets https
                link = String.format(Locale.US, "https://%s", link);
            }
            return link;
        }
        return null;
    }

    /**
     * Returns the host part of a URL, or "" when there is none.
     */
    public static String getHostFromUrl(String url) {
        if (isBlank(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host != null ? host : "";
    }

    /**
     * Replaces "-ashhas-...-ashhas-" mention tokens with " @name ".
     */
    public static String replaceMentions(String str) {
        // Example: "hi -ashhas-u1,Bob-ashhas-" becomes "hi  @Bob "; the lazy group keeps two
        // adjacent mentions apart, and a token whose inner text does not split into exactly two
        // comma parts is left in place.
        String modified = str;
        Pattern pt = Pattern.compile("-ashhas-(.*?)-ashhas-");
        Matcher mt = pt.matcher(modified);
        while (mt.find()) {
            String mention = str.substring(mt.start(), mt.end());
            // 8 is the length of the "-ashhas-" marker, cut from both ends to leave the inner
            // "id,name" text.
            String[] spl = mention.trim().substring(8, mention.length() - 8).split(",");
            if (spl.length == 2) {
                String mentionName = spl[1].trim();
                modified = modified.replace(mention, " @" + mentionName.trim() + " ");
            }
        }
        return modified;
    }

    /**
     * Builds the styled title and description text of a link preview.
     */
    public static SpannableString buildLinkPreviewSpan(MessageLinkPreview storedPreview, int titleColor) {
        // desc is normalized so the text never contains the word "null" when the description is
        // missing.
        String title = storedPreview.getLinkTitle();
        String desc = storedPreview.getLinkDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        if (!TextUtils.isEmpty(title)) {
            // Spans cover only [0, title length), so with title "Hi" the colour, bold and 1.05
            // size apply to "Hi" and the description after the newline stays plain; a missing
            // title returns null and shows no preview.
            SpannableString ss = new SpannableString(title + "\n" + desc);
            int titleLength = title.length();
            ss.setSpan(new ForegroundColorSpan(titleColor), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.05f), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
        return null;
    }

    /**
     * Applies custom span based on regex match.
     */
    public static void applySpansFromPattern(Pattern pattern, Spannable spannable, Callable<Object> callable) {
        // The callable is invoked once per match because Android moves a span object that is set
        // again instead of copying it, so reusing one object would style only the last match.
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            try {
                Object obj;
                int start = matcher.start();
                int end = matcher.end();
                try {
                    // A failure building one span is wrapped and then caught by the outer block,
                    // so it is printed and the remaining matches are still processed.
                    obj = callable.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                spannable.setSpan(obj, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns "Today" when the day is not after today, "Tomorrow" for the next day,
     * otherwise the date.
     */
    public static String formatDayRelative(long timeInMillis) {
        // Any day on or before today, earlier years included, returns "Today", so yesterday also
        // reads "Today"; only a later day can become "Tomorrow" or a date.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        Calendar now = Calendar.getInstance();
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // && binds tighter than ||, so this reads: an earlier year, or the same year with a day of
        // year no later than today's.
        if (now.get(Calendar.YEAR) > cal.get(Calendar.YEAR) || now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) >= cal.get(Calendar.DAY_OF_YEAR)) {
            return "Today";
        }
        if (TaskMessageHelperKtKt.isSameDay(tomorrow, cal)) {
            return "Tomorrow";
        }

        // Dates beyond tomorrow use the abbreviated month, two-digit day and four-digit year
        // pattern.
        return DateFormat.format("MMM dd, yyyy", cal).toString();
    }

    /**
     * Formats UNIX timestamp into readable date.
     */
    public static String formatDate(long timeInMillis) {
        // The pattern gives month, day and year, then a "|" and 12-hour time with the AM/PM
        // marker.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeInMillis);
        return DateFormat.format("MMM dd, yyyy | h:mm a", cal).toString();
    }

    /**
     * Formats timestamp as:
     * Today / Tomorrow / Yesterday / Date
     */
    public static String formatDateLabel(long timeInMillis) {
        // Unlike formatDayRelative, every label needs an exact calendar-day match, so only
        // yesterday reads "Yesterday" and older days show the date.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);

        Calendar now = Calendar.getInstance();
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        if (TaskMessageHelperKtKt.isSameDay(now, cal)) {
            return "Today";
        } else if (TaskMessageHelperKtKt.isSameDay(tomorrow, cal)) {
            return "Tomorrow";
        } else if (TaskMessageHelperKtKt.isSameDay(yesterday, cal)) {
            return "Yesterday";
        } else {
            return DateFormat.format("MMM dd, yyyy", cal).toString();
        }
    }


    /**
     * Joins both values with " | " when employee ids are configured;
     * otherwise returns the second value.
     */
    public static String joinNames(String firstName, String lastName) {
        // allowedDomains must not be null. When it does not contain "EMPLOYEEID", the second value
        // is returned even if blank; otherwise ("E1", "Ann") gives "E1 | Ann" and a blank side
        // gives the other side alone.
        if (!UserConfigManager.allowedDomains.contains("EMPLOYEEID")) {
            return lastName;
        } else if (isNotBlank(firstName) && isNotBlank(lastName)) {
            return firstName + " | " + lastName;
        } else if (isNotBlank(firstName)) {
            return firstName;
        } else if (isNotBlank(lastName)) {
            return lastName;
        } else {
            return "";
        }
    }

    /**
     * Returns the first word of a name, or the last word when the first is shorter than two characters.
     */
    public static String getFirstName(String fullName) {
        // Splitting on single spaces means "  Ann" yields empty leading pieces; the empty first
        // piece is shorter than two characters, so the last piece "Ann" is used. "J Smith" gives
        // "Smith", "Dr Ann Lee" gives "Dr".
        if (TextUtils.isEmpty(fullName)) {
            return "";
        }
        String[] split = fullName.split(" ");
        int length = split.length;
        return length >= 2 ? (split[0].trim().length() >= 2 ? split[0].trim() : split[length - 1].trim()) : split[0].trim();
    }

    /**
     * Formats the local parts of both JIDs, joined by "_": the conversation id of the pair.
     */
    public static String formatPairNames(String jid, String otherJid) {
        // Order matters: ("ann@x", "bob@x") gives "ann_bob" while the swapped pair gives
        // "bob_ann"; a null jid makes getUsername return null and this throws.
        String username = getUsername(jid);
        String otherUsername = getUsername(otherJid);
        if (username == null || otherUsername == null) {
            throw new NullPointerException("");
        }
        return String.format(Locale.US, "%s_%s", username, otherUsername);
    }

    /**
     * Escapes regex special characters.
     */
    public static String buildRegexSafe(String split) {
        // The backslash comes first so backslashes inserted for the later characters are not
        // escaped a second time; "a.b" becomes the regex a\.b. The loop bound 18 equals the array
        // length and must change with it.
        String[] strArr = {"\\", "^", "$", "{", "}", "[", "]", "(", ")", ".", "*", "+", "?", "|", "<", ">", "-", "&"};
        for (int i = 0; i < 18; i++) {
            String replace = strArr[i];
            if (split.contains(replace)) {
                split = split.replace(replace, "\\" + replace);
            }
        }
        return split;
    }

    /**
     * Scales, rotates and saves an image as JPEG in the sent images folder.
     * Files under 500 KB are returned unchanged.
     */
    public static String compressImage(File file) {
        // A null result means failure; a small file comes back as its original path, not a copy.
        String compressedImagePath;
        try {
            String filePath = file.getPath();
            // Size is in kilobytes; files under 500 KB are returned as they are, so they also keep
            // their EXIF rotation instead of having it applied.
            float size = file.length() / 1024.0f;
            Logger.d("CompressedFile", "Path: " + filePath + ", Size: " + size + "");

            if (size < 500) {
                return filePath;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions into options without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

            float maxHeight = 1280.0f;
            float maxWidth = 720.0f;
            // The target box is 720x1280 for portrait and 1280x720 for landscape, so the long side
            // is capped at 1280 and the short at 720.
            if (actualWidth > actualHeight) {
                maxHeight = 720.0f;
                maxWidth = 1280.0f;
            }
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;

            // Images already inside the box keep their size; larger ones are scaled to fit the box
            // along the limiting side. A 4000x3000 photo has ratio 1.33 below 1.78, so it scales
            // by 720/3000 to 960x720.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }

            // Sample size from the smaller of the height and width ratios
            int inSampleSize;
            // For the 4000x3000 example both ratios round to 4, giving inSampleSize 4.
            if (options.outHeight <= actualHeight && options.outWidth <= actualWidth) {
                inSampleSize = 1;
            } else {
                inSampleSize = Math.round((float) options.outHeight / actualHeight);
                int widthRatio = Math.round((float) options.outWidth / actualWidth);
                if (inSampleSize >= widthRatio) {
                    inSampleSize = widthRatio;
                }
            }
            float totalPixels = options.outWidth * options.outHeight;
            float totalReqPixelsCap = actualWidth * actualHeight * 2;
            // Raises the sample size until the decoded pixel count is at most twice the target:
            // 12000000 / 16 = 750000 fits within 960*720*2 = 1382400, so 4 stays.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            // Full decode at the reduced size, here 1000x750; this rewrites options.outWidth and
            // outHeight with the decoded size.
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

            Bitmap scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);

            // Because outWidth and outHeight now hold the decoded size, the ratios scale the
            // decoded bitmap to the target: 960/1000 and 720/750 both give 0.96.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0F;
            float middleY = actualHeight / 2.0F;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // Drawing the bitmap centred on the target middle while the matrix scales about that
            // same point makes it fill the target exactly.
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(2));

            // EXIF orientation defaults to 0 when the tag is missing, which leaves the matrix
            // unrotated; values 6, 3 and 8 map to 90, 180 and 270 degree rotations.
            int orientation = new androidx.exifinterface.media.ExifInterface(filePath).getAttributeInt("Orientation", 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90.0F);
            } else if (orientation == 3) {
                matrix.postRotate(180.0F);
            } else if (orientation == 8) {
                matrix.postRotate(270.0F);
            }

            // Rotation is applied after scaling, on the smaller bitmap, with filtering on; a 90
            // degree turn swaps the final width and height.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            // The name comes from FileUtil using the original file's extension, while the written
            // data is always JPEG.
            String filename = FileUtil.getExtension(file.getName());
            filename = FileUtil.newFileName(FileType.IMAGE, filename);
            String path = FileUtil.getFolderPath(SentOrReceived.SENT, FileType.IMAGE);
            File fp = new File(path);
            if (!fp.exists()) {
                fp.mkdirs();
            }

            String strMyImagePath = path + File.separator + filename;
            // try-with-resources closes the stream even when compress fails; any exception in the
            // method returns null.
            try (FileOutputStream fos = new FileOutputStream(strMyImagePath)) {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            File fi = new File(strMyImagePath);
            float length = (fi.length() / 1024);
            Logger.d("CompressedFile", "Path: " + strMyImagePath + ", Size: " + length + "");
            compressedImagePath = strMyImagePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return compressedImagePath;
    }

    /**
     * Encodes a string as URL-safe Base64 without line wrapping.
     */
    public static String encodeBase64(String encoded) {
        if (!TextUtils.isEmpty(encoded)) {
            // getBytes uses the platform default charset, the same one decodeBase64 uses to turn
            // bytes back into text, so the pair round-trips; empty input throws as in
            // decodeBase64.
            return Base64.encodeToString(encoded.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        } else {
            throw new NullPointerException("Encode: String is null");
        }
    }

    /**
     * Encrypts text with the embedded RSA public key and returns the result Base64 encoded.
     */
    public static String encryptRsa(String text) throws Exception {
        // PKCS#1 v1.5 padding limits the plaintext to the key's byte length minus 11 bytes; longer
        // text makes doFinal throw, and all exceptions propagate to the caller.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        byte[] keyBytes = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtVXaggEt+qNWrGyr4lvi5vSVaI6c0Khxjo8jEuEnKrLvRZpbK9SYkgX9XJ4563d0C+jO22Q/4uFUxsGR8ZVUb8ZrlvuvSTPhclB6MNcyU/Yv+4O8ZYLdc4MEKcuQQObD3xruSqIq0wENebEcPdvkeFnTjZZObrTWhH/ehU+EFlSEGJOzziFDbWBYkmLX/o+fbZ2s2KYYsWvu7X0YuPafP8MzDtGNvUft8BuFYjPdm3vlcOFD5L+7OUe8+Hq5XVjLGuLJWTON/hz8y+ljY3N7qlJ2YeMyfxCpAiuGLB7keuYWB0B2xb2SvnLe03vRJVcJ4p3MdLUEA4eZao5pTBUmJwIDAQAB"
                .getBytes();

        // Base64 decode the key; characters outside the Base64 alphabet and padding are skipped
        byte[] decodedKey = org.apache.commons.codec.binary.Base64.decodeBase64(keyBytes);

        // The key bytes are an X.509 SubjectPublicKeyInfo structure, which is what
        // X509EncodedKeySpec expects.
        cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey)));
        // The text is turned into bytes with the platform default charset before encryption; the
        // result is standard Base64, not the URL-safe form used by encodeBase64.
        byte[] encrypted = cipher.doFinal(text.getBytes());

        // Base64 encode the encrypted bytes
        return new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));
    }

    /**
     * Validates email format.
     */
    public static boolean isValidEmail(String email) {
        // Uses the platform e-mail pattern against the whole string; null and empty input are
        // rejected first.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows a toast and returns false when the file is over 100 MB or empty.
     */
    public static boolean isFileSizeValid(Context context, String path, boolean isImage) {
        long fileSize = new File(path).length();
        // 1048576 bytes is one MiB and integer division truncates, so a file of 100.9 MiB reads as
        // 100 and passes while 101 MiB is rejected.
        int fileSizeMB = ((int) fileSize / 1048576);
        if (fileSizeMB > 100) {
            showToast(context, context.getString(R.string.text_size_exceeds, 1, 100));
            return false;
        }

        // A missing file also has length 0, so it is rejected here with the image or file error
        // toast.
        if ((int) fileSize <= 0) {
            if (isImage) {
                showToast(context, context.getString(R.string.error_invalid_image));
            } else {
                showToast(context, context.getString(R.string.error_invalid_files));
            }
            return false;
        }
        return true;
    }

    /**
     * Checks phone number format and length.
     */
    public static boolean isValidPhoneNumber(String target) {
        // Length must be 7 to 15 characters inclusive; a null target throws.
        return !Pattern.matches("", target) && target.length() > 6 && target.length() <= 15;
    }

    /**
     * Returns the default bottom navigation tabs.
     */
    public static ArrayList<BottomNavigation> getDefaultTabs() {
        // Four default tabs with string positions 1, 3, 4 and 5; Gson builds an ArrayList for a
        // List type, which matches the declared return type.
        String default_json = "[{\"identifier\":\"Chat\",\"img_name\":\"ic_tab_chat\",\"position\":\"1\",\"display_name\":\"Chats\"},{\"identifier\":\"Favourite\",\"img_name\":\"ic_tab_fav\",\"position\":\"3\",\"display_name\":\"Favourites\"},{\"identifier\":\"Contact\",\"img_name\":\"ic_tab_contact\",\"position\":\"4\",\"display_name\":\"Contacts\"},{\"identifier\":\"Profile\",\"img_name\":\"ic_tab_profile\",\"position\":\"5\",\"display_name\":\"Profile\"}]";
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(default_json, new com.google.gson.reflect.TypeToken<List<BottomNavigation>>() {}.getType());
    }

    /**
     * Returns the default contact fields.
     */
    public static ArrayList<String> getContactFields() {

        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        ArrayList<String> contactList = new ArrayList<>();
        contactList.add("NAME");
        contactList.add("DESIGNATION");
        return contactList;
    }

    /**
     * Joins contact fields for request body.
     */
    public static String getContactFieldsJoined() {
        ArrayList<String> params = getContactFields();
        // With the current fields this always yields "NAME,DESIGNATION".
        return params.isEmpty() ? "" : TextUtils.join(",", params);
    }

    /**
     * Shows the dialog asking to open the app settings for permissions.
     */
    public static void showPermissionDialog(final Context context) {
        GenericTwoActionDialog dialog = new GenericTwoActionDialog(context, context.getString(R.string.permission_required), context.getString(R.string.open_appinfo_permission));
        String string = context.getString(R.string.open_setting);
        OpenAppSettingsClickListener listener = new OpenAppSettingsClickListener(context, dialog);
        // Text and listener are assigned to the dialog's fields before show() so the positive
        // button appears with them.
        dialog.positiveText = string;
        dialog.positiveListener = listener;
        dialog.show();
    }

    /**
     * Returns true for the call message types (matched by enum ordinal).
     */
    public static boolean isCallType(MessageType messageType) {
        // Ordinal based like isMediaType, so reordering MessageType constants changes which types
        // count as calls.
        int ordinal = messageType.ordinal();
        return ordinal == 7 || ordinal == 8 || ordinal == 9;
    }

    /**
     * Returns true for the stored poll message types.
     */
    public static boolean isPollType(MessageType messageType) {
        // Compared by identity, so enum order does not matter here.
        return messageType == MessageType.POLL_SUBMIT || messageType == MessageType.POLL_MESSAGE
                || messageType == MessageType.POLL_FINISHED;
    }

    /**
     * Returns true for the group info and event types, which do not raise the unread count.
     */
    public static boolean isUncountedType(MessageType messageType) {
        // The range test relies on the values from INFO_GROUP_CREATED to
        // EVENT_DELETE_FOR_EVERY_ONE being contiguous; any type given a value inside that range is
        // included automatically, and the four listed types are added outside it.
        int val = messageType.getVal();
        return (val >= MessageType.INFO_GROUP_CREATED.getVal() && val <= MessageType.EVENT_DELETE_FOR_EVERY_ONE.getVal())
                || messageType == MessageType.INFO_TASK2
                || messageType == MessageType.INFO_GROUP_PARTICIPANT_MAKE_MODERATOR
                || messageType == MessageType.INFO_GROUP_PARTICIPANT_REMOVE_MODERATOR
                || messageType == MessageType.INFO_NO_MODERATOR;
    }

    /**
     * Called when a request failed because the chat connection was lost: the connection manager
     * is restarted.
     */
    public static void handleNotConnected() {
        // ApplicationLoader.connectionManager must already be created, because it is dereferenced
        // without a check.
        ApplicationLoader.connectionManager.restart();
    }

    public static boolean isServiceRunning(Context context, Class<?> cls) {
        // From Android 8.0 getRunningServices lists only the caller's own services, which is
        // enough for checking ContactSyncService; the match is by fully qualified class name.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (cls.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
