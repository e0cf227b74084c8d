/*
 * Parses a reply into a ReportTodoIQ by reading only tks elements and skipping every other
 * top-level element, so the returned IQ's taskId stays null. Parsing ends at an END_TAG named
 * query, in any letter case.
 */
package app.iq.cctodo;

import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import app.todo.model.TaskItem;
import app.util.AppUtils;

public class TodoStatusIQProvider extends IQProvider {

    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        // Its constructor supplies an empty tasks list, which the tks branch appends to directly
        // instead of replacing.
        ReportTodoIQ iq = new ReportTodoIQ();
        boolean done = false;
        while (!done) {

            int event = parser.next();
            if(event == XmlPullParser.START_TAG) {
                // If tks appears more than once, items from every occurrence collect in the same
                // list, unlike the providers that assign a fresh list.
                if("tks".equals(parser.getName())) {
                    // Creates one TaskItem per tk, holding only the editor name and JID, the
                    // remark and the remark time. A tk with none of these still yields an empty
                    // item. The items go into the returned IQ's tasks.
                    List<TaskItem> taskItems = iq.tasks;

                    boolean endTags = false;
                    while (!endTags) {
                        int cEvent = parser.next();
                        if (cEvent == XmlPullParser.START_TAG) {
                            if (parser.getName().equalsIgnoreCase("tk")) {
                                TaskItem taskItem = new TaskItem();
                                boolean end = false;
                                // Each known child gives one START_TAG, an optional TEXT read in
                                // the switch, then an END_TAG that the next pass sees. A repeated
                                // child overwrites the earlier value, and an empty child leaves
                                // its field unset.
                                while (!end) {
                                    int dEvent = parser.next();
                                    if (dEvent == XmlPullParser.START_TAG) {
                                        switch (parser.getName()) {
                                            case "en":
                                                if (parser.next() == XmlPullParser.TEXT) {
                                                    taskItem.editorName = parser.getText();
                                                }
                                                break;
                                            case "ej":
                                                if (parser.next() == XmlPullParser.TEXT) {
                                                    taskItem.editorJid = parser.getText();
                                                }
                                                break;
                                            case "rm":
                                                if (parser.next() == XmlPullParser.TEXT) {
                                                    // The remark arrives URL-encoded and is decoded
                                                    // here; en, ej and rt are kept raw.
                                                    taskItem.remark = AppUtils.urlDecode(parser.getText());
                                                }
                                                break;
                                            case "rt":
                                                if (parser.next() == XmlPullParser.TEXT) {
                                                    taskItem.remarkTime = parser.getText();
                                                }
                                                break;
                                        }
                                    } else if(dEvent == XmlPullParser.END_TAG) {
                                        // This is a case-sensitive match, so END_TAGs of en, ej,
                                        // rm or rt do not end the item.
                                        end = parser.getName().equals("tk");
                                    }
                                }
                                taskItems.add(taskItem);
                            }
                        } else if (cEvent == XmlPullParser.END_TAG) {
                            // Ends the tks scan, and the outer loop then resumes looking for more
                            // tks or the closing query.
                            endTags = parser.getName().equals("tks");
                        }
                    }
                }

            } else if(event == XmlPullParser.END_TAG) {
                // Tags other than tks, and their text, are passed over until this query END_TAG.
                done = parser.getName().equalsIgnoreCase("query");
            }
        }
        return iq;
    }
}
