/*
 * Turns a reply into a FetchTodoIQ by stepping through pull-parser events until the closing query
 * tag. A tks element becomes the task list, eti fills taskId, and a non-empty ct is kept both on
 * the provider and for tasks parsed after it in the same reply. Elements it does not name are
 * skipped without error. Each text field is read by advancing once past its start tag, and the
 * text is kept only when a TEXT event follows.
 */
package app.iq.cctodo;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.todo.model.TaskItem;
import app.util.AppUtils;

public class FetchTodoListIQProvider extends IQProvider {
    /**
     * Holds the last non-empty ct from any reply this instance has parsed. Nothing clears it, so a
     * reply without ct leaves the earlier value in place.
     */
    public String ownerId;
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        boolean done = false;
        FetchTodoIQ statusIQ = new FetchTodoIQ();
        // Scoped to this call, so a ct from an earlier reply never reaches this reply's tasks,
        // even though ownerId may still hold it.
        String replyOwnerId = null;

        // Ends only on an END_TAG named query, in any letter case. END_TAGs of other elements,
        // such as eti or ct, keep the loop going.
        while (!done) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                switch (elementName) {
                    // A second tks in the same reply replaces the earlier list rather than adding
                    // to it, because a fresh list is built and assigned at the end.
                    case "tks": {
                        List<TaskItem> taskItems = new ArrayList<>();
                        boolean endTags = false;
                        // Children of tks other than tk are passed over, and their text and end
                        // tags are ignored until the closing tks.
                        while (!endTags) {
                            int cEvent = parser.next();
                            if (cEvent == XmlPullParser.START_TAG) {
                                if (parser.getName().equalsIgnoreCase("tk")) {
                                    TaskItem taskItem = new TaskItem();
                                    boolean end = false;
                                    // Reads one tk. Each known child sets one field, and a
                                    // repeated child overwrites the earlier value. For <ti>42</ti>
                                    // the switch sees START_TAG ti, next() returns TEXT 42, and
                                    // the following pass sees END_TAG ti, which is not tk, so
                                    // reading continues.
                                    while (!end) {
                                        int dEvent = parser.next();
                                        if (dEvent == XmlPullParser.START_TAG) {
                                            String name = parser.getName();
                                            switch (name) {
                                                case "ti":
                                                    // For an empty child such as <ti/>, next() returns
                                                    // its END_TAG, so the field keeps its default and
                                                    // that END_TAG is consumed here without the tk
                                                    // check.
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.taskId = parser.getText();
                                                    }
                                                    break;
                                                case "un":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.creatorId = parser.getText();
                                                    }
                                                    break;
                                                case "cn":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.creatorName = parser.getText();
                                                    }
                                                    break;
                                                case "tx":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        // Task name text arrives URL-encoded and is decoded
                                                        // here. rm is handled the same way, while every
                                                        // other field in this switch is stored exactly as
                                                        // sent.
                                                        taskItem.taskName = AppUtils.urlDecode(parser.getText());
                                                    }
                                                    break;
                                                case "aj":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.taskAssigneeId = parser.getText();
                                                    }
                                                    break;
                                                case "an":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.taskAssigneeName = parser.getText();
                                                    }
                                                    break;
                                                case "cd":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.completedTime = parser.getText();
                                                    }
                                                    break;
                                                case "sti":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.startTime = parser.getText();
                                                    }
                                                    break;
                                                case "et":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.endTime = parser.getText();
                                                    }
                                                    break;
                                                case "ia":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.status = parser.getText();
                                                    }
                                                    break;
                                                case "rm":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.remark = AppUtils.urlDecode(parser.getText());
                                                    }
                                                    break;
                                            }
                                        } else if (dEvent == XmlPullParser.END_TAG) {
                                            // This is an exact, case-sensitive match, so END_TAGs
                                            // of children like ti or rm do not end the item.
                                            end = parser.getName().equals("tk");
                                        }
                                    }
                                    // currentTime is set only when a ct was already read earlier
                                    // in this reply before tks.
                                    // Otherwise it keeps its default.
                                    if (!TextUtils.isEmpty(replyOwnerId)) {
                                        taskItem.currentTime = replyOwnerId;
                                    }
                                    // Each tk adds one item, even one with no known children,
                                    // whose fields then stay at their defaults.
                                    taskItems.add(taskItem);
                                }
                            } else if (cEvent == XmlPullParser.END_TAG) {
                                endTags = parser.getName().equals("tks");
                            }
                        }
                        statusIQ.tasks = taskItems;
                    }
                    break;

                    // The reply's eti fills taskId, not externalId. An empty or missing eti leaves
                    // taskId null.
                    case "eti":
                        String value = parseText(parser);
                        if (!TextUtils.isEmpty(value)) {
                            statusIQ.taskId = value;
                        }
                        break;

                    // Only a non-empty ct updates both the per-reply value and the provider-wide
                    // ownerId.
                    case "ct":
                        value = parseText(parser);
                        if (!TextUtils.isEmpty(value)) {
                            replyOwnerId = value;
                            this.ownerId = value;
                        }
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                done = parser.getName().equalsIgnoreCase("query");
            }
        }
        return statusIQ;
    }

    /**
     * Reads a text-only element while positioned on its START_TAG. With text, it keeps the text
     * and calls nextTag to land on the element's END_TAG, so the caller's next() moves past it.
     * With no TEXT event it returns an empty string, and the parser already sits on that END_TAG.
     */
    private String parseText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String value = "";
        int next = parser.next();
        if (next == XmlPullParser.TEXT) {
            value = parser.getText();
            parser.nextTag();
        }
        return value;
    }
}
