/*
 * Assembles the app's shared objects from an AppModule and hands them out through the
 * AppDependencies methods. The constructor runs initialize once, which builds one factory per
 * dependency and wraps each in DoubleCheck, so the context, the preferences, the DaoSession and
 * every data source are created on first use and reused afterwards. Every data-source factory
 * takes the DaoSession provider, five also take the preferences provider, and one also takes the
 * context provider. getContext returns the cached context, while getSettings builds a fresh
 * DataManager on each call and fills it from those cached providers.
 */
package app.di.component;

import android.content.Context;

import com.norsalor.altmessenger.data.entity.DaoSession;

import app.chat.data.DataManager;
import app.chat.query.BotMessageRepository;
import app.chat.query.ChatInfoDataSource;
import app.chat.query.ChatMessageDataSource;
import app.chat.query.ContactDataSource;
import app.chat.query.DumpDataSource;
import app.chat.query.FameRepository;
import app.chat.query.FilteredMessageDataSource;
import app.chat.query.GroupDataSource;
import app.chat.query.MessagePollRepository;
import app.chat.query.MessageRepository;
import app.chat.query.MessageUpdateDataSource;
import app.chat.query.ReadStatusDataSource;
import app.di.providers.AppModule;
import app.di.providers.ContextFactory;
import app.di.providers.ContextSessionFactory;
import app.di.providers.ContextSessionKeyFactory;
import app.di.providers.DatabaseSessionFactory;
import app.di.providers.SessionQueryFactory;
import app.di.providers.KeyStoreFactory;
import app.di.providers.SessionCacheFactory;
import app.di.providers.SessionHelperFactory;
import app.di.providers.SessionKeyFactory;
import app.di.providers.SessionKeyPairFactory;
import app.di.providers.SessionKeyProviderFactory;
import app.di.providers.SessionManagerFactory;
import app.di.providers.SessionServiceFactory;
import app.di.providers.SessionStoreFactory;
import app.di.providers.SessionSyncFactory;
import app.di.providers.VersionCodeFactory;
import app.di.providers.VersionNameFactory;
import app.prefs.AppPrefs;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class AppComponent implements AppDependencies {
    /**
     * Cached string from VersionCodeFactory; getSettings copies it into DataManager.versionCode.
     */
    public Provider<String> nameProvider;

    /**
     * Cached string from VersionNameFactory; getSettings stores it as DataManager.apiDomain.
     */
    public Provider<String> versionProvider;

    /**
     * Cached AppPrefs, built with the context provider; it is passed to the DaoSession factory and
     * to five data-source factories, so it must exist before they are constructed.
     */
    public Provider<AppPrefs> settingsProvider;

    /**
     * Cached Context taken from the AppModule; it is the first link of the chain and feeds the
     * preferences, DaoSession and BotMessageRepository factories.
     */
    public Provider<Context> contextProvider;

    /**
     * Cached DaoSession, built from the context and preferences providers; each data-source
     * provider below receives this same provider object.
     */
    public Provider<DaoSession> daoSessionProvider;

    /**
     * accountProvider yields the MessageRepository that getSettings stores as dbController; the
     * provider field names here go by position, so rely on the generic type.
     */
    public Provider<MessageRepository> accountProvider;

    public Provider<ContactDataSource> sessionProvider;

    public Provider<ReadStatusDataSource> profileProvider;

    public Provider<FameRepository> cacheProvider;

    public Provider<MessagePollRepository> storageProvider;

    public Provider<MessageUpdateDataSource> networkProvider;

    public Provider<ChatInfoDataSource> preferencesProvider;

    public Provider<FilteredMessageDataSource> notificationProvider;

    public Provider<BotMessageRepository> analyticsProvider;

    public Provider<ChatMessageDataSource> syncProvider;

    public Provider<DumpDataSource> logProvider;

    public Provider<GroupDataSource> cloudProvider;

    /**
     * No get() is called here: each provider only creates its instance on its first get(), for
     * example on the first getContext or getSettings call.
     */
    public AppComponent(Builder builder) {
        initialize(builder);
    }

    // Each factory is wrapped so that it hands out one cached instance.
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Order matters: each factory captures the provider fields as they stand when it is
        // constructed, so contextProvider and settingsProvider must be assigned before the
        // factories that take them, and daoSessionProvider before every data-source factory;
        // moving a line up would hand a factory null.
        this.contextProvider = DoubleCheck.provider(new ContextFactory(builder.dependencies));
        this.nameProvider = DoubleCheck.provider(new VersionCodeFactory(builder.dependencies));
        this.versionProvider = DoubleCheck.provider(new VersionNameFactory(builder.dependencies));
        this.settingsProvider = DoubleCheck.provider(new KeyStoreFactory(builder.dependencies, contextProvider));
        this.daoSessionProvider = DoubleCheck.provider(new DatabaseSessionFactory(builder.dependencies, contextProvider, settingsProvider));
        // From here on, each data-source factory receives the same DoubleCheck-wrapped DaoSession
        // provider, so they all draw on one cached DaoSession.
        this.accountProvider = DoubleCheck.provider(new ContextSessionFactory(builder.dependencies, daoSessionProvider, settingsProvider));
        this.sessionProvider = DoubleCheck.provider(new SessionKeyProviderFactory(builder.dependencies, daoSessionProvider, settingsProvider));
        this.profileProvider = DoubleCheck.provider(new SessionSyncFactory(builder.dependencies, daoSessionProvider));
        this.cacheProvider = DoubleCheck.provider(new SessionKeyFactory(builder.dependencies, daoSessionProvider, settingsProvider));
        this.storageProvider = DoubleCheck.provider(new SessionCacheFactory(builder.dependencies, daoSessionProvider));
        this.networkProvider = DoubleCheck.provider(new SessionStoreFactory(builder.dependencies, daoSessionProvider));
        this.preferencesProvider = DoubleCheck.provider(new SessionKeyPairFactory(builder.dependencies, daoSessionProvider, settingsProvider));
        this.notificationProvider = DoubleCheck.provider(new SessionManagerFactory(builder.dependencies, daoSessionProvider));
        // This is the only data-source factory that also takes the context provider, in addition
        // to the DaoSession and preferences providers.
        this.analyticsProvider = DoubleCheck.provider(new ContextSessionKeyFactory(builder.dependencies, contextProvider, daoSessionProvider, settingsProvider));
        this.syncProvider = DoubleCheck.provider(new SessionQueryFactory(builder.dependencies, daoSessionProvider));
        this.logProvider = DoubleCheck.provider(new SessionServiceFactory(builder.dependencies, daoSessionProvider));
        this.cloudProvider = DoubleCheck.provider(new SessionHelperFactory(builder.dependencies, daoSessionProvider));
    }

    @Override
    public Context getContext() {
        // The first call creates the Context through ContextFactory; every later call returns that
        // same cached instance.
        return contextProvider.get();
    }

    @Override
    public DataManager getSettings() {
        // A new DataManager on every call; only this holder is new, because all values put into it
        // come from cached providers, so two calls return distinct holders around the same
        // instances.
        DataManager instance = new DataManager();
        // These two strings are assigned without the non-null check used below, so a null from
        // either factory is stored as is.
        instance.versionCode = nameProvider.get();
        instance.apiDomain = versionProvider.get();
        // The remaining values go through the non-null checks of the property setters.
        AppPrefs appPreferences = settingsProvider.get();
        // A null from any provider below throws here, before the assignment, so the exception
        // leaves getSettings and the half-filled DataManager is never returned.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appPreferences, "<set-?>");
        instance.appPreferences = appPreferences;
        // To add a data source, create its provider in initialize after daoSessionProvider, then
        // add a get, check and assign group like this one.
        MessageRepository dbController = accountProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dbController, "<set-?>");
        instance.dbController = dbController;
        ContactDataSource contactDetailController = sessionProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contactDetailController, "<set-?>");
        instance.contactDetailController = contactDetailController;
        ReadStatusDataSource sendMessageStatusController = profileProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendMessageStatusController, "<set-?>");
        instance.sendMessageStatusController = sendMessageStatusController;
        FameRepository appreciationController = cacheProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appreciationController, "<set-?>");
        instance.appreciationController = appreciationController;
        MessagePollRepository pollController = storageProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pollController, "<set-?>");
        instance.pollController = pollController;
        MessageUpdateDataSource taskController = networkProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskController, "<set-?>");
        instance.taskController = taskController;
        ChatInfoDataSource chatMessageController = preferencesProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chatMessageController, "<set-?>");
        instance.chatMessageController = chatMessageController;
        FilteredMessageDataSource hashTagMessagesController = notificationProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hashTagMessagesController, "<set-?>");
        instance.hashTagMessagesController = hashTagMessagesController;
        BotMessageRepository botMessageController = analyticsProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(botMessageController, "<set-?>");
        instance.botMessageController = botMessageController;
        ChatMessageDataSource task2Controller = syncProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task2Controller, "<set-?>");
        instance.task2Controller = task2Controller;
        DumpDataSource dumpDataController = logProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dumpDataController, "<set-?>");
        instance.dumpDataController = dumpDataController;
        GroupDataSource groupDataController = cloudProvider.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(groupDataController, "<set-?>");
        instance.groupDataController = groupDataController;
        return instance;
    }

    /**
     * Carries the AppModule that initialize passes to every factory; set dependencies before
     * calling new AppComponent(builder).
     */
    public static final class Builder {
        public AppModule dependencies;

        public Builder() {
        }
    }
}
