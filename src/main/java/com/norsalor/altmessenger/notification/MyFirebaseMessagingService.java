/*
 * Receives Firebase Cloud Messaging events and turns push payloads into stored chat or bot
 * messages. onCreate must run first, because it builds the DataManager that the token and message
 * handlers and the save methods all reach through messageRepository. A push passes a chain of
 * early-return gates in onMessageReceived and may start a message sync through ChatMessageManager.
 * Its messageXML stanza is then parsed and handed to handleChatMessage. That method routes on the
 * info extension's chat type either to saveChatMessage or to the bot parser and saveBotMessages,
 * with database work on the io scheduler and results delivered on the main thread.
 */
package com.norsalor.altmessenger.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.BotMessage;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.PacketSource;
import com.norsalor.altmessenger.service.SyncFcmTokenService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.xmpp.extension.InfoExtension;
import app.config.UserConfigManager;
import app.connection.BotMessageParser;
import app.connection.ChatMessageParserKtKt;
import app.connection.SilentDisposableObserver;
import app.chat.data.DataManager;
import app.prefs.AppPrefs;
import app.util.Logger;
import app.util.AppUtils;
import app.config.ForegroundDetector;
import app.fcm.ProfileBundle;
import app.fcm.ChatMessageCallback;
import app.messagesync.ChatMessageManager;
import app.di.component.AppDependencies;
import app.di.component.SettingsModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFireBase";

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Application context captured in onCreate; onNewToken starts the token sync service through
     * it.
     */
    public Context appContext;
    /**
     * Set only when onCreate obtains the application's dependencies; otherwise it stays null.
     */
    public DataManager messageRepository;

    public HashSet<String> processedIds = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d(TAG, "onCreate()");
        appContext = getApplicationContext();

        AppDependencies appDependencies = null;
        // If the application is not an ApplicationLoader or reading its field throws, the
        // exception is printed and appDependencies stays null, so no DataManager is built.
        try {
            appDependencies = ((ApplicationLoader)getApplication()).appDependencies;
        } catch (Exception e){
            e.printStackTrace();
        }

        if (appDependencies != null) {
            // The dependencies must be set on the builder before build(); the built component
            // supplies the DataManager, and requireNonNull rejects a null one.
            SettingsModule.Builder builder = SettingsModule.builder();
            builder.dependencies = appDependencies;
            DataManager dm = builder.build().getDataManager();
            Objects.requireNonNull(dm, "Cannot return null from a non-@Nullable component method");
            messageRepository = dm;
        }

        // Publishes the repository app-wide, which is null when it could not be built above.
        ApplicationLoader.setDataManager(messageRepository);
    }

    @Override
    public void onNewToken(String token) {
        // A blank token is ignored, and the stored token and timestamp are left untouched.
        if (AppUtils.isBlank(token)){
            return;
        }

        Logger.log(TAG, "Token received");

        // reset fcm token saved on server time
        messageRepository.setFcmTokenSavedOnServerTs(0L);

        // reset remote token
        messageRepository.setFcmToken("");

        // The saved-on-server time is zeroed and the stored token cleared before the sync service
        // is started; if startService throws, the error is swallowed and the reset values remain.
        Context appCtx = appContext.getApplicationContext();
        Context context = ApplicationLoader.appContext;
        try {
            appCtx.startService(new Intent(appCtx, SyncFcmTokenService.class));
        } catch (Throwable e) {

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("AltNoti","onMessageReceived()");
        Logger.d(TAG, "whenMessageIsReceivedFromTheServer()");

        // Each gate from here down to the ignore check returns without touching storage: not
        // connected, soundEnabled false, empty data, or an ignore key present.
        if(!UserConfigManager.connected) {
            Logger.d(TAG, "Not a login user");
            return;
        }

        if (!UserConfigManager.soundEnabled) {
            Logger.d(TAG, "chat history not loaded");
            return;
        }

        // the data map is built from the payload bundle once and cached on the message
        Map<String, String> data = remoteMessage.getData();

        if (data.size() <= 0) {
            Logger.d(TAG, "No remoteMessage.getResponseData() found");
            return;
        }

        for (Map.Entry<String, String> entry : data.entrySet()) {
            Logger.d(TAG, "key: " + entry.getKey() + ", value: " + entry.getValue());
        }

        if (data.containsKey("ignore")) {
            Logger.d(TAG, "Ignore fcm Message...");
            return;
        }

        // A non-blank pullMsgStanzaId is stored as a one-element list even when the payload has no
        // messageXML and the method returns just below.
        if (data.containsKey("pullMsgStanzaId")) {
            String pullMsgStanzaId = data.get("pullMsgStanzaId");
            if (AppUtils.isNotBlank(pullMsgStanzaId)) {
                ArrayList<String> stanzaIds = new ArrayList<>(1);
                stanzaIds.add(pullMsgStanzaId);
                messageRepository.setStanzaIdsForPullMessageAfter(stanzaIds);
            }
        }

        if (!data.containsKey("messageXML")) {
            return;
        }

        DataManager dataManager = messageRepository;
        // The receipt time is recorded only for payloads that carry messageXML.
        long currentTimeMillis = System.currentTimeMillis();
        AppPrefs appPreferences = dataManager.appPreferences;
        appPreferences.setLastNotificationReceivedAt(currentTimeMillis);

        // The badge defaults to 0, and only a non-empty, all-digit string is parsed, so "7" gives
        // 7 while "-3" or "7a" leaves 0.
        int badge = 0;
        if (data.containsKey("badge")) {
            String badgeStr = data.get("badge");
            if(!TextUtils.isEmpty(badgeStr) && TextUtils.isDigitsOnly(badgeStr)) {
                Logger.d(TAG, "badge " + badgeStr);
                badge = Integer.parseInt(badgeStr);
            }
        } else {
            Logger.d(TAG, "badge key not found");
        }

        // The foreground state only changes which line is logged; both branches continue the same
        // way.
        if(ForegroundDetector.instance.isInBackground()){
            Log.i(TAG,"showing fcm notifications, app in background");
        } else {
            Log.i(TAG,"app not in background, showing fcm notifications");
        }

        Logger.d(TAG, "last presence type is \"unavailable\", show notification");



        // fetch new messages
        Logger.d(TAG, "fetchNewMessages()");

        ChatMessageManager chatMessageManager = ChatMessageManager.INSTANCE;
        // A new sync starts only if none is already running, and the stanza below is handled
        // either way.
        if (ChatMessageManager.syncInProgress) {
            Logger.d(TAG, "Message syncing  already in progress");
        } else {
            chatMessageManager.startSync(messageRepository, new ProfileBundle(this));
        }


        String messageXml = data.get("messageXML");
        if (messageXml == null) return;
        // The stanza is parsed into a Smack packet and cast to Message; any parse or cast failure
        // is logged and this push is dropped.
        try {
            handleChatMessage((Message) PacketParserUtils.parseStanza(messageXml), badge);
        } catch(Exception e) {
            Logger.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Null or empty lists are skipped. Inserts run on Schedulers.io(), and results are delivered on
     * the main thread.
     */
    public final void saveBotMessages(final ArrayList<BotMessage> list) {
        Logger.d(TAG, "saveBotMessage()");
        if (list == null || list.isEmpty()) {
            Logger.d(TAG, "saveBotMessage()-> list is empty or null");
            return;
        }

        messageRepository.insertBotMessages(list)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SilentDisposableObserver<ArrayList<BotMessage>>() {
                @Override
                public void onNext(ArrayList<BotMessage> botMessageList) {
                    Logger.d(TAG, "insertBotMessageInTx -> onNext");
                    // An empty insert result is not forwarded to the connection manager.
                    if(botMessageList.size()==0) return;
                    ApplicationLoader.connectionManager.handleBotMessagesSaved(botMessageList);
                }
            });
    }

    /**
     * Drops the message if it has no urn:xmpp:info extension or if reading the extension throws;
     * that exception is printed, not propagated.
     */
    public final void handleChatMessage(final Message message, final int badge) {
        InfoExtension iExtension;
        try {
            iExtension = (InfoExtension) message.getExtension("urn:xmpp:info");
            if (iExtension == null) return;
        } catch (Exception e) {
            iExtension = null;
            e.printStackTrace();
        }

        if (iExtension == null) return;

        // chat types with ordinal 1 and 2 carry chat messages, all others bot messages
        switch (iExtension.chatType.ordinal()) {
            case 1:
            case 2:
                // The domain and jid from UserConfigManager plus the FCM source tag feed the
                // conversion; a null result means the stanza is not stored.
                final ChatMessage cm = ChatMessageParserKtKt.toChatMessage(UserConfigManager.domain, UserConfigManager.jid, PacketSource.FCM, message);
                if (cm == null) return;
                // The save runs on Schedulers.io(), and the callback gets the badge on the main
                // thread.
                messageRepository.saveChatMessage(cm)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ChatMessageCallback(this, badge));

                break;

            default:
                try {
                    // A JSONException from the bot parser is logged and nothing is saved; a null
                    // or empty list is then skipped inside saveBotMessages.
                    final ArrayList<BotMessage> botMessageList = BotMessageParser.INSTANCE.parseMessage(message);
                    saveBotMessages(botMessageList);
                } catch (JSONException e) {
                    Logger.logException(e);
                }
                break;
        }
    }

    // keeps the string entries of the payload that are not reserved by Google or FCM
    static Map<String, String> toMap(Bundle bundle) {
        // Only String values are kept, and keys starting with google. or gcm., plus from,
        // message_type and collapse_key, are dropped; for example, a bundle holding
        // google.sent_time, from and messageXML yields a map with messageXML alone.
        Map<String, String> data = new ArrayMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                String str = (String) value;
                if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals(
                        "from") && !key.equals("message_type") && !key.equals(
                        "collapse_key")) {
                    data.put(key, str);
                }
            }
        }
        return data;
    }
}
