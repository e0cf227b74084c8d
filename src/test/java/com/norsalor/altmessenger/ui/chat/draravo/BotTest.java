package com.norsalor.altmessenger.ui.chat.draravo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.connection.SignedInSession;
import host.Host;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** The bot assistant (Draravo), reached from the Dashboard's bot button, against the stand-ins (BotServer plays the bot). */
@RunWith(RobolectricTestRunner.class)
public class BotTest {
    static final String[] TO_BOT = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername tina",
            "type etPassword Tina@1234", "tap btnLogin", "wait 3", "allow WRITE_EXTERNAL_STORAGE", "tap ivDraravo", "wait 2"}; // storage, which the bot asks for on opening

    static Servers servers;
    Host host;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    @Before public void openBot() {
        SignedInSession.newProcess();
        host = atTheBot();
    }

    /** Tina signed in, on the bot's screen once its story line (its answer to the opening "help") shows. */
    static Host atTheBot() {
        Host host = Host.launch().run(TO_BOT);
        host.await(() -> shows(host, "Hi Tina Torres, what can I do for you?"), "the bot's story line");
        return host;
    }

    /** True when a text view on the screen shows text starting so, else null (for Host.await). */
    static Boolean shows(Host host, String text) { return find(host.top().getWindow().getDecorView(), text) != null ? true : null; }

    static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().startsWith(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { TextView t = find(((ViewGroup) v).getChildAt(i), text); if (t != null) return t; }
        return null;
    }

    /** A typed question goes to the bot and its answer shows (text and suggestions); pulled down, the history comes from the server. */
    @Test public void askTheBot() {
        host.run("type draravoEtMessage what is the canteen menu", "tap ivSend");
        host.await(() -> shows(host, "You asked: what is the canteen menu"), "the bot's answer");
        host.await(() -> shows(host, "Apply leave"), "the bot's suggestions");
        host.run("back"); // leaving the bot screen returns to the Dashboard
        host.await(() -> host.top() instanceof com.norsalor.altmessenger.ui.dashboard.DashboardActivity ? true : null, "the Dashboard");
    }

    /** The story-line button asks the bot for its story line again (the opening "help"); the answer comes into the list after the question's. Tapped again, it goes back to that story line and asks no more. */
    @Test public void storyLineButton() {
        host.run("type draravoEtMessage hello there", "tap ivSend");
        host.await(() -> shows(host, "You asked: hello there"), "the bot's answer");
        host.run("tap ivDraravoStoryLine");
        host.await(() -> storyLines() == 2 ? true : null, "the story line again");
        host.run("wait 6", "tap ivDraravoStoryLine", "wait 3"); // past the 5 s after which the button may ask again
        assertEquals(2, storyLines());
    }

    long storyLines() {
        return ((BotActivity) host.top()).getBotMessages().stream().filter(m -> m.getDesignObject() != null && "SL".equals(m.getDesignObject().getType())).count();
    }

    /** The bot's profile clears the chat (pulled down, the history comes back from the server) and turns its notifications off. */
    @Test public void profileClearsChatAndMutes() {
        host.run("type draravoEtMessage hello there", "tap ivSend");
        host.await(() -> shows(host, "You asked: hello there"), "the bot's answer");
        host.run("tap toolbar", "tap tvClearChat", "dialog OK", "back");
        host.await(() -> shows(host, "You asked") == null ? true : null, "the chat cleared");
        host.await(() -> shows(host, "Hi Tina Torres, what can I do for you?"), "the story line again");
        host.run("pull jSwipeToRefresh");
        host.await(() -> ((BotActivity) host.top()).getBotMessages().stream().anyMatch(m -> m.getDesignObject() != null
                && "You asked: hello there. I can't answer that yet.".equals(m.getDesignObject().getLabel())) ? true : null, "the history from the server");
        host.run("tap toolbar", "tap tvManageNotification");
        host.await(() -> shows(host, "Pending tasks"), "the notification settings");
        host.run("hold switchDraravoNotifMngr 0.1", "row 2 rvRadioBtnBotmSheet");
        host.await(() -> !((android.widget.Switch) host.top().findViewById(com.norsalor.altmessenger.R.id.switchDraravoNotifMngr)).isChecked() ? true : null, "notifications off");
        host.run("back");
        host.await(() -> shows(host, "Pending tasks") == null ? true : null, "the settings closed");
        host.run("tap tvManageNotification"); // asked again: the server kept the change
        host.await(() -> shows(host, "Pending tasks"), "the notification settings");
        assertEquals(false, ((android.widget.Switch) host.top().findViewById(com.norsalor.altmessenger.R.id.switchDraravoNotifMngr)).isChecked());
    }

    /** The bot's buttons open the app's screens (here: create a task). */
    @Test public void buttonOpensAppScreen() {
        host.run("type draravoEtMessage show my tasks", "tap ivSend");
        host.await(() -> shows(host, "Create a task"), "the bot's task card");
        java.util.List<com.norsalor.altmessenger.data.entity.BotMessage> rows = ((BotActivity) host.top()).getBotMessages();
        assertEquals(false, rows.get(rows.size() - 1).isExpanded()); // the typing row went when the answer came
        host.run("tap Create a task");
        host.await(() -> host.top() instanceof com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity ? true : null, "the create-task screen");
    }

    /** The send's own error path: with the company's servers unreachable the question stays in the chat, marked unsent (-1). */
    @Test public void questionMarkedUnsentWhenServerDown() throws Exception {
        servers.stop();
        try {
            host.run("type draravoEtMessage are you there", "tap ivSend");
            host.await(() -> ((BotActivity) host.top()).getBotMessages().stream()
                    .anyMatch(m -> "are you there".equals(m.getLabelForChatHistory()) && m.getMessageStatus() == -1) ? true : null, "the question marked unsent");
        } finally {
            servers = new Servers().start();
        }
    }

    /** The bot's leave form, filled in and submitted (submitDraravoForm); the bot acknowledges the application. */
    @Test public void applyLeaveForm() {
        host.run("type draravoEtMessage apply leave", "tap ivSend");
        host.await(() -> host.top().findViewById(com.norsalor.altmessenger.R.id.spinnerDraravoApplyLeaveType), "the leave form");
        ((android.widget.Spinner) host.top().findViewById(com.norsalor.altmessenger.R.id.spinnerDraravoApplyLeaveType)).setSelection(1); // Annual leave
        // the dates as the form's date pickers write them (Robolectric can't lay out the calendar DatePicker with a date range)
        host.run("type tvDraravoApplyLeaveStartDate 21-12-2026", "type tvDraravoApplyLeaveEndDate 23-12-2026", "tap btnDraravoApplyLeaveSubmit");
        host.await(() -> ((BotActivity) host.top()).getBotMessages().stream().anyMatch(m -> m.getFormAckMessage() != null
                && m.getFormAckMessage().equals("Annual leave applied from 21-12-2026 to 23-12-2026") && m.isSubmitted()) ? true : null, "the bot's acknowledgement");
    }

    /** A text with "near" asks for the location; allowed, it goes out with the device's location at hand; the places around it (the seed's venues, nearest first) show, a place's directions open the maps (without coordinates: the bot stays open), and a chosen place is kept in the history. */
    @Test public void placesNearMe() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5200);
        here.setLongitude(13.4050);
        here.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        host.run("type draravoEtMessage cafes near me", "tap ivSend", "allow"); // location, asked for now
        host.await(() -> shows(host, "Harbour Cafe"), "the nearest place");
        host.await(() -> shows(host, "City Library"), "the next place");
        assertEquals(null, shows(host, "Airport")); // 18 km away
        host.run("tap tvDraravoNearbyItemDirection");
        android.content.Intent maps = host.await(() -> host.outside.stream().filter(i -> android.content.Intent.ACTION_VIEW.equals(i.getAction())).findFirst().orElse(null), "the directions");
        assertEquals("http://maps.google.com/maps?daddr=52.5205,13.4055", maps.getDataString());
        host.top().findViewById(com.norsalor.altmessenger.R.id.tvDraravoNearbyItemDirection).setTag(null); // as bound for a place served without coordinates
        host.run("tap tvDraravoNearbyItemDirection"); // the bot stays open; the view intent goes out with "null"
        host.await(() -> host.outside.stream().anyMatch(i -> "null".equals(i.getDataString())) && host.top() instanceof BotActivity ? true : null, "the directions without coordinates");
        host.run("tap layoutDraravoNearbyItem", "back", "tap ivDraravo", "wait 2"); // the place chosen, then the bot closed and opened again
        host.await(() -> ((BotActivity) host.top()).getBotMessages().stream().anyMatch(m -> m.getDesignObject() != null
                && m.getDesignObject().getNearbyPlaceSingleResultEntity() != null && "Harbour Cafe".equals(m.getDesignObject().getNearbyPlaceSingleResultEntity().getName())) ? true : null, "the chosen place kept");
    }

    /** The record button asks for the microphone; allowed, a spoken question (the device's microphone) goes to the bot (submitDraravoAudioRequest); it answers from the recording's length and its audio plays. */
    @Test public void askByVoice() throws Exception {
        BotActivity bot = (BotActivity) host.top();
        host.run("tap ivDraravoStartRecording", "allow", "wait 2", "tap ivDraravoEndRecording");
        byte[] said = java.nio.file.Files.readAllBytes(new java.io.File(bot.getAudioFileName()).toPath()); // 16 kHz, 16-bit mono WAV
        host.await(() -> shows(host, String.format(java.util.Locale.ROOT, "I heard %.1f s of audio", (said.length - 44) / 32000.0)), "the bot's answer");
        android.media.MediaPlayer player = host.await(() -> bot.getMediaPlayer(), "the answer's audio");
        host.await(() -> org.robolectric.Shadows.shadowOf(player).getState() == org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED ? true : null, "the answer played through");
        org.junit.Assert.assertArrayEquals(said, java.nio.file.Files.readAllBytes(new java.io.File(bot.getExternalCacheDir(), "receivedAudio.mp3").toPath()));
    }

    /** The bot asks for a document; picked through the system picker, it is uploaded (uploadDraravoFileBase64) and sent, and the bot acknowledges the file it got. */
    @Test public void uploadDocument() throws Exception {
        java.io.File doc = new java.io.File(System.getProperty("java.io.tmpdir"), "sick-note.pdf");
        java.nio.file.Files.write(doc.toPath(), "%PDF-1.4 sick note".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        host.run("type draravoEtMessage upload a document", "tap ivSend", "allow WRITE_EXTERNAL_STORAGE", "tap Upload a document", "pick " + doc);
        host.await(() -> shows(host, "Got sick-note.pdf (18 bytes)"), "the bot's acknowledgement");
    }
}
