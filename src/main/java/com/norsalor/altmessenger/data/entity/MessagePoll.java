/*
 * Describes a poll: its status, vote limit, selected options, expiry, vote count and creator flag,
 * plus display data such as question, color and group. MessagePollDao stores only the nine values
 * taken by the full constructor. question, colorCode, choices, groupJid, groupName,
 * initiatedAndExpiryTimeDifference and isVoteAnonymouslyChecked live only in memory and are lost
 * when a poll is reloaded. Once the DAO attaches the object, it holds a DaoSession. getChoices
 * uses that session to load choices lazily, and delete, refresh and update need it; without it
 * they throw DaoException.
 */
package com.norsalor.altmessenger.data.entity;

import com.norsalor.altmessenger.enums.PollStatus;

import app.util2.TextHelpers;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class MessagePoll {
    private Long pollId;
    private boolean isSubmitted;
    private int limit;
    /**
     * This default holds only for the no-argument constructor; the full constructor overwrites it
     * with the stored value.
     */
    private int status = PollStatus.OPEN.getVal();
    private String question;
    private String pollStanzaId;
    private String colorCode;
    /**
     * The DAO stores this as JSON text in one column; null means nothing was saved.
     */
    private List<Integer> selectedOptionIds;
    /**
     * Null means not loaded yet, and getChoices queries only on null, so an empty list is kept and
     * not requeried.
     */
    private List<PollChoice> choices;
    private Long expiryTime;
    private boolean isCreator;
    private int totalVoteCount;
    private Long initiatedAndExpiryTimeDifference;
    private String groupJid;
    private String groupName;

    private boolean isVoteAnonymouslyChecked = false;

    /**
     * Transient so neither is serialized; __setDaoSession always sets both together.
     */
    private transient DaoSession daoSession;
    private transient MessagePollDao myDao;
    /**
     * Parameter order matches the column order that MessagePollDao.readEntity reads.
     */
    public MessagePoll(Long pollId, boolean isSubmitted, int limit, int status, String pollStanzaId,
                       List<Integer> selectedOptionIds, Long expiryTime, boolean isCreator,
                       int totalVoteCount) {
        this.pollId = pollId;
        this.isSubmitted = isSubmitted;
        this.limit = limit;
        this.status = status;
        this.pollStanzaId = pollStanzaId;
        this.selectedOptionIds = selectedOptionIds;
        this.expiryTime = expiryTime;
        this.isCreator = isCreator;
        this.totalVoteCount = totalVoteCount;
    }
    public MessagePoll() {
    }
    public Long getPollId() {
        return this.pollId;
    }
    public void setPollId(Long pollId) {
        this.pollId = pollId;
    }
    public boolean getIsSubmitted() {
        return this.isSubmitted;
    }
    public void setIsSubmitted(boolean isSubmitted) {
        this.isSubmitted = isSubmitted;
    }
    public int getLimit() {
        return this.limit;
    }
    public void setLimit(int limit) {
        this.limit = limit;
    }
    public int getStatus() {
        return this.status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getPollStanzaId() {
        return this.pollStanzaId;
    }

    public void setPollStanzaId(String pollStanzaId) {
        this.pollStanzaId = pollStanzaId;
    }

    public List<Integer> getSelectedOptionIds() {
        return this.selectedOptionIds;
    }

    public void setSelectedOptionIds(List<Integer> selectedOptionIds) {
        this.selectedOptionIds = selectedOptionIds;
    }

    public Long getExpiryTime() {
        return this.expiryTime;
    }

    public void setExpiryTime(Long expiryTime) {
        this.expiryTime = expiryTime;
    }

    /**
     * isCreator and getIsCreator read the same field, and setCreator and setIsCreator write it;
     * the isSubmitted and getIsSubmitted pair works the same way.
     */
    public boolean isCreator() {
        return this.isCreator;
    }

    public boolean getIsCreator() {
        return this.isCreator;
    }

    public void setIsCreator(boolean isCreator) {
        this.isCreator = isCreator;
    }

    public void setCreator(boolean isCreator) {
        this.isCreator = isCreator;
    }

    public int getTotalVoteCount() {
        return this.totalVoteCount;
    }

    public void setTotalVoteCount(int totalVoteCount) {
        this.totalVoteCount = totalVoteCount;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<PollChoice> getChoices() {
        // The first check runs without a lock, so calls after the first load skip synchronization.
        if (choices == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads the choices for the current pollId through PollChoiceDao.
            PollChoiceDao targetDao = daoSession.getPollChoiceDao();
            List<PollChoice> choicesNew = targetDao._queryMessagePoll_Choices(pollId);
            // The query runs outside the lock, so two threads can both query. The recheck keeps
            // whichever list was stored first, and both callers return that stored list.
            synchronized (this) {
                if (choices == null) {
                    choices = choicesNew;
                }
            }
        }
        return choices;
    }

    public void setChoices(List<PollChoice> choices) {
        this.choices = choices;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetChoices() {
        // The next getChoices call queries the database again, and that call needs an attached
        // session.
        choices = null;
    }

    public Long getInitiatedAndExpiryTimeDifference() {
        return initiatedAndExpiryTimeDifference;
    }

    public void setInitiatedAndExpiryTimeDifference(Long initiatedAndExpiryTimeDifference) {
        this.initiatedAndExpiryTimeDifference = initiatedAndExpiryTimeDifference;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    public String getGroupJid() {
        return groupJid;
    }

    public void setGroupJid(String groupJid) {
        this.groupJid = groupJid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public boolean isVoteAnonymouslyChecked() {
        return isVoteAnonymouslyChecked;
    }

    public void setVoteAnonymouslyChecked(boolean voteAnonymouslyChecked) {
        isVoteAnonymouslyChecked = voteAnonymouslyChecked;
    }

    @Override
    public String toString() {
        StringBuilder builder = TextHelpers.newBuilderFromString("MessagePoll{");
        builder.append("pollId=").append(pollId)
                .append(", isSubmitted=").append(isSubmitted)
                .append(", limit=").append(limit)
                .append(", status=").append(status)
                .append(", question='");
        TextHelpers.appendWithChar(builder, question, '\'', ", pollStanzaId='");
        TextHelpers.appendWithChar(builder, pollStanzaId, '\'', ", colorCode='");
        TextHelpers.appendWithChar(builder, colorCode, '\'', ", selectedOptionIds=");
        // Reads the choices field directly rather than calling getChoices. Printing therefore
        // never triggers a query, and it shows null before the first load.
        builder.append(selectedOptionIds)
                .append(", choices=").append(choices)
                .append(", expiryTime=").append(expiryTime)
                .append(", isCreator=").append(isCreator)
                .append(", totalVoteCount=").append(totalVoteCount)
                .append(", groupName='");
        TextHelpers.appendWithChar(builder, groupName, '\'', ", initiatedAndExpiryTimeDifference=");
        return builder.append(initiatedAndExpiryTimeDifference)
                .append('}')
                .toString();
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a poll created with new and never inserted or
        // loaded through the DAO stays detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity.
        myDao = daoSession != null ? daoSession.getMessagePollDao() : null;
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the nine stored fields from the database; fields kept only in memory keep their
        // current values.
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes only the mapped columns, so changes to question, groupName and the other unmapped
        // fields are not saved.
        myDao.update(this);
    }
}
