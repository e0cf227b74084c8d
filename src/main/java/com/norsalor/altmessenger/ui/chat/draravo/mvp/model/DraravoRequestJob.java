/*
 * Request that adds a single jobCode string to the intent handed to the DraravoRequest
 * constructor; jobCode stays null until setJobCode runs.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model;

@SuppressWarnings("unused")
public class DraravoRequestJob extends DraravoRequest {
    private String jobCode;

    public DraravoRequestJob(String intent) {
        super(intent);
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }
}
