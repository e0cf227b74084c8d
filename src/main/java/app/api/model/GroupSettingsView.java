package app.api.model;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.ResGroupMember;

import java.util.ArrayList;

import app.search.BaseView;

/**
 * Screen contract for a group's profile and settings, driven by GroupSettingsPresenter and its
 * observers. getJid, getGroupJid and getName are read when the presenter builds its requests.
 */
public interface GroupSettingsView extends BaseView {

    void showGroupName(String value);

    void showTaskCount(long value);

    void showTaggedMessageCount(long value);

    void showMuteUntil(long value);

    String getGroupName();

    void removeMessages(ArrayList<String> messages);

    void setFavorite(boolean isFavorite, boolean initiate);

    String getDomainName();

    String getName();

    String getJid();

    String getGroupJid();

    void showGroupString(String name);

    void onMessagesCleared();

    /**
     * Called by MemberAddedObserver, MemberRemovedObserver and MemberPromotedObserver only when the
     * result is true.
     */
    void onMemberAdded(String jid);

    void onMemberRemoved(String jid);

    void onMemberPromoted(String jid);

    void showError(String errorMessage);

    void showGroupId(String objective);

    void showMembers(ArrayList<ResGroupMember> members);

    void showMessages(ArrayList<ChatMessage> messages);

    void showCount(int count);

    void showPage(int count);

    void showLoading();

    void showContact(ContactDetail contactDetail);
}
