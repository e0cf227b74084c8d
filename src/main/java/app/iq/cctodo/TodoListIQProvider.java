/*
 * Turns a reply into a FollowUpTodoIQ by stepping through pull-parser events until the closing
 * query tag. A tks element becomes the task list, and each tk also carries its gn and gj values.
 * eti fills externalRef, and a non-empty ct is stored on the provider and copied to tasks read
 * after it in the same reply. Unnamed elements are skipped, and a text field is kept only when a
 * TEXT event directly follows its start tag.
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

public class TodoListIQProvider extends IQProvider {
    /**
     * Keeps the last non-empty ct this instance saw across all its parse calls. Nothing resets it,
     * so a reply lacking ct leaves the old value.
     */
    public String ownerId;
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        boolean done = false;
        FollowUpTodoIQ statusIQ = new FollowUpTodoIQ();
        // Lives only for this call, so no ct from an earlier reply can reach this reply's tasks.
        String replyTime = null;

        // Runs until an END_TAG named query, in any letter case. END_TAGs left by parseText for
        // eti or ct do not stop it.
        while (!done) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                switch (elementName) {
                    // If tks appears twice, the later list replaces the earlier one in
                    // statusIQ.tasks, since each pass builds a fresh list.
                    case "tks": {
                        List<TaskItem> taskItems = new ArrayList<>();
                        boolean endTags = false;
                        // Only tk children create items. Any other child and its text are passed
                        // over until the closing tks.
                        while (!endTags) {
                            int cEvent = parser.next();
                            if (cEvent == XmlPullParser.START_TAG) {
                                if (parser.getName().equalsIgnoreCase("tk")) {
                                    TaskItem taskItem = new TaskItem();
                                    boolean end = false;
                                    // Reads one tk. Each known child is a START_TAG, then at most
                                    // one TEXT taken by the switch, then its END_TAG. The next
                                    // pass sees that END_TAG and ignores it because it is not tk.
                                    // A repeated child overwrites the earlier value.
                                    while (!end) {
                                        int dEvent = parser.next();
                                        if (dEvent == XmlPullParser.START_TAG) {
                                            String name = parser.getName();
                                            switch (name) {
                                                case "ti":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.taskId = parser.getText();
                                                    }
                                                    break;
                                                case "un":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.creatorId = parser.getText();
                                                    }
                                                    break;
                                                // gn text is URL-decoded like tx and rm, while gj
                                                // and the other fields are stored raw. An empty
                                                // <gn/> leaves groupName at its default.
                                                case "gn":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.groupName = AppUtils.urlDecode(parser.getText());
                                                    }
                                                    break;
                                                case "gj":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.groupId = parser.getText();
                                                    }
                                                    break;
                                                case "cn":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        taskItem.creatorName = parser.getText();
                                                    }
                                                    break;
                                                case "tx":
                                                    if (parser.next() == XmlPullParser.TEXT) {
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
                                            // This is a case-sensitive match on tk, so closing
                                            // tags of the children, including unknown ones, keep
                                            // the loop going.
                                            end = parser.getName().equals("tk");
                                        }
                                    }
                                    // Only tasks read after a ct element in this reply get this
                                    // value. An empty or missing
                                    // ct leaves currentTime untouched.
                                    if (!TextUtils.isEmpty(replyTime)) {
                                        taskItem.currentTime = replyTime;
                                    }
                                    // Every tk adds one item, including one without any known
                                    // child, so the list holds one entry per tk start tag inside
                                    // tks.
                                    taskItems.add(taskItem);
                                }
                            } else if (cEvent == XmlPullParser.END_TAG) {
                                endTags = parser.getName().equals("tks");
                            }
                        }
                        statusIQ.tasks = taskItems;
                    }
                    break;

                    // The reply's eti goes to externalRef, not externalId, and only when it is
                    // non-empty; otherwise externalRef stays null.
                    case "eti":
                        String value = parseText(parser);
                        if (!TextUtils.isEmpty(value)) {
                            statusIQ.externalRef = value;
                        }
                        break;

                    // A non-empty ct sets both the provider-wide ownerId and the per-reply value
                    // that later tasks receive.
                    case "ct":
                        value = parseText(parser);
                        if (!TextUtils.isEmpty(value)) {
                            this.ownerId = value;
                            replyTime = value;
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
     * Reads a text-only element, starting on its START_TAG. next() yields either TEXT, which is
     * kept before nextTag moves to the END_TAG, or the END_TAG itself for an empty element, which
     * gives an empty string. Either way the parser ends on that END_TAG, so the outer next() steps
     * past it.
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
