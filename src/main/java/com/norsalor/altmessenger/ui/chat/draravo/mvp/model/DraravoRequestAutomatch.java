/*
 * Request carrying a list of candidate ID strings next to the intent passed to DraravoRequest; the
 * list stays null until set, and the setter stores the caller's list itself rather than a copy.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model;

import java.util.List;

@SuppressWarnings("unused")
public class DraravoRequestAutomatch extends DraravoRequest {

    private List<String> candidateIDList;

    public DraravoRequestAutomatch(String intent) {
        super(intent);
    }

    public List<String> getCandidateIDList() {
        return candidateIDList;
    }

    public void setCandidateIDList(List<String> candidateIDList) {
        this.candidateIDList = candidateIDList;
    }

}
