package app.api.model;

import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.ResGroupMember;

import java.util.ArrayList;

import app.search.BaseView;

/**
 * Screen contract for the paged, searchable member list of one group. MemberSearchPresenter
 * reads getJid for its requests and hands each page to showMembers.
 */
public interface MemberSearchView extends BaseView {

    void setCanReply(boolean canPaginate);

    void onMemberAdded(ResGroupMember member);

    void onMemberRemoved(ResGroupMember member);

    void onMemberPromoted(ResGroupMember member);

    void onMemberDemoted(ResGroupMember member);

    void showError(String errorMessage);

    void showLoading();

    void hideLoading();

    String getJid();

    String getGroupJid();

    void showMembers(ArrayList<ResGroupMember> groupMembers);

    void showContact(ContactDetail userContact);
}
