/*
 * Sets up the process-wide state of the messaging app and brings its XMPP stack up. onCreate
 * stores the application context and builds the dependency component, and attachBaseContext and
 * onConfigurationChanged keep resources in the saved language. postApplicationInit is reached
 * through setDataManager. It loads the saved session into UserConfigManager. On its first call it
 * also starts the notification service, registers the network and screen receivers, reads the
 * screen state, registers the Smack extension and IQ parsers and starts the connection manager.
 * Later calls only restart the connection manager. appContext must already be set by onCreate when
 * postApplicationInit runs, because it reads preferences and registers receivers through it.
 */
package com.norsalor.altmessenger.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import com.norsalor.altmessenger.axmpp.SingleConnection;
import com.norsalor.altmessenger.helper.NetworkUtil;
import com.norsalor.altmessenger.notification.NotificationsService;
import com.norsalor.altmessenger.service.SendMessageOnApiService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.ForegroundDetector;
import app.config.ScreenStateReceiver;
import app.config.UndeliverableErrorHandler;
import app.config.UserConfigManager;
import app.connection.ConnectionManager;
import app.connection.MessageUtilsKt;
import app.xmpp.iq.AppConfigProvider;
import app.xmpp.iq.BasicGroupInfoProvider;
import app.xmpp.iq.ChatIqProvider;
import app.xmpp.iq.ContactListProvider;
import app.xmpp.iq.ContactsPollProvider;
import app.xmpp.iq.CreatePollProvider;
import app.xmpp.iq.DeleteAllMessagesProvider;
import app.xmpp.iq.DeleteMessagesProvider;
import app.xmpp.iq.DeliveryStatusProvider;
import app.xmpp.iq.DndInfoProvider;
import app.xmpp.iq.DndSetProvider;
import app.xmpp.iq.FavoriteListIqProvider;
import app.xmpp.iq.FavoriteProvider;
import app.xmpp.iq.GroupInfoProvider;
import app.xmpp.iq.GroupIqProvider;
import app.xmpp.iq.GroupListProvider;
import app.xmpp.iq.DraravoMessagesProvider;
import app.xmpp.iq.MessageRecordProvider;
import app.xmpp.iq.NpsProvider;
import app.xmpp.iq.NpsResponseProvider;
import app.xmpp.iq.OutputXmlProvider;
import app.xmpp.iq.PayloadIqProvider;
import app.xmpp.iq.PollAnswerProvider;
import app.xmpp.iq.PollRefreshProvider;
import app.xmpp.iq.PresenceSetProvider;
import app.xmpp.iq.RemoteConfigProvider;
import app.xmpp.iq.ReplySavedProvider;
import app.xmpp.iq.SetTagMessagesProvider;
import app.xmpp.iq.ThreadReadStatusIqProvider;
import app.xmpp.iq.WfcMessageProvider;
import app.chat.data.DataManager;
import app.prefs.PreferenceStore;
import app.di.component.AppComponent;
import app.di.providers.AppModule;
import app.network.NetworkChangeReceiver;
import app.util.AppUtils;
import app.util.Logger;
import app.xmpp.extension.ComposingExtension;
import app.xmpp.extension.DeliveredExtension;
import app.xmpp.extension.DirectReplyExtension;
import app.xmpp.extension.FameExtension;
import app.xmpp.extension.FileMessageExtension;
import app.xmpp.extension.InfoExtension;
import app.xmpp.extension.LinkPreviewExtension;
import app.xmpp.extension.LocationExtension;
import app.xmpp.extension.MessageReferenceExtension;
import app.xmpp.extension.ParentMessageExtension;
import app.xmpp.extension.PollChoiceExtension;
import app.xmpp.extension.PollChoicesExtension;
import app.xmpp.extension.PollChoicesExtension2;
import app.xmpp.extension.PollExtension;
import app.xmpp.extension.ReadExtension;
import app.xmpp.extension.TaskMessageExtension;
import app.xmpp.extension.TaskReferenceExtension;
import app.xmpp.extension.TodoExtension;
import app.messaging.iq.WfdfIqProvider;
import app.iq.cctodo.FetchTodoListIQProvider;
import app.iq.cctodo.StatusIQProvider;
import app.iq.cctodo.TodoListIQProvider;
import app.iq.cctodo.TodoStatusIQProvider;
import app.iq.cctodo.UpdateStatusIQProvider;

import io.reactivex.plugins.RxJavaPlugins;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;

/**
 * Static fields carry state that other classes read without holding the Application object; the
 * instance part covers only dependency setup and locale handling.
 */
public class ApplicationLoader extends Application {

    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not pin a screen; volatile so threads that read it after onCreate see the value.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext = null;

    /**
     * Guarded by the class lock in postApplicationInit and set to true by the first caller, so the
     * one-time receiver and parser setup runs once per process; nothing shown resets it.
     */
    public static volatile boolean initialized = false;

    /**
     * Seeded once from PowerManager.isInteractive during the first postApplicationInit.
     */
    public static volatile boolean screenInteractive = false;
    /***
     * Main connection manager to execute, maintain xmpp connection and its sstages
     */
    public static ConnectionManager connectionManager = null;

    /**
     * The same manager as connectionManager, under the name most callers use.
     */
    public static ConnectionManager instance = null;

    /**
     * Returns null until startConnectionManager has run for the first time.
     */
    public static ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Cleared on logout (LogoutResponseMapper).
     */
    public static volatile boolean networkProcessorRunning = false;

    /**
     * Entry point callers use once they hold a DataManager: runs postApplicationInit with it.
     */
    public static void setDataManager(DataManager dataManager) {
        postApplicationInit(dataManager);
    }

    /**
     * Called by the connect loop of ConnectionManager when the user is not logged in; the loop
     * stops itself afterwards.
     */
    public static void handleNotLoggedIn(DataManager dataManager) {
        // Only writes a debug log; no field is changed here.
        Logger.debug("ApplicationLoader", "handleNotLoggedIn()");
    }

    /**
     * Can be called repeatedly: the config block reloads only while configLoaded is false, and the
     * setup after the initialized check runs only for the first caller.
     */
    public static void postApplicationInit(DataManager dataManager) {

        Logger.debug("ApplicationLoader", "postApplicationInit()");

        // Load the shared config only once
        if (!UserConfigManager.configLoaded) {
            Logger.debug("ApplicationLoader", "postApplicationInit() -> loading SharedConfig ");
            synchronized (UserConfigManager.configLock) {
                // Checked again inside the lock so two threads that both saw false do not both
                // load. configLoaded becomes true only in the logged-in branch, so while logged
                // out every call clears and reloads.
                if (!UserConfigManager.configLoaded) {
                    PreferenceStore store = new PreferenceStore(appContext);
                    // A missing "logged_in" flag defaults to false, so a fresh install takes the
                    // logged-out branch.
                    UserConfigManager.connected = store.getBoolean("logged_in", false);
                    if (!UserConfigManager.connected) {
                        UserConfigManager.clearConfig();
                        // Even when logged out the base URL is restored after clearing, so host is
                        // available before login.
                        UserConfigManager.host = store.getBaseUrl();
                    } else {
                        UserConfigManager.host = store.getBaseUrl();
                        UserConfigManager.username = AppUtils.getUsername(store.getJid());
                        UserConfigManager.domain = store.getDomainName();
                        UserConfigManager.socketHost = store.getString("socket_host", "");
                        UserConfigManager.port = store.getInt("socket_port");
                        store.getString("android_id", "");
                        UserConfigManager.resource = store.getString("device_id", "");
                        if (AppUtils.isBlank(UserConfigManager.resource)) {
                            // When no device id is stored, the resource becomes the current epoch
                            // time in milliseconds as a string. It is not written back, so each
                            // load without a stored id yields a different resource.
                            UserConfigManager.resource = String.valueOf(System.currentTimeMillis());
                        }
                        UserConfigManager.orgId = store.getInt("org_id");
                        store.getString("realm_id", "");
                        store.getString("entity_id", "");
                        UserConfigManager.userName = store.getUserName();
                        UserConfigManager.jid = AppUtils.toBareJid(store.getJid());
                        UserConfigManager.nickname = store.getUserName();
                        UserConfigManager.password = store.getString("password", "");
                        UserConfigManager.authToken = store.getAuthToken(); // the images' Authorization header (AppUtils.buildAuthGlideUrl)
                        UserConfigManager.notificationsEnabled = store.getBoolean("dnd_active", false);
                        UserConfigManager.soundEnabled = store.getBoolean("last_message_synced", false);
                        store.getInt("app_update_shown_for_version");
                        UserConfigManager.vibrateEnabled = store.getBoolean("is_all_contact_fetched", false);
                        store.getBoolean("is_new_user", false);
                        UserConfigManager.loadUserConfig();
                        UserConfigManager.lastSyncTime = store.getLong("app_update_hash");
                        UserConfigManager.lastConfigTime = store.getLong("domain_config_hash");
                        UserConfigManager.lastUpdateTime = store.getLong("event_notification_hash");
                        UserConfigManager.muteLastSyncedTs = store.getLong("mute_last_synced_ts");
                        UserConfigManager.zintelligLastSyncedTs = store.getLong("zintellig_last_synced_ts");
                        UserConfigManager.verifiedEnabled = store.getBoolean("is_all_groups_synced", false);
                        UserConfigManager.lastPollTime = store.getLong("user_config_hash");
                        UserConfigManager.getLocalConfig();
                        // Set only after every field above is filled, so the outer check skips
                        // loading only once a complete logged-in config exists.
                        UserConfigManager.configLoaded = true;
                    }
                }
            }
        } else {
            Logger.debug("ApplicationLoader", "postApplicationInit() ->  SharedConfig already loaded");
        }

        // The lock makes testing and setting initialized one atomic step. The setup that follows
        // runs outside the lock, once, by the thread that set the flag.
        synchronized (ApplicationLoader.class) {
        if (initialized) {
            // Already initialized: only make sure the connection is running, then skip the
            // one-time setup.
            startConnectionManager(dataManager);

            return;
        }

        initialized = true;
        }

        Context context = appContext;
        try {
            // Starts NotificationsService only if it is not already running. Any Throwable is
            // dropped so that a refused start, which newer Android versions throw for background
            // starts, does not stop the rest of the setup.
            if (!AppUtils.isServiceRunning(context, NotificationsService.class)) {
                context.startService(new Intent(context, NotificationsService.class));
            }
        } catch (Throwable e) {
        }

        try {
            // Seeds the current connectivity state first, because the receiver below only reports
            // later changes.
            NetworkUtil.updateConnectivityStatus(appContext);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
            // Registered on the application context and not unregistered here, so it lives as long
            // as the process; each receiver has its own try so one failure does not skip the
            // others.
            appContext.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Android delivers screen on and off broadcasts only to receivers registered at
            // runtime, which is why this receiver is registered in code.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            ScreenStateReceiver mReceiver = new ScreenStateReceiver();
            appContext.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            // Gives the initial screen state, since the screen receiver only fires on later
            // changes.
            screenInteractive = pm.isInteractive();
            Logger.info("ApplicationLoader", "screen state = " + screenInteractive);
        } catch (Exception e) {
            Logger.error(e);
        }


        // Register all extension and IQ providers for xmpp protocols
        ProviderManager.addExtensionProvider("info", "urn:xmpp:info", new InfoExtension.InfoProvider());
        // Each call maps an element name plus namespace to the parser Smack uses for that child of
        // an incoming stanza. All of them run before startConnectionManager, so the parsers are in
        // place when stanzas arrive.
        ProviderManager.addExtensionProvider("link_message", "urn:xmpp:link_message", new LinkPreviewExtension.LinkPreviewProvider());
        ProviderManager.addExtensionProvider("location_message", "urn:xmpp:location_message", new LocationExtension.LocationProvider());
        ProviderManager.addExtensionProvider("file_message", "urn:xmpp:file_message", new FileMessageExtension.FileMessageProvider());
        ProviderManager.addExtensionProvider("parent", "urn:xmpp:parent", new ParentMessageExtension.ParentMessageProvider());
        ProviderManager.addExtensionProvider("direct_reply", "urn:xmpp:parent_direct_reply", new DirectReplyExtension.DirectReplyProvider());
        ProviderManager.addExtensionProvider("composing", "urn:xmpp:composing", new ComposingExtension.ComposingProvider());
        ProviderManager.addExtensionProvider("read", "urn:xmpp:read", new ReadExtension.ReadProvider());
        ProviderManager.addExtensionProvider("delivered", "urn:xmpp:delivered", new DeliveredExtension.DeliveredProvider());
        ProviderManager.addExtensionProvider("tr", "urn:xmpp:tr", new TaskReferenceExtension.TaskReferenceProvider());

        ProviderManager.addExtensionProvider("poll_message", "urn:xmpp:poll_message", new PollExtension.PollProvider());
        ProviderManager.addExtensionProvider("poll_choices", "urn:xmpp:poll_choices", new PollChoicesExtension2.PollChoicesProvider());
        // The key is the element and namespace pair, so "poll_choices" under two namespaces maps
        // to two different parsers, chosen by the namespace the stanza carries.
        ProviderManager.addExtensionProvider("poll_choices", "urn:xmpp:choices", new PollChoicesExtension.PollChoicesProvider());
        ProviderManager.addExtensionProvider("poll_choice", "urn:xmpp:poll_choice", new PollChoiceExtension.PollChoiceProvider());

        ProviderManager.addExtensionProvider("apm", "urn:xmpp:apm", new FameExtension.FameProvider());
        ProviderManager.addExtensionProvider("tdm", "urn:xmpp:tdm", new TodoExtension.Provider());
        // Same element "tdm" as the line above, told apart by namespace, which selects the task
        // message parser.
        ProviderManager.addExtensionProvider("tdm", "urn:xmpp:tdmV2", new TaskMessageExtension.TaskMessageProvider());
        ProviderManager.addExtensionProvider("mr", "urn:xmpp:mr", new MessageReferenceExtension.MessageReferenceProvider());


        /** VCard provider*/
        ProviderManager.addIQProvider(VCard.ELEMENT, VCard.NAMESPACE, new VCardProvider());

        // IQ parsers are keyed the same way; nearly all use the child element "query", so the
        // namespace alone decides which parser handles a response.
        ProviderManager.addIQProvider("query", "jabber:iq:set_presence", new PresenceSetProvider());

        ProviderManager.addIQProvider("query", "j:i:config", new RemoteConfigProvider());
        ProviderManager.addIQProvider("query", "j:i:config_lite", new AppConfigProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:nps_reply", new NpsProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:usergroupinfo", new GroupListProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:favorite", new FavoriteProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:favoriteinfo", new FavoriteListIqProvider());

        // Several record namespaces share the MessageRecordProvider type, each registration with
        // its own instance.
        ProviderManager.addIQProvider("query", "jabber:iq:get_msg_record", new MessageRecordProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:get_msg_record_one_to_one_msg_id", new MessageRecordProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:get_thread_messages", new MessageRecordProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:get_msg_record_one_to_one_msg_id", new MessageRecordProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:basicgroupinfo", new BasicGroupInfoProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:delete_messages_all", new DeleteAllMessagesProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:delete_messages", new DeleteMessagesProvider());

        ProviderManager.addIQProvider("query", "j:i:ms", new DeliveryStatusProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:set_tag_messages", new SetTagMessagesProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:get_tag_messages", new OutputXmlProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:create_poll", new CreatePollProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:poll_answer", new PollAnswerProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:poll_refresh", new PollRefreshProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:get_dndinfo", new DndInfoProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:set_dnd", new DndSetProvider());


        ProviderManager.addIQProvider("query", "jabber:iq:group", new GroupIqProvider());

        // Group info updates are parsed by the generic payload parser rather than a group-specific
        // one.
        ProviderManager.addIQProvider("query", "jabber:iq:group_info_update", new PayloadIqProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:wfc", new WfcMessageProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:wfcf", new ContactListProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:wfdf", new WfdfIqProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:cctodo", new UpdateStatusIQProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:ftodo", new FetchTodoListIQProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:futodo", new TodoListIQProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:rftodo", new TodoStatusIQProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:notif_popup_reply", new ReplySavedProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:cutodo", new StatusIQProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:poll_cl", new ContactsPollProvider());


        ProviderManager.addIQProvider("query", "j:i:config_sch", new NpsResponseProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:groupinfoV2", new GroupInfoProvider());


        ProviderManager.addIQProvider("query", "j:i:msj", new ChatIqProvider());

        ProviderManager.addIQProvider("query", "jabber:iq:get_draravo_msgs", new DraravoMessagesProvider());
        ProviderManager.addIQProvider("query", "j:i:config_lite", new AppConfigProvider());
        ProviderManager.addIQProvider("query", "j:i:tr", new ThreadReadStatusIqProvider());

        // Started only after every parser is registered, so the first stanzas of the connection
        // are parsed with them.
        startConnectionManager(dataManager);

        // Installs a global RxJava handler for errors that can no longer reach a subscriber;
        // without one RxJava passes them to the thread's uncaught exception handler, which crashes
        // the app.
        RxJavaPlugins.setErrorHandler(UndeliverableErrorHandler.INSTANCE);

    }

    /**
     * Passes the stanza id to SendMessageOnApiService as the "stanza_id" extra; any Throwable from
     * starting the service is dropped so callers are not interrupted.
     */
    public static void startSendMessageService(Context context, String stanzaId) {
        try {
            int DEFAULT_VALUE = SendMessageOnApiService.DEFAULT_VALUE;
            Intent serviceIntent = new Intent(context, SendMessageOnApiService.class);
            serviceIntent.putExtra("stanza_id", stanzaId);
            context.startService(serviceIntent);
        } catch (Throwable e) {
        }
    }

    public static void startConnectionManager(DataManager dataManager) {
        // On the first call the manager comes from ConnectionManager.getInstance, is mirrored into
        // instance and starts connecting. Later calls ignore the given dataManager.
        if (connectionManager == null) {
            connectionManager = ConnectionManager.getInstance(dataManager);
            instance = connectionManager;
            connectionManager.fetchConfigLiteThenConnect(false);
        } else {
            // Reconnects only when disconnected and not already CONNECTING, so a second call
            // during a connect attempt does not start another one.
            if (connectionManager.isDisconnected() && connectionManager.getConnectionState() != SingleConnection.State.CONNECTING) {
                connectionManager.fetchConfigLiteThenConnect(false);
            }
        }
    }


    /* Locale Message*/
    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context before it is attached, so application resources use the saved
        // language from the start.
        super.attachBaseContext(MessageUtilsKt.getLocalizedContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context applicationContext = getBaseContext();
        // From Android N onward the configuration of a freshly built locale context is copied into
        // the base resources; older versions use the legacy helper with the same saved language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context localized = MessageUtilsKt.createLocaleContext(applicationContext, MessageUtilsKt.getSavedLanguage(applicationContext));
            applicationContext.getResources().updateConfiguration(localized.getResources().getConfiguration(), applicationContext.getResources().getDisplayMetrics());
        } else {
            MessageUtilsKt.updateLocaleLegacy(applicationContext, MessageUtilsKt.getSavedLanguage(applicationContext));
        }
    }

    /**
     * Built in onCreate and reached through the Application instance, not statically.
     */
    public AppComponent appDependencies;

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the first value; because of the null check, appContext is assigned at most once
        // here.
        if (appContext == null) {
            appContext = getApplicationContext();
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        new ForegroundDetector(this);


        /***
         * Crashlytics setup
         */
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


        // The builder carries an AppModule bound to this Application, and the component is
        // constructed from that builder.
        AppComponent.Builder builder = new AppComponent.Builder();
        builder.dependencies = new AppModule(this);
        appDependencies = new AppComponent(builder);


        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
