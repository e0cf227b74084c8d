/*
 * Searches chat summaries by a case-insensitive substring match of the query. Only fields enabled
 * in UserConfigManager.allowedDomains are searched: name under NAME, forwardName under EMPLOYEEID
 * and previewText under EMAIL. Each match is copied before it is added, and with limited set the
 * search stops at four results.
 */
package app.chat.query;

import android.text.TextUtils;

import app.chat.history.ChatHistory;
import app.config.UserConfigManager;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class ContactSearchTask implements Function<ArrayList<ChatHistory>, ArrayList<ChatHistory>> {
    /**
     * Both this and each field are lowercased before the substring test; it must be non-null
     * whenever an enabled field is non-empty, because toLowerCase is called on it.
     */
    public final String query;

    public final boolean limited;

    @Override
    public final ArrayList<ChatHistory> apply(ArrayList<ChatHistory> list) throws CloneNotSupportedException {
        ArrayList<ChatHistory> result = new ArrayList<ChatHistory>();

        // A null or empty input returns an empty list.
        if (list != null && list.size() > 0) {
            for (ChatHistory chatHistory : list) {
                String name = chatHistory.name;

                String message = chatHistory.previewText;

                String employeeId = chatHistory.forwardName;

                boolean nameFlag = false;
                boolean employeeIdFlag = false;
                boolean emailFlag = false;

                // Only the configured fields take part in the search
                for (String s : UserConfigManager.allowedDomains) {
                    if (s.equals("NAME")) {
                        nameFlag = true;
                    }
                    if (s.equals("EMPLOYEEID")) {
                        employeeIdFlag = true;
                    }
                    if (s.equals("EMAIL")) {
                        emailFlag = true;
                    }

                }

                // The three checks are chained with else-if, so an entry that matches several
                // fields is added once; with query "an" and name "Ann", the name check adds it and
                // the other fields are not tested.
                if (nameFlag && !TextUtils.isEmpty(name) && name.toLowerCase().contains(query.toLowerCase())) {
                    result.add(chatHistory.copy());

                    // With limited set, the list is returned as soon as it holds four entries; if
                    // six entries match, only the first four in input order come back.
                    if (limited && result.size() == 4) {
                        return result;
                    }
                } else if (employeeIdFlag && (!TextUtils.isEmpty(employeeId) && employeeId.toLowerCase().contains(query.toLowerCase()))) {
                    result.add(chatHistory.copy());

                    if (limited && result.size() == 4) {
                        return result;
                    }
                } else if (emailFlag && (!TextUtils.isEmpty(message) && message.toLowerCase().contains(query.toLowerCase()))) {
                    result.add(chatHistory.copy());

                    if (limited && result.size() == 4) {
                        return result;
                    }
                }
            }
        }

        return result;
    }

    public ContactSearchTask(String query, boolean limited) {
        this.query = query;
        this.limited = limited;
    }
}
