package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The system around the app, as the host plays it: launches the launcher Activity, keeps the Activity stack
 * (each Activity the app starts is brought to the top, one that finishes is taken off and the one below
 * resumed, with the result of an Activity started for a result handed back to its caller), starts the
 * services the app starts, and runs the main looper in step with the wall clock. It carries out a user's
 * actions, one a line (see {@link #step}), against the screen on top. StartApp and the job tests use it.
 */
public final class Host {
    /** How long an action waits for the view it names to show (-Dhost.timeout seconds, default 20). */
    static final long TIMEOUT_MS = 1000L * Integer.getInteger("host.timeout", 20);

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    /** Intents for other apps (a share sheet, a browser), in the order the app sent them. */
    public final List<Intent> outside = new ArrayList<>();
    private long clock = System.currentTimeMillis();
    /** The status the app last ended its process with (System.exit), -1 if it never did. */
    public int exitStatus = -1;
    private boolean ended;
    private Toast lastToast;

    /** A line that can't be carried out: says which and why. */
    public static final class StepFailed extends RuntimeException {
        StepFailed(String message) { super(message); }
    }

    private static Host current;

    /** Launches the app's launcher Activity, as tapping its icon does. */
    public static Host launch() { return launch(null); }

    /** Launches the launcher Activity with these extras in its intent, as another app (the companion app) starts the app. */
    public static Host launch(android.os.Bundle extras) {
        Context app = RuntimeEnvironment.getApplication();
        Host host = current = new Host();
        // The device's microphone: silence, at the pace a recording takes (Robolectric's answers at once, without end)
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try { Thread.sleep(Math.max(1, size * 1000L / (2L * record.getSampleRate() * record.getChannelCount()))); } catch (InterruptedException e) { return 0; }
                return size;
            }
        });
        // The device's player: plays any file the app hands it (a second long)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // The end of the app's process (System.exit, as LanguageActivity's exitProcess): caught, and the Activity the app started
        // comes up alone, as the first screen of a new process (see tick)
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int status) {
                Host shown = current;
                if (shown == null) return;
                shown.exitStatus = status;
                shown.ended = true;
                throw new SecurityException("the process ends");
            }
        });
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        host.push(extras == null ? launcher : launcher.putExtras(extras), -1);
        host.settle(500);
        return host;
    }

    /** Starts an Activity of the app from outside it (as another app's intent does) over what is open. */
    public Host start(Intent intent) {
        push(intent, -1);
        settle(500);
        return this;
    }

    /** The process ends (Robolectric's teardown): the open screens are closed, so no window of theirs lays out in the next test. */
    static void closeAll() {
        Host host = current;
        current = null;
        if (host == null) return;
        System.setSecurityManager(null);
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            try {
                if (!host.stack.get(i).get().isDestroyed()) host.stack.get(i).destroy();
            } catch (RuntimeException e) {
                System.out.println("[host] closing " + host.stack.get(i).get().getClass().getSimpleName() + ": " + e);
            }
        }
    }

    /** The Activity on top. */
    public Activity top() {
        if (stack.isEmpty()) throw new StepFailed("the app has no screen open");
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the lines in order; the first that can't be carried out throws StepFailed with its number. */
    public Host run(String... lines) {
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                step(line);
            } catch (StepFailed e) {
                throw new StepFailed("line " + (i + 1) + " `" + line + "`: " + e.getMessage());
            }
        }
        return this;
    }

    /**
     * One action:
     * type ID TEXT (into the view of that id name; ID:N the n-th of them) | keys ID TEXT (a key at a time) | enter ID (the keyboard's action key in the box) | tap ID-or-TEXT | row N [LIST-ID] (the n-th row, from 1)
     * | hold N [LIST-ID] (long-press the n-th row) | hold ID SECONDS (press a view that long, then release)
     * | swipe N left|right [LIST-ID] (drag the n-th row sideways and let go)
     * | pull ID (drag down across a view: pull to refresh) | menu ID-or-TITLE (an options-menu item) | dialog BUTTON (a dialog's button by its text, or
     * positive / negative / neutral) | back | wait SECONDS | home SECONDS (the app in the background that long) | swipe ID left|right (a finger drawn across a view) | web NAME=VALUE... (the WebView's page loads; its form, filled in with these, is sent) | allow / deny [PERMISSION...] (Allow / Deny on the permission dialog; with names: allowed before / taken back in the settings) | location LAT LNG (the device's GPS position) | share FILE (another app shares the file: ACTION_SEND) | screen NAME (prints the Activity and its
     * visible texts, writes target/NAME.png). tap, hold ID and dialog refuse a view that, scrolled into view, is not drawn (see reach); tap one that stays disabled.
     */
    public Host step(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String verb = words[0];
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (verb) {
            case "type": {
                String[] parts = rest.split("\\s+", 2);
                View view = await(() -> byId(parts[0]), "no view with id " + parts[0]);
                if (!(view instanceof TextView)) throw new StepFailed(parts[0] + " is a " + view.getClass().getSimpleName() + ", not a text box");
                view.requestFocus();
                ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
                if (view instanceof EditText) ((EditText) view).setSelection(((EditText) view).length());
                break;
            }
            case "keys": { // keys ID TEXT: typed a key at a time at the cursor, as a keyboard does (the box's input filters see each key)
                String[] parts = rest.split("\\s+", 2);
                View view = await(() -> byId(parts[0]), "no view with id " + parts[0]);
                if (!(view instanceof EditText)) throw new StepFailed(parts[0] + " is not a text box");
                view.requestFocus();
                for (char c : (parts.length > 1 ? parts[1] : "").toCharArray())
                    ((EditText) view).getText().insert(Math.max(0, ((EditText) view).getSelectionStart()), String.valueOf(c));
                break;
            }
            case "enter": { // enter ID: the keyboard's action key (Enter, Search, Done) in the text box: the box's editor action, e.g. a SearchView's submit
                View view = await(() -> byId(rest), "no view with id " + rest);
                if (!(view instanceof TextView)) throw new StepFailed(rest + " is not a text box");
                ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "tap": { // the view named must be drawn (a text inside a clickable row: the text); its nearest clickable ancestor gets the tap
                View view = reach(() -> { View v = byId(rest); return v != null ? v : byText(rest); }, rest, "no view with id or text \"" + rest + "\"");
                View target = clickable(view);
                if (target == null) throw new StepFailed("\"" + rest + "\" is shown but nothing listens to a tap on it");
                if (!target.isEnabled()) await(() -> target.isEnabled() ? true : null, "\"" + rest + "\" is disabled: a tap does nothing there"); // as a finger waits for it
                target.performClick();
                break;
            }
            case "row": tapRow(rest, false); break;
            case "hold": {
                if (rest.matches("\\d+(\\s.*)?")) { tapRow(rest, true); break; } // hold N [LIST-ID]: a long press on the n-th row
                String[] parts = rest.split("\\s+");
                View view = reach(() -> byId(parts[0]), parts[0], "no view with id " + parts[0]);
                float x = view.getWidth() / 2f, y = view.getHeight() / 2f; // the finger on its centre
                long down = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                settle((long) (1000 * Double.parseDouble(parts.length > 1 ? parts[1] : "1")));
                long up = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "pull": { // pull ID: drag a finger down across the view from its top (pull to refresh)
                View view = await(() -> byId(rest), "no view with id " + rest);
                long t = android.os.SystemClock.uptimeMillis();
                int[] ys = {10, 40, 200, 400, 700, 700};
                for (int i = 0; i < ys.length; i++) {
                    int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == ys.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20L * i, action, 50, ys[i], 0));
                }
                List<View> animated = all(view, v -> v.getAnimation() != null); // the spinner settling: its end (which Robolectric's
                settle(300);                                                      // animation runner doesn't tell the view) starts the refresh
                for (View child : animated) {
                    try { java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd"); end.setAccessible(true); end.invoke(child); }
                    catch (ReflectiveOperationException e) { throw new StepFailed("can't end the animation of " + child); }
                }
                break;
            }
            case "menu": pickMenu(rest); break;
            case "dialog": answerDialog(rest); break;
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed(); else top().onBackPressed();
                break;
            }
            case "wait": settle((long) (1000 * Double.parseDouble(rest))); return this;
            case "pick": { // the system's document picker the screen opened last: the user picks this file (put in the device's Documents first)
                File doc = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS), new File(rest).getName());
                doc.getParentFile().mkdirs();
                try { java.nio.file.Files.copy(new File(rest).toPath(), doc.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); } catch (java.io.IOException e) { throw new StepFailed("no file " + rest); }
                Intent picker = await(() -> outside.isEmpty() || !Intent.ACTION_CHOOSER.equals(outside.get(outside.size() - 1).getAction()) ? null : outside.get(outside.size() - 1), "no picker open");
                Intent asked = picker.getParcelableExtra(Intent.EXTRA_INTENT); // the picker's photo pick (images, videos) hands back SELECTED_PHOTOS
                boolean media = asked != null && (String.valueOf(asked.getType()).startsWith("image/") || asked.getStringArrayExtra(Intent.EXTRA_MIME_TYPES) != null
                        && Arrays.asList(asked.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("image/*"));
                shadowOf(top()).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(media ? "SELECTED_PHOTOS" : "SELECTED_DOCS", new ArrayList<>(List.of(doc.getAbsolutePath()))));
                break;
            }
            case "location": { // location LAT LNG: the device's GPS finds itself there (what the location screen and the fused provider read)
                String[] at = rest.split("\\s+");
                android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                here.setLatitude(Double.parseDouble(at[0]));
                here.setLongitude(Double.parseDouble(at[1]));
                here.setTime(System.currentTimeMillis());
                shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
                break;
            }
            case "share": { // share FILE: another app shares this file (put in the device's Pictures first) with the app (ACTION_SEND): the Activity the manifest names for it starts
                File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), new File(rest).getName());
                file.getParentFile().mkdirs();
                try { java.nio.file.Files.copy(new File(rest).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); } catch (java.io.IOException e) { throw new StepFailed("no file " + rest); }
                Context app = RuntimeEnvironment.getApplication();
                Intent send = new Intent(Intent.ACTION_SEND).setType(java.net.URLConnection.guessContentTypeFromName(file.getName()))
                        .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(file.getAbsoluteFile()));
                android.content.pm.ResolveInfo to = app.getPackageManager().resolveActivity(send, 0);
                if (to == null) throw new StepFailed("no Activity of the app takes " + send.getType());
                start(send.setClassName(app, to.activityInfo.name));
                break;
            }
            case "swipe": { // swipe ID left|right: a finger drawn across the view (a pager's next or previous page)
                if (rest.matches("\\d+(\\s.*)?")) { swipe(rest); break; } // swipe N left|right [LIST-ID]: a row dragged sideways
                String[] parts = rest.split("\\s+");
                View view = await(() -> byId(parts[0]), "no view with id " + parts[0]);
                float y = view.getHeight() / 2f, from = view.getWidth() * ("left".equals(parts[1]) ? 0.9f : 0.1f), to = view.getWidth() - from;
                long down = android.os.SystemClock.uptimeMillis();
                for (int i = 0; i <= 10; i++) // down, moves every 10 ms, up
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10 * i, i == 0 ? 0 : i == 10 ? 1 : 2, from + (to - from) * i / 10, y, 0));
                break;
            }
            case "web": web(rest); break;
            case "allow": { // allow PERMISSION...: the user has allowed the app these before (android.permission.X or X)
                if (!rest.isEmpty()) { for (String p : rest.split("\\s+")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p.contains(".") ? p : "android.permission." + p); break; }
                // allow: the user taps Allow on the system's dialog for the permissions the screen on top asked for last
                ShadowActivity.PermissionsRequest ask = shadowOf(top()).getLastRequestedPermission();
                if (ask == null) throw new StepFailed("no permission was asked for on " + top().getClass().getSimpleName());
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
                System.out.println("[host] allowed " + String.join(", ", ask.requestedPermissions));
                top().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]); // all PERMISSION_GRANTED
                break;
            }
            case "deny": { // deny PERMISSION...: the user has taken these back in the system's settings; deny: the user taps Deny on the permission dialog the screen on top raised
                if (!rest.isEmpty()) { for (String p : rest.split("\\s+")) shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(p.contains(".") ? p : "android.permission." + p); break; }
                ShadowActivity.PermissionsRequest ask = shadowOf(top()).getLastRequestedPermission();
                if (ask == null) throw new StepFailed("no permission was asked for on " + top().getClass().getSimpleName());
                System.out.println("[host] denied " + String.join(", ", ask.requestedPermissions));
                int[] denied = new int[ask.requestedPermissions.length];
                Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
                top().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
                break;
            }
            case "home": { // the user leaves the app (the Home button) for SECONDS, then comes back to it
                ActivityController<? extends Activity> shown = stack.get(stack.size() - 1);
                shown.pause().stop();
                settle((long) (1000 * Double.parseDouble(rest)));
                shown.restart().resume();
                break;
            }
            case "screen": screen(rest.isEmpty() ? "screen" : rest); break;
            default: throw new StepFailed("no such action: " + verb);
        }
        settle(300);
        return this;
    }

    private void tapRow(String rest, boolean hold) {
        String[] parts = rest.split("\\s+");
        int n;
        try { n = Integer.parseInt(parts[0]); } catch (NumberFormatException e) { throw new StepFailed("row takes a number from 1"); }
        String id = parts.length > 1 ? parts[1] : null;
        View list = await(() -> {
            View v = id != null ? byId(id) : onScreen(x -> x instanceof RecyclerView || x instanceof AbsListView);
            return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() >= n
                    || v instanceof AbsListView && ((AbsListView) v).getCount() >= n ? v : null;
        }, id != null ? "no list " + id + " with " + n + " rows" : "no list with " + n + " rows on the screen");
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            Test listens = hold ? View::hasOnLongClickListeners : View::hasOnClickListeners;
            View target = await(() -> { // a row still loading (a list's loading footer) is waited for, as a user waits for it
                recycler.scrollToPosition(n - 1);
                settle(100);
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(n - 1);
                return holder == null ? null : listens.of(holder.itemView) ? holder.itemView : first(holder.itemView, listens);
            }, "row " + n + " is not laid out, or nothing listens to a " + (hold ? "long press" : "tap") + " on it");
            if (hold) target.performLongClick(); else target.performClick();
        } else {
            AbsListView view = (AbsListView) list;
            if (hold) throw new StepFailed("hold is for RecyclerView rows");
            view.setSelection(n - 1);
            settle(100);
            View row = view.getChildAt(n - 1 - view.getFirstVisiblePosition());
            if (!((AdapterView<?>) view).performItemClick(row, n - 1, view.getAdapter().getItemId(n - 1)))
                throw new StepFailed("nothing listens to a tap on row " + n);
        }
    }

    /** swipe N left|right [LIST-ID]: drags the n-th row sideways with the finger, as the list's ItemTouchHelper sees it, and lets go. */
    private void swipe(String rest) {
        String[] parts = rest.split("\\s+");
        int n = Integer.parseInt(parts[0]);
        float sign = parts.length > 1 && parts[1].equals("left") ? -1 : 1;
        RecyclerView list = (RecyclerView) await(() -> { View v = parts.length > 2 ? byId(parts[2]) : onScreen(x -> x instanceof RecyclerView && x.isShown());
            return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() >= n ? v : null; }, "no list with " + n + " rows");
        list.scrollToPosition(n - 1);
        settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n - 1);
        if (holder == null) throw new StepFailed("row " + n + " is not laid out");
        float x = list.getWidth() / 2f, y = holder.itemView.getTop() + holder.itemView.getHeight() / 2f, dx = 0;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        Bitmap canvas = Bitmap.createBitmap(Math.max(1, list.getWidth()), Math.max(1, list.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= 20; i++) { // the list draws between moves, as a screen does: the callback moves the row as it draws
            dx = sign * list.getWidth() * 0.5f * i / 20;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10L * i, android.view.MotionEvent.ACTION_MOVE, x + dx, y, 0));
            list.draw(new Canvas(canvas));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 250, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private void pickMenu(String name) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            MenuItem item = find(popup.getMenu(), name);
            if (item != null) { shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item); popup.dismiss(); return; }
        }
        Activity activity = top();
        androidx.appcompat.view.ActionMode mode = actionMode(activity); // a contextual action bar (e.g. selected messages) over the screen
        MenuItem picked = mode == null ? null : find(mode.getMenu(), name);
        if (picked != null) { mode.getMenu().performIdentifierAction(picked.getItemId(), 0); return; }
        int id = idOf(name);
        await(() -> {
            for (View bar : all(root(), v -> v instanceof androidx.appcompat.widget.Toolbar || v instanceof android.widget.Toolbar)) {
                Menu menu = bar instanceof androidx.appcompat.widget.Toolbar ? ((androidx.appcompat.widget.Toolbar) bar).getMenu() : ((android.widget.Toolbar) bar).getMenu();
                MenuItem item = find(menu, name);
                if (item != null && item.isVisible() && item.isEnabled()) { menu.performIdentifierAction(item.getItemId(), 0); return item; }
            }
            Menu options = shadowOf(activity).getOptionsMenu();
            MenuItem item = options == null ? null : find(options, name);
            if (item != null) { activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item); return item; }
            if (id != 0 && shadowOf(activity).clickMenuItem(id)) return activity;
            return null;
        }, "no menu item " + name + " on " + activity.getClass().getSimpleName());
    }

    private static androidx.appcompat.view.ActionMode actionMode(Activity activity) {
        if (!(activity instanceof androidx.appcompat.app.AppCompatActivity)) return null;
        Object delegate = ((androidx.appcompat.app.AppCompatActivity) activity).getDelegate();
        try {
            java.lang.reflect.Field field = delegate.getClass().getDeclaredField("mActionMode");
            field.setAccessible(true);
            return (androidx.appcompat.view.ActionMode) field.get(delegate);
        } catch (ReflectiveOperationException e) { return null; }
    }

    private MenuItem find(Menu menu, String name) {
        int id = idOf(name);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id && id != 0 || item.getTitle() != null && name.equalsIgnoreCase(item.getTitle().toString())) return item;
            if (item.hasSubMenu()) { MenuItem sub = find(item.getSubMenu(), name); if (sub != null) return sub; }
        }
        return null;
    }

    private void answerDialog(String button) {
        Dialog dialog = await(this::topDialog, "no dialog is showing");
        int which = "positive".equalsIgnoreCase(button) ? DialogInterface.BUTTON_POSITIVE : "negative".equalsIgnoreCase(button) ? DialogInterface.BUTTON_NEGATIVE : "neutral".equalsIgnoreCase(button) ? DialogInterface.BUTTON_NEUTRAL : 0;
        Button found = null;
        for (int b = DialogInterface.BUTTON_POSITIVE; b >= DialogInterface.BUTTON_NEUTRAL; b--) {
            Button candidate = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(b)
                    : dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(b) : null;
            if (candidate != null && candidate.isShown() && (b == which || button.equalsIgnoreCase(candidate.getText().toString()))) found = candidate;
        }
        View shown = found != null ? found : first(dialog.getWindow().getDecorView(), v -> v.isShown() && hasText(v, button));
        View target = shown == null ? null : clickable(reach(() -> shown, button, ""));
        if (target == null) throw new StepFailed("the dialog has no button " + button);
        target.performClick();
    }

    /** Prints the Activity on top and its visible texts (and those of a dialog over it) and writes target/NAME.png. */
    public void screen(String name) {
        Activity shown = top();
        System.out.println("[host] on the screen: " + shown.getClass().getName());
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            TextView custom = toast.getView() == null ? null : first(toast.getView(), v -> v instanceof TextView) instanceof TextView ? (TextView) first(toast.getView(), v -> v instanceof TextView) : null;
            System.out.println("[host]   toast: " + (custom != null ? custom.getText() : ShadowToast.getTextOfLatestToast()));
            lastToast = toast;
        }
        View window = root();
        if (window != shown.getWindow().getDecorView()) System.out.println("[host]   a dialog over it:");
        printTexts(window);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new StepFailed("can't write " + png + ": " + e.getMessage());
        }
        System.out.println("[host] " + window.getWidth() + "x" + window.getHeight() + " image: " + png.getAbsolutePath());
    }

    /** Runs the main looper for ms of wall-clock time, its clock in step, carrying out what the app asks of the system. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            tick();
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        } while (System.currentTimeMillis() < end);
        tick();
    }

    /** Waits (the looper running) until done gives a value, at most the timeout; the value. */
    public <T> T await(Supplier<T> done, String otherwise) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            tick();
            T value = done.get();
            if (value != null) return value;
            if (System.currentTimeMillis() > end) throw new StepFailed(otherwise + " (on " + top().getClass().getSimpleName() + ")");
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new StepFailed("interrupted"); }
        }
    }

    private void tick() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        if (ended && !stack.isEmpty()) { // the process ended: its screens are gone, the Activity it started comes up in a new one
            ended = false;
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            System.out.println("[host] the process ended (exit " + exitStatus + ")");
            while (!stack.isEmpty()) finish(stack.size() - 1);
            if (next != null) push(next.intent, -1);
        }
        for (boolean changed = true; changed; ) {
            changed = false;
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) { push(next.intent, next.requestCode); changed = true; }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) { startService(service); changed = true; }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                if (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed()) { pop(i); changed = true; }
            }
            if (changed) shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void push(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("[host] no Activity of this app answers " + intent + "; left unstarted");
            outside.add(intent);
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) finish(stack.size() - 1);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() != type) continue;
                while (stack.size() > i + 1) finish(stack.size() - 1);
                ActivityController<? extends Activity> kept = stack.get(i);
                kept.restart().newIntent(intent).resume();
                System.out.println("[host] back to " + type.getName());
                return;
            }
        }
        System.out.println("[host] start " + type.getName());
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        shadowOf(controller.get()).setIsTaskRoot(stack.size() == 1); // as a phone: only the task's bottom Activity is its root
        requestCodes.add(requestCode);
        intents.add(intent);
        controller.setup();
        if (stack.size() > 1 && !stack.get(stack.size() - 2).get().isFinishing()) stack.get(stack.size() - 2).stop();
    }

    /** An Activity that finished: off the stack, the one below resumed with its result if it asked for one. */
    private void pop(int index) {
        boolean wasTop = index == stack.size() - 1;
        ActivityController<? extends Activity> gone = stack.get(index);
        int requestCode = requestCodes.get(index);
        Intent intent = intents.get(index);
        finish(index);
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            System.out.println("[host] back to " + below.get().getClass().getName());
            below.restart();
            if (requestCode >= 0) shadowOf(below.get()).receiveResult(intent, shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
            below.resume();
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> gone = stack.remove(index);
        requestCodes.remove(index);
        intents.remove(index);
        if (index == 0 && !stack.isEmpty()) shadowOf(stack.get(0).get()).setIsTaskRoot(true);
        if (!gone.get().isDestroyed()) {
            gone.pause().stop().destroy();
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("[host] service " + type.getName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("[host] no service of this app answers " + intent + "; left unstarted");
        }
    }

    /** The WebView's engine, which Robolectric lacks: the page it last loaded, then its form (posting to itself) sent with the fields given. */
    private void web(String fields) {
        android.webkit.WebView view = (android.webkit.WebView) await(() -> first(top().getWindow().getDecorView(), v -> v instanceof android.webkit.WebView && v.isShown()), "no web page on the screen"); // under a progress dialog too
        try {
            String url = shadowOf(view).getLastLoadedUrl();
            load(view, url, null);
            load(view, url, String.join("&", fields.split("\\s+")));
        } catch (java.io.IOException e) {
            throw new StepFailed("the web page can't be had: " + e);
        }
    }

    /** One load as the WebView plays it: redirects followed, the client's onPageFinished with the URL reached, each alert('...') of its scripts to the chrome client. */
    private void load(android.webkit.WebView view, String address, String form) throws java.io.IOException {
        java.net.URL url = new java.net.URL(address);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        while (c.getResponseCode() / 100 == 3) {
            url = new java.net.URL(url, c.getHeaderField("Location"));
            c = (java.net.HttpURLConnection) url.openConnection();
            c.setInstanceFollowRedirects(false);
        }
        String page = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        System.out.println("[host] web page " + url);
        shadowOf(view).getWebViewClient().onPageFinished(view, url.toString());
        java.util.regex.Matcher alert = java.util.regex.Pattern.compile("alert\\('([^']*)'\\)").matcher(page);
        while (alert.find()) shadowOf(view).getWebChromeClient().onJsAlert(view, url.toString(), alert.group(1),
                new android.webkit.JsResult(new android.webkit.JsResult.ResultReceiver() { @Override public void onJsResultComplete(android.webkit.JsResult result) { } }));
        settle(200);
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The window a user acts on: the dialog on top, else the top Activity's. */
    private View root() {
        Dialog dialog = topDialog();
        return dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private int idOf(String name) {
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return 0;
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The view of that id name on the screen (a pager's current page first); NAME:N is the n-th shown view of it (from 1). */
    public View byId(String name) {
        String[] at = name.split(":", 2);
        int id = idOf(at[0]);
        int n = at.length > 1 && at[1].matches("\\d+") ? Integer.parseInt(at[1]) : 1;
        int[] left = {n};
        View seen = id == 0 ? null : first(root(), v -> v.getId() == id && v.isShown() && onPage(v) && --left[0] == 0);
        left[0] = n;
        return seen != null || id == 0 ? seen : first(root(), v -> v.getId() == id && v.isShown() && --left[0] == 0);
    }

    private View byText(String text) {
        View tab = onScreen(v -> hasText(v, text) && clickable(v) instanceof com.google.android.material.tabs.TabLayout.TabView);
        return tab != null ? tab : onScreen(v -> hasText(v, text)); // a tab first: a page may show the same word
    }

    /** The first shown view that passes, preferring one on a pager's current page (its other pages are laid out beside it, and a page change scrolls only when drawn). */
    private View onScreen(Test test) {
        View seen = first(root(), v -> v.isShown() && test.of(v) && onPage(v));
        return seen != null ? seen : first(root(), v -> v.isShown() && test.of(v));
    }

    private static boolean onPage(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof androidx.viewpager.widget.ViewPager) {
                androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) v.getParent();
                int left = pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin()) + pager.getPaddingLeft();
                if (Math.abs(v.getLeft() - left) >= Math.max(1, pager.getWidth() / 2)) return false;
            }
        }
        return true;
    }

    private static boolean hasText(View v, String text) {
        return v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())
                || v.getContentDescription() != null && text.equalsIgnoreCase(v.getContentDescription().toString());
    }

    /**
     * The view that find gives, where a finger can reach it: scrolled into view as a user scrolls to it (its scrolling parents:
     * ScrollView, NestedScrollView, RecyclerView), then shown, with some of it inside the window. Waits for it as await does; one
     * that is found but stays undrawn (no size, clipped away, off the window) fails the step saying so. After one scroll the view is
     * looked at as it is (a CoordinatorLayout with an app bar says it scrolled each time it is asked for a view outside it).
     */
    private View reach(Supplier<View> find, String name, String otherwise) {
        View[] seen = {null};
        boolean[] scrolled = {false};
        try {
            return await(() -> {
                View v = seen[0] = find.get();
                if (v == null) return null;
                for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) // a pager scrolls to its page as it is drawn,
                    if (p instanceof androidx.viewpager.widget.ViewPager) p.computeScroll();                     // frame by frame: here as one is drawn
                if (v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true) && !scrolled[0]) { scrolled[0] = true; return null; } // scrolled: looked at again, laid out
                return v.isShown() && v.getGlobalVisibleRect(new Rect()) ? v : null;
            }, otherwise);
        } catch (StepFailed e) {
            if (seen[0] == null) throw e;
            throw new StepFailed("\"" + name + "\" is not drawn: " + (!seen[0].isShown() ? "it is not shown"
                    : seen[0].getWidth() == 0 || seen[0].getHeight() == 0 ? "it has no size on the screen" : "none of it is inside the window")
                    + " (on " + top().getClass().getSimpleName() + ")");
        }
    }

    /** The view, or its nearest ancestor, that listens to a tap. */
    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v instanceof android.widget.CompoundButton || v instanceof com.google.android.material.tabs.TabLayout.TabView) return v;
        }
        return null;
    }

    private interface Test { boolean of(View v); }

    private static View first(View view, Test test) {
        if (test.of(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<View> all(View view, Test test) {
        List<View> out = new ArrayList<>();
        if (test.of(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i), test));
        }
        return out;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) System.out.println("[host]   " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    static List<String> lines(File file) throws java.io.IOException {
        return Arrays.asList(new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8).split("\\r?\\n", -1));
    }
}
