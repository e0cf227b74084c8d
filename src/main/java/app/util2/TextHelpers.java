/*
 * Static helpers that build strings from mixed values, run small view, menu and inflation steps
 * guarded by Kotlin null checks, pass concatenated SQL to a greenDAO database, and assemble
 * camera, XML, media and permission objects. The class has no fields and no shared state, so its
 * methods are independent and need no call order. Several methods append to a StringBuilder the
 * caller passes in, so any text already in it stays and appears in the returned string, log line
 * or executed statement. The name arguments given to the Kotlin intrinsics only label the
 * exception thrown when a checked value is null.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.ParserException;

import kotlin.jvm.internal.Intrinsics;

import app.dashboard.home.HomeFragment;
import app.api.model.GroupSettingsView;
import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.permission.PermissionRequestRunner;
import app.permission.request.PermissionAction;
import com.google.android.exoplayer2.Format;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

import retrofit2.Response;

import androidx.camera.core.impl.SurfaceCombination;

public class TextHelpers {

    /**
     * Java string concatenation turns each int into its decimal text, so ("a", 1, "b", 2) gives
     * "a1b2"; a null String part appears as "null" rather than throwing.
     */
    public static String concatMixed(String parts, int id, String suffix, int index) {
        return parts + id + suffix + index;
    }

    /**
     * The card is null-checked and its visibility set first; the returned view is a separate
     * lookup by id through the fragment's cached finder, not the card itself.
     */
    public static View showCardAndFind(CardView card, String name, int visibility, HomeFragment homeFragment, int id) {
        Intrinsics.checkNotNullExpressionValue(card, name);
        card.setVisibility(visibility);
        return homeFragment._$_findCachedViewById(id);
    }

    public static String concatWithNumbers(String parts, int id, String suffix, int index, String s) {
        return parts + id + suffix + index + s;
    }

    /**
     * Everything already in sb runs as part of one statement, because the whole builder, not just
     * the two new parts, is passed to execSQL.
     */
    public static void appendAndDispatch(StringBuilder sb, String parts, String suffix, org.greenrobot.greendao.database.Database database) {
        sb.append(parts);
        sb.append(suffix);
        database.execSQL(sb.toString());
    }

    public static String concatLong(String parts, long timestamp) {
        return parts + timestamp;
    }

    /**
     * Only three of the six arguments are checked: parser, parser2 and encoding, with name, type
     * and standalone used as the labels in their exception messages.
     */
    public static void requireNonNullParams(XmlPullParser parser, String name, XmlPullParser parser2, String type, String encoding, String standalone) {
        Intrinsics.checkNotNullParameter(parser, name);
        Intrinsics.checkNotNullParameter(parser2, type);
        Intrinsics.checkNotNullParameter(encoding, standalone);
    }

    public static String concatUri(String s, Uri uri) {
        return s + uri;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String concatFragment(String parts, Fragment fragment, String bundle) {
        return parts + fragment + bundle;
    }

    /**
     * Same sequence as showCardAndFind, but for a shimmer layout: check, set visibility, then
     * return an unrelated view found by id.
     */
    public static View showShimmerAndFind(ShimmerFrameLayout shimmerFrameLayout, String name, int visibility, HomeFragment homeFragment, int id) {
        Intrinsics.checkNotNullExpressionValue(shimmerFrameLayout, name);
        shimmerFrameLayout.setVisibility(visibility);
        return homeFragment._$_findCachedViewById(id);
    }

    public static String concatTwo(String parts, String sessionId) {
        return parts + sessionId;
    }

    public static String concatThree(String parts, String sessionId, String partitionId) {
        return parts + sessionId + partitionId;
    }

    /**
     * The builder is changed in place and the returned text includes anything it held before, so a
     * builder holding "x" with (7, "s") yields "x7s".
     */
    public static String appendIntAndString(StringBuilder sb, int id, String sessionId) {
        sb.append(id);
        sb.append(sessionId);
        return sb.toString();
    }

    /**
     * The class becomes the intent's explicit component, and the value is stored as a String extra
     * under key.
     */
    public static Intent createIntentWithExtra(Context context, Class type, String key, String value) {
        Intent intent = new Intent(context, type);
        intent.putExtra(key, value);
        return intent;
    }

    public static String appendLongAndString(StringBuilder sb, long id, String sessionId) {
        sb.append(id);
        sb.append(sessionId);
        return sb.toString();
    }

    public static String appendStringAndChars(StringBuilder sb, String parts, char first, char last) {
        sb.append(parts);
        sb.append(first);
        sb.append(last);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String parts, String sessionId) {
        sb.append(parts);
        sb.append(sessionId);
        return sb.toString();
    }

    public static String appendThreeStrings(StringBuilder sb, String parts, String sessionId, String partitionId) {
        sb.append(parts);
        sb.append(sessionId);
        sb.append(partitionId);
        return sb.toString();
    }

    public static String appendFourStrings(StringBuilder sb, String parts, String sessionId, String partitionId, String s) {
        sb.append(parts);
        sb.append(sessionId);
        sb.append(partitionId);
        sb.append(s);
        return sb.toString();
    }

    /**
     * The parser's position description comes first, so error text reads as position followed by
     * s.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String s) {
        sb.append(parser.getPositionDescription());
        sb.append(s);
        return sb.toString();
    }

    /**
     * Arrays.copyOf pads with nulls when length exceeds args.length and drops trailing arguments
     * when it is shorter, so args of size 2 with length 3 formats a null as the third argument; a
     * negative length throws NegativeArraySizeException.
     */
    public static String formatChecked(Object[] args, int length, Locale locale, String format, String name) {
        String result = String.format(locale, format, Arrays.copyOf(args, length));
        Intrinsics.checkNotNullExpressionValue(result, name);
        return result;
    }

    public static StringBuffer newStringBuffer(String parts) {
        return new StringBuffer().append(parts);
    }

    public static StringBuilder newBuilderFromChar(char an) {
        return new StringBuilder().append(an);
    }

    /**
     * The capacity only sizes the initial buffer; the builder still grows past it, but a negative
     * capacity throws NegativeArraySizeException.
     */
    public static StringBuilder newBuilderWithCapacity(int initialCapacity, String order_id, int id, String partitionId, int index) {
        return new StringBuilder(initialCapacity).append(order_id).append(id).append(partitionId).append(index);
    }

    /**
     * With attachToRoot true and a non-null parent, LayoutInflater returns the parent rather than
     * the inflated layout, so the returned view is the parent in that case.
     */
    public static View inflateChecked(Context context, int layoutId, ViewGroup parent, boolean attachToRoot, String name) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
        Intrinsics.checkNotNullExpressionValue(view, name);
        return view;
    }

    public static StringBuilder buildWithCapacityLong(int initialCapacity, String sessionId, long timestamp, String s) {
        return new StringBuilder(initialCapacity).append(sessionId).append(timestamp).append(s);
    }

    public static StringBuilder buildWithCapacityStrings(int initialCapacity, String sessionId, String s, String type, String name) {
        return new StringBuilder(initialCapacity).append(sessionId).append(s).append(type).append(name);
    }

    public static StringBuilder newBuilderFromString(String order_id) {
        return new StringBuilder().append(order_id);
    }

    public static StringBuilder buildStringWithInt(String order_id, int id, String partitionId) {
        return new StringBuilder().append(order_id).append(id).append(partitionId);
    }

    public static StringBuilder buildStringWithTwoInts(String order_id, int id, String partitionId, int index, String s) {
        return new StringBuilder().append(order_id).append(id).append(partitionId).append(index).append(s);
    }

    public static StringBuilder buildStringWithLong(String order_id, long timestamp, String s) {
        return new StringBuilder().append(order_id).append(timestamp).append(s);
    }

    /**
     * Subtracts max, scales by min, then adds from: (5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleAndOffset(float value, float max, float min, float from) {
        return ((value - max) * min) + from;
    }

    public static StringBuilder concatToBuilder(String parts, String sessionId) {
        return new StringBuilder().append(parts).append(sessionId);
    }

    /**
     * Integer division truncates toward zero after the multiply, so (7, 3, 2, 1) gives 21 / 2 =
     * 10, plus 1 = 11; a min of zero throws ArithmeticException, and a large product can wrap
     * before dividing.
     */
    public static int scaleIntWithOffset(int value, int max, int min, int from) {
        return ((value * max) / min) + from;
    }

    /**
     * The argument is only null-checked; the returned list is new and empty, with none of its
     * elements copied.
     */
    public static ArrayList newCheckedList(ArrayList list, String name) {
        Intrinsics.checkNotNullParameter(list, name);
        return new ArrayList();
    }

    /**
     * The given config is added to the list, but the newly created config is only returned, so the
     * caller must add it if it belongs in the list.
     */
    public static SurfaceConfig addNewSurfaceConfig(List list, SurfaceConfig disposables, SurfaceConfig.ConfigType configType, SurfaceConfig.ConfigSize configSize) {
        list.add(disposables);
        return SurfaceConfig.create(configType, configSize);
    }

    /**
     * Builds a greenDAO condition matching rows whose column equals the enum's stored value.
     */
    public static WhereCondition resolveMessageDirection(SentOrReceived value, Property property) {
        return property.eq(value.getVal());
    }

    /**
     * Adds one item to each list, then returns a fresh combination that is in neither list.
     */
    public static SurfaceCombination addPairAndCreate(List list, SurfaceConfig disposables, ArrayList arrayList, SurfaceCombination videoTsOutputFile) {
        list.add(disposables);
        arrayList.add(videoTsOutputFile);
        return new SurfaceCombination();
    }

    /**
     * Two builders are involved: element and ns go into xmlStringBuilder, while end goes into xml,
     * which is the one returned.
     */
    public static XmlStringBuilder appendIqElement(XmlStringBuilder xmlStringBuilder, String element, String ns, IQ.IQChildElementXmlStringBuilder xml, String end) {
        xmlStringBuilder.append(element).append(ns);
        return xml.append(end);
    }

    /**
     * A null deps throws with no message; a null settings result throws with the given message.
     */
    public static DataManager getNonNullResult(AppDependencies deps, String message) {
        Objects.requireNonNull(deps);
        DataManager settings = deps.getSettings();
        Objects.requireNonNull(settings, message);
        return settings;
    }

    public static View inflateFromGroup(ViewGroup parent, int layoutId, ViewGroup container, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, container, attachToRoot);
    }

    /**
     * Unlike getNonNullResult, deps is not checked explicitly, so a null deps fails inside the
     * getSettings call; the Kotlin check afterwards can never fire, because requireNonNull has
     * already rejected null.
     */
    public static DataManager getCheckedResult(AppDependencies deps, String message, String name) {
        DataManager settings = deps.getSettings();
        Objects.requireNonNull(settings, message);
        Intrinsics.checkNotNullParameter(settings, name);
        return settings;
    }

    /**
     * The warning uses tag as its log tag and sessionId followed by id as its text.
     */
    public static void logWarning(int initialCapacity, String sessionId, int id, String tag) {
        Log.w(tag, new StringBuilder(initialCapacity).append(sessionId).append(id).toString());
    }

    public static Format.Builder createBuilderWith(int i) {
        Format.Builder builder = new Format.Builder();
        builder.setId(i);
        return builder;
    }

    /**
     * Values are boxed to Integer; if two of the keys are equal, the later put overwrites the
     * earlier value, so fewer than four entries may result.
     */
    public static void putFourEntries(int offset, HashMap map, String name10, int i2, String s, int i3, String name3, int i4, String name4) {
        map.put(name10, offset);
        map.put(s, i2);
        map.put(name3, i3);
        map.put(name4, i4);
    }

    /**
     * The message is parts followed by the decimal id, and cause is kept as the exception's cause.
     */
    public static ParserException createParserException(int initialCapacity, String parts, int id, Throwable cause) {
        return new ParserException(new StringBuilder(initialCapacity).append(parts).append(id).toString(), cause);
    }

    /**
     * Resolves the string resource in the context's current locale; an unknown resId throws before
     * showError is reached.
     */
    public static void dispatchStringResource(Context context, int resId, String name, GroupSettingsView groupPresenterView) {
        String string = context.getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, name);
        groupPresenterView.showError(string);
    }

    /**
     * Emits one freshly constructed ChatMessage and then completes.
     */
    public static Observable justEmptyMessage() {
        return Observable.just(new ChatMessage());
    }

    /**
     * findItem returns null when the menu has no item with that id, and the Kotlin check then
     * throws instead of failing later in setVisible.
     */
    public static void setMenuItemVisible(Menu menu, int itemId, String name, boolean visible) {
        Intrinsics.checkNotNull(menu);
        MenuItem findItem = menu.findItem(itemId);
        Intrinsics.checkNotNullExpressionValue(findItem, name);
        findItem.setVisible(visible);
    }

    /**
     * Placing the cursor at the text length puts it after the last character; empty text gives
     * position 0.
     */
    public static void moveCursorToEnd(EditText em) {
        em.setSelection(em.getText().length());
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException before the null check; a null
     * element throws with name as its label.
     */
    public static Object getCheckedItem(ArrayList list, int index, String name) {
        Intrinsics.checkNotNull(list);
        Object obj = list.get(index);
        Intrinsics.checkNotNullExpressionValue(obj, name);
        return obj;
    }

    /**
     * The runner is created and its request started right away; no reference to it is kept.
     */
    public static void runDefaultAction(PermissionAction permissionAction) {
        new PermissionRequestRunner(permissionAction).request();
    }

    /**
     * Retrofit's body() is null for unsuccessful responses, so an error response throws here
     * rather than returning.
     */
    public static Object getResponseBody(Response response, String name) {
        Object body = response.body();
        Intrinsics.checkNotNull(body);
        Intrinsics.checkNotNullExpressionValue(body, name);
        return body;
    }

    public static void appendMessageType(MessageType value, StringBuilder sb, String sessionId) {
        sb.append(value.getVal());
        sb.append(sessionId);
    }

    /**
     * String.valueOf turns a null parts into "null", so (null, 2) gives 4 + 2 = 6 instead of
     * throwing.
     */
    public static int lengthPlus(String parts, int length) {
        return String.valueOf(parts).length() + length;
    }

    /**
     * The enum's int value is boxed and added, so the list gains one Integer each call, duplicates
     * included.
     */
    public static void addMessageTypeValue(MessageType value, ArrayList types) {
        types.add(Integer.valueOf(value.getVal()));
    }

    public static String buildCapacityString(int initialCapacity, String sessionId, int id) {
        return new StringBuilder(initialCapacity).append(sessionId).append(id).toString();
    }

    public static void setTextFromResource(ClickPreventableTextView viewById, int resId) {
        Context context = viewById.getContext();
        viewById.setText(context.getString(resId));
    }

    public static String buildFiveString(int initialCapacity, String order_id, int id, String partitionId, int index) {
        return new StringBuilder(initialCapacity).append(order_id).append(id).append(partitionId).append(index).toString();
    }

    /**
     * message is passed as the log tag, while tag followed by id forms the logged text.
     */
    public static void logDebug(String tag, int id, String message) {
        Log.d(message, tag + id);
    }

    public static View inflateCheckedFromGroup(ViewGroup parent, int layoutId, ViewGroup container, boolean attachToRoot, String name) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(layoutId, container, attachToRoot);
        Intrinsics.checkNotNullExpressionValue(inflate, name);
        return inflate;
    }

    public static String buildStringWithLongCapacity(int initialCapacity, String sessionId, long timestamp, String s) {
        return new StringBuilder(initialCapacity).append(sessionId).append(timestamp).append(s).toString();
    }

    public static String buildCapacityThree(int initialCapacity, String sessionId, String s, String type) {
        return new StringBuilder(initialCapacity).append(sessionId).append(s).append(type).toString();
    }

    /**
     * Appends the length remainder, so ("abcde", 3) appends "2"; an id of zero throws
     * ArithmeticException.
     */
    public static void appendLengthModulo(String sessionId, int id, StringBuilder sb) {
        sb.append(sessionId.length() % id);
    }

    public static String buildCapacityFour(int initialCapacity, String order_id, String sessionId, String partitionId, String s) {
        return new StringBuilder(initialCapacity).append(order_id).append(sessionId).append(partitionId).append(s).toString();
    }

    /**
     * Completes the adapter's future exceptionally with a camera cancellation carrying message;
     * setException's returned flag is not checked.
     */
    public static void cancelWithMessage(String message, androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        completer.setException(new CameraControl.OperationCanceledException(message));
    }

    /**
     * trim removes leading and trailing characters up to space, including tabs and newlines, so "
     * hi\n" gives "hi".
     */
    public static String getTrimmedText(EditText text) {
        return text.getText().toString().trim();
    }

    /**
     * The three strings are joined with no separator and run as one statement.
     */
    public static void concatAndDispatch(String order_id, String sessionId, String s, org.greenrobot.greendao.database.Database database) {
        database.execSQL(order_id + sessionId + s);
    }

    public static String getCheckedText(EditText hostName, String name) {
        Intrinsics.checkNotNullExpressionValue(hostName, name);
        return hostName.getText().toString();
    }

    public static void appendWithChar(StringBuilder builder, String part, char an, String type) {
        builder.append(part);
        builder.append(an);
        builder.append(type);
    }

    /**
     * Each object is rendered by its toString, so a RecyclerView with no adapter or layout manager
     * prints "null" for that field.
     */
    public static String appendViewState(RecyclerView recycler, StringBuilder builder) {
        builder.append(" " + recycler + ", adapter:" + recycler.getAdapter() + ", layout:" + recycler.getLayoutManager() + ", context:" + recycler.getContext());
        return builder.toString();
    }

    public static void appendThree(StringBuilder builder, String part, String type, String endpoint) {
        builder.append(part);
        builder.append(type);
        builder.append(endpoint);
    }

    /**
     * getCanonicalName returns null for anonymous and local classes, and the builder then appends
     * "null".
     */
    public static String appendClassName(Class dependency, StringBuilder builder, String part) {
        builder.append(dependency.getCanonicalName());
        builder.append(part);
        return builder.toString();
    }

    /**
     * Only the two new parts are appended, but the logged text is the builder's full content, with
     * endpoint as the log tag.
     */
    public static void appendAndLogWarning(StringBuilder builder, String part, String type, String endpoint) {
        builder.append(part);
        builder.append(type);
        Log.w(endpoint, builder.toString());
    }

    public static String concatWithChar(String part, char an, String part2) {
        return part + an + part2;
    }

    public static void appendFourWithChar(StringBuilder builder, String part1, String part2, String part3, char an) {
        builder.append(part1);
        builder.append(part2);
        builder.append(part3);
        builder.append(an);
    }

    /**
     * Adds result to the string's hash code, then multiplies by i2; int overflow wraps silently,
     * and a null username throws NullPointerException.
     */
    public static int hashCodeMix(String username, int result, int i2) {
        return ((username.hashCode() + result) * i2);
    }

    public static void appendFour(StringBuilder builder, String part1, String part2, String part3, String part4) {
        builder.append(part1);
        builder.append(part2);
        builder.append(part3);
        builder.append(part4);
    }

    public static String concatInt(String part, int length) {
        return part + length;
    }

    /**
     * The warning logs the whole builder after the three appends, with endpoint used as the tag.
     */
    public static void appendAndLogThree(StringBuilder builder, String part1, String part2, String part3, String endpoint) {
        builder.append(part1);
        builder.append(part2);
        builder.append(part3);
        Log.w(endpoint, builder.toString());
    }

    public static String concatWithIntAndString(String order_id, int id, String partitionId) {
        return order_id + id + partitionId;
    }

    /**
     * value and path go into first, and first's full content, including earlier text, is then
     * copied into builder; first itself keeps the appended parts.
     */
    public static void appendIntoBuilder(StringBuilder first, String value, String path, StringBuilder builder) {
        first.append(value);
        first.append(path);
        builder.append(first.toString());
    }
}
