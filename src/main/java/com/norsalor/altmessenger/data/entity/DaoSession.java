/*
 * Holds one greenDAO session: a private copy of each entity's DaoConfig, the DAO built on that
 * copy, and a mapping from entity class to DAO. The constructor takes the daoConfigMap that
 * DaoMaster filled by registering the DAO classes, copies each config and sets its identity scope
 * to the requested type before constructing the DAO, because a DAO takes its config's identity
 * scope when it is built. registerDao lets the generic AbstractDaoSession methods route an entity
 * object to its DAO. clear empties the identity scopes, and the getters hand out the one DAO
 * instance each table has in this session.
 */
package com.norsalor.altmessenger.data.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each owns its own identity scope, so entity
     * caches are not shared between sessions created from the same DaoMaster, and clear() works
     * through these fields rather than through the DAOs.
     */
    private final DaoConfig botMessageDaoConfig;
    private final DaoConfig chatExtraInfoDaoConfig;
    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig contactDetailDaoConfig;
    private final DaoConfig deliveryStatusReqDaoConfig;
    private final DaoConfig dumpDataDaoConfig;
    private final DaoConfig favoriteJidDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig messageCounterDaoConfig;
    private final DaoConfig messageFameDaoConfig;
    private final DaoConfig messageFileDaoConfig;
    private final DaoConfig messageLinkPreviewDaoConfig;
    private final DaoConfig messageLocationDaoConfig;
    private final DaoConfig messagePollDaoConfig;
    private final DaoConfig messageTaskDaoConfig;
    private final DaoConfig messageToDoDaoConfig;
    private final DaoConfig messageXmlDaoConfig;
    private final DaoConfig parentMessageDaoConfig;
    private final DaoConfig pollChoiceDaoConfig;
    private final DaoConfig readStatusReqDaoConfig;
    private final DaoConfig resContactDaoConfig;
    private final DaoConfig threadReadStatusDaoConfig;
    private final DaoConfig threadReadStatusReqDaoConfig;
    private final DaoConfig zIntelligStringifiedDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned unchanged by its getter;
     * all of them reach the database through the same Database object, so work through different
     * DAOs of one session runs on one connection and can share a transaction.
     */
    private final BotMessageDao botMessageDao;
    private final ChatExtraInfoDao chatExtraInfoDao;
    private final ChatMessageDao chatMessageDao;
    private final ContactDetailDao contactDetailDao;
    private final DeliveryStatusReqDao deliveryStatusReqDao;
    private final DumpDataDao dumpDataDao;
    private final FavoriteJidDao favoriteJidDao;
    private final GroupInfoDao groupInfoDao;
    private final GroupMemberDao groupMemberDao;
    private final MessageCounterDao messageCounterDao;
    private final MessageFameDao messageFameDao;
    private final MessageFileDao messageFileDao;
    private final MessageLinkPreviewDao messageLinkPreviewDao;
    private final MessageLocationDao messageLocationDao;
    private final MessagePollDao messagePollDao;
    private final MessageTaskDao messageTaskDao;
    private final MessageToDoDao messageToDoDao;
    private final MessageXmlDao messageXmlDao;
    private final ParentMessageDao parentMessageDao;
    private final PollChoiceDao pollChoiceDao;
    private final ReadStatusReqDao readStatusReqDao;
    private final ResContactDao resContactDao;
    private final ThreadReadStatusDao threadReadStatusDao;
    private final ThreadReadStatusReqDao threadReadStatusReqDao;
    private final ZIntelligStringifiedDao zIntelligStringifiedDao;

    /**
     * type comes from DaoMaster.newSession, Session by default; daoConfigMap must hold an entry
     * for every DAO class looked up below, which DaoMaster's constructor supplies by registering
     * each of them.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // AbstractDaoSession keeps db for its transaction helpers such as runInTx and callInTx and
        // sets up the entity-to-DAO map that registerDao fills.
        super(db);

        // Copying leaves the master's config untouched and without a scope, so each newSession
        // call starts with empty caches instead of reusing the ones from an earlier session.
        botMessageDaoConfig = new DaoConfig(daoConfigMap.get(BotMessageDao.class));
        // With Session the config gets a cache keyed by primary key; with None the scope stays
        // null and every load builds a new object; this must happen before the matching DAO is
        // constructed, or the DAO would not see the scope.
        botMessageDaoConfig.initIdentityScope(type);

        chatExtraInfoDaoConfig = new DaoConfig(daoConfigMap.get(ChatExtraInfoDao.class));
        chatExtraInfoDaoConfig.initIdentityScope(type);

        chatMessageDaoConfig = new DaoConfig(daoConfigMap.get(ChatMessageDao.class));
        chatMessageDaoConfig.initIdentityScope(type);

        contactDetailDaoConfig = new DaoConfig(daoConfigMap.get(ContactDetailDao.class));
        contactDetailDaoConfig.initIdentityScope(type);

        deliveryStatusReqDaoConfig = new DaoConfig(daoConfigMap.get(DeliveryStatusReqDao.class));
        deliveryStatusReqDaoConfig.initIdentityScope(type);

        dumpDataDaoConfig = new DaoConfig(daoConfigMap.get(DumpDataDao.class));
        dumpDataDaoConfig.initIdentityScope(type);

        favoriteJidDaoConfig = new DaoConfig(daoConfigMap.get(FavoriteJidDao.class));
        favoriteJidDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = new DaoConfig(daoConfigMap.get(GroupInfoDao.class));
        groupInfoDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = new DaoConfig(daoConfigMap.get(GroupMemberDao.class));
        groupMemberDaoConfig.initIdentityScope(type);

        messageCounterDaoConfig = new DaoConfig(daoConfigMap.get(MessageCounterDao.class));
        messageCounterDaoConfig.initIdentityScope(type);

        messageFameDaoConfig = new DaoConfig(daoConfigMap.get(MessageFameDao.class));
        messageFameDaoConfig.initIdentityScope(type);

        messageFileDaoConfig = new DaoConfig(daoConfigMap.get(MessageFileDao.class));
        messageFileDaoConfig.initIdentityScope(type);

        messageLinkPreviewDaoConfig = new DaoConfig(daoConfigMap.get(MessageLinkPreviewDao.class));
        messageLinkPreviewDaoConfig.initIdentityScope(type);

        messageLocationDaoConfig = new DaoConfig(daoConfigMap.get(MessageLocationDao.class));
        messageLocationDaoConfig.initIdentityScope(type);

        messagePollDaoConfig = new DaoConfig(daoConfigMap.get(MessagePollDao.class));
        messagePollDaoConfig.initIdentityScope(type);

        messageTaskDaoConfig = new DaoConfig(daoConfigMap.get(MessageTaskDao.class));
        messageTaskDaoConfig.initIdentityScope(type);

        messageToDoDaoConfig = new DaoConfig(daoConfigMap.get(MessageToDoDao.class));
        messageToDoDaoConfig.initIdentityScope(type);

        messageXmlDaoConfig = new DaoConfig(daoConfigMap.get(MessageXmlDao.class));
        messageXmlDaoConfig.initIdentityScope(type);

        parentMessageDaoConfig = new DaoConfig(daoConfigMap.get(ParentMessageDao.class));
        parentMessageDaoConfig.initIdentityScope(type);

        pollChoiceDaoConfig = new DaoConfig(daoConfigMap.get(PollChoiceDao.class));
        pollChoiceDaoConfig.initIdentityScope(type);

        readStatusReqDaoConfig = new DaoConfig(daoConfigMap.get(ReadStatusReqDao.class));
        readStatusReqDaoConfig.initIdentityScope(type);

        resContactDaoConfig = new DaoConfig(daoConfigMap.get(ResContactDao.class));
        resContactDaoConfig.initIdentityScope(type);

        threadReadStatusDaoConfig = new DaoConfig(daoConfigMap.get(ThreadReadStatusDao.class));
        threadReadStatusDaoConfig.initIdentityScope(type);

        threadReadStatusReqDaoConfig = new DaoConfig(daoConfigMap.get(ThreadReadStatusReqDao.class));
        threadReadStatusReqDaoConfig.initIdentityScope(type);

        // The same copy-then-scope pair is repeated for every entity; adding an entity means
        // adding its field, this pair, a DAO construction, a registerDao call and a
        // clearIdentityScope call, or the session will not provide that DAO.
        zIntelligStringifiedDaoConfig = new DaoConfig(daoConfigMap.get(ZIntelligStringifiedDao.class));
        zIntelligStringifiedDaoConfig.initIdentityScope(type);

        // Runs only after every config has its scope; each DAO also keeps a reference to this
        // session, so code holding a DAO can reach the session and, through it, the other DAOs.
        botMessageDao = new BotMessageDao(botMessageDaoConfig, this);
        chatExtraInfoDao = new ChatExtraInfoDao(chatExtraInfoDaoConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        contactDetailDao = new ContactDetailDao(contactDetailDaoConfig, this);
        deliveryStatusReqDao = new DeliveryStatusReqDao(deliveryStatusReqDaoConfig, this);
        dumpDataDao = new DumpDataDao(dumpDataDaoConfig, this);
        favoriteJidDao = new FavoriteJidDao(favoriteJidDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        messageCounterDao = new MessageCounterDao(messageCounterDaoConfig, this);
        messageFameDao = new MessageFameDao(messageFameDaoConfig, this);
        messageFileDao = new MessageFileDao(messageFileDaoConfig, this);
        messageLinkPreviewDao = new MessageLinkPreviewDao(messageLinkPreviewDaoConfig, this);
        messageLocationDao = new MessageLocationDao(messageLocationDaoConfig, this);
        messagePollDao = new MessagePollDao(messagePollDaoConfig, this);
        messageTaskDao = new MessageTaskDao(messageTaskDaoConfig, this);
        messageToDoDao = new MessageToDoDao(messageToDoDaoConfig, this);
        messageXmlDao = new MessageXmlDao(messageXmlDaoConfig, this);
        parentMessageDao = new ParentMessageDao(parentMessageDaoConfig, this);
        pollChoiceDao = new PollChoiceDao(pollChoiceDaoConfig, this);
        readStatusReqDao = new ReadStatusReqDao(readStatusReqDaoConfig, this);
        resContactDao = new ResContactDao(resContactDaoConfig, this);
        threadReadStatusDao = new ThreadReadStatusDao(threadReadStatusDaoConfig, this);
        threadReadStatusReqDao = new ThreadReadStatusReqDao(threadReadStatusReqDaoConfig, this);
        zIntelligStringifiedDao = new ZIntelligStringifiedDao(zIntelligStringifiedDaoConfig, this);

        // Maps each entity class to its DAO so that AbstractDaoSession's generic calls such as
        // insert(entity), update, delete and load(Class, key) pick the right table; greenDAO
        // throws a DaoException for an entity class that has no DAO registered.
        registerDao(BotMessage.class, botMessageDao);
        registerDao(ChatExtraInfo.class, chatExtraInfoDao);
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(ContactDetail.class, contactDetailDao);
        registerDao(DeliveryStatusReq.class, deliveryStatusReqDao);
        registerDao(DumpData.class, dumpDataDao);
        registerDao(FavoriteJid.class, favoriteJidDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(MessageCounter.class, messageCounterDao);
        registerDao(MessageFame.class, messageFameDao);
        registerDao(MessageFile.class, messageFileDao);
        registerDao(MessageLinkPreview.class, messageLinkPreviewDao);
        registerDao(MessageLocation.class, messageLocationDao);
        registerDao(MessagePoll.class, messagePollDao);
        registerDao(MessageTask.class, messageTaskDao);
        registerDao(MessageToDo.class, messageToDoDao);
        registerDao(MessageXml.class, messageXmlDao);
        registerDao(ParentMessage.class, parentMessageDao);
        registerDao(PollChoice.class, pollChoiceDao);
        registerDao(ReadStatusReq.class, readStatusReqDao);
        registerDao(ResContact.class, resContactDao);
        registerDao(ThreadReadStatus.class, threadReadStatusDao);
        registerDao(ThreadReadStatusReq.class, threadReadStatusReqDao);
        registerDao(ZIntelligStringified.class, zIntelligStringifiedDao);
    }

    /**
     * Empties each table's entity cache without touching rows in the database; objects already
     * handed out stay usable, but a later load of the same key builds a new instance, so two loads
     * on either side of clear() return different objects, and a config without a scope is skipped.
     */
    public void clear() {
        botMessageDaoConfig.clearIdentityScope();
        chatExtraInfoDaoConfig.clearIdentityScope();
        chatMessageDaoConfig.clearIdentityScope();
        contactDetailDaoConfig.clearIdentityScope();
        deliveryStatusReqDaoConfig.clearIdentityScope();
        dumpDataDaoConfig.clearIdentityScope();
        favoriteJidDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        groupMemberDaoConfig.clearIdentityScope();
        messageCounterDaoConfig.clearIdentityScope();
        messageFameDaoConfig.clearIdentityScope();
        messageFileDaoConfig.clearIdentityScope();
        messageLinkPreviewDaoConfig.clearIdentityScope();
        messageLocationDaoConfig.clearIdentityScope();
        messagePollDaoConfig.clearIdentityScope();
        messageTaskDaoConfig.clearIdentityScope();
        messageToDoDaoConfig.clearIdentityScope();
        messageXmlDaoConfig.clearIdentityScope();
        parentMessageDaoConfig.clearIdentityScope();
        pollChoiceDaoConfig.clearIdentityScope();
        readStatusReqDaoConfig.clearIdentityScope();
        resContactDaoConfig.clearIdentityScope();
        threadReadStatusDaoConfig.clearIdentityScope();
        threadReadStatusReqDaoConfig.clearIdentityScope();
        zIntelligStringifiedDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same instance for the lifetime of this session, backed by this
     * session's cache; a DAO taken from another session has its own cache, so the same row loaded
     * through the two yields two separate objects.
     */
    public BotMessageDao getBotMessageDao() {
        return botMessageDao;
    }

    public ChatExtraInfoDao getChatExtraInfoDao() {
        return chatExtraInfoDao;
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public ContactDetailDao getContactDetailDao() {
        return contactDetailDao;
    }

    public DeliveryStatusReqDao getDeliveryStatusReqDao() {
        return deliveryStatusReqDao;
    }

    public DumpDataDao getDumpDataDao() {
        return dumpDataDao;
    }

    public FavoriteJidDao getFavoriteJidDao() {
        return favoriteJidDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public MessageCounterDao getMessageCounterDao() {
        return messageCounterDao;
    }

    public MessageFameDao getMessageFameDao() {
        return messageFameDao;
    }

    public MessageFileDao getMessageFileDao() {
        return messageFileDao;
    }

    public MessageLinkPreviewDao getMessageLinkPreviewDao() {
        return messageLinkPreviewDao;
    }

    public MessageLocationDao getMessageLocationDao() {
        return messageLocationDao;
    }

    public MessagePollDao getMessagePollDao() {
        return messagePollDao;
    }

    public MessageTaskDao getMessageTaskDao() {
        return messageTaskDao;
    }

    public MessageToDoDao getMessageToDoDao() {
        return messageToDoDao;
    }

    public MessageXmlDao getMessageXmlDao() {
        return messageXmlDao;
    }

    public ParentMessageDao getParentMessageDao() {
        return parentMessageDao;
    }

    public PollChoiceDao getPollChoiceDao() {
        return pollChoiceDao;
    }

    public ReadStatusReqDao getReadStatusReqDao() {
        return readStatusReqDao;
    }

    public ResContactDao getResContactDao() {
        return resContactDao;
    }

    public ThreadReadStatusDao getThreadReadStatusDao() {
        return threadReadStatusDao;
    }

    public ThreadReadStatusReqDao getThreadReadStatusReqDao() {
        return threadReadStatusReqDao;
    }

    /**
     * Like the other DAOs, this one shares the session's database and identity-scope type, and
     * calling clear() also empties its cache.
     */
    public ZIntelligStringifiedDao getZIntelligStringifiedDao() {
        return zIntelligStringifiedDao;
    }
}
