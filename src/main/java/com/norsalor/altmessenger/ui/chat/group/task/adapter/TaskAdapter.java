/*
 * Shows task items in a RecyclerView, one row per TaskItem, each inflated from item_task and
 * filled by the inner ViewHolder's bind. The adapter holds the shared list, current user, domain
 * and filterType, and bind reads them for every row. filterType decides whether a row's day header
 * comes from the end time (1, 3) or the completion time (2, 4). A header is hidden when the row
 * above has the same label, so only runs of adjacent rows share one header. Row clicks go to the
 * supplied ItemClickListener with the adapter position.
 */
package com.norsalor.altmessenger.ui.chat.group.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;

import app.search.BaseViewHolder;
import app.todo.model.TaskItem;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter {
    public ArrayList<TaskItem> tasks;
    public Context context;
    public String currentUser;
    public int filterType;
    public String domain;

    public ItemClickListener listener;

    /**
     * tasks is kept by reference, so changes the caller makes to that list show up on the next
     * bind.
     */
    public TaskAdapter(Context context, ArrayList<TaskItem> tasks, String currentUser, String domain, boolean AdminTask, int filterType, ItemClickListener listeners) {
        this.context = context;
        this.tasks = tasks;
        this.currentUser = currentUser;
        this.domain = domain;
        this.filterType = filterType;
        this.listener = listeners;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        if (tasks == null) {
            return 0;
        }
        return tasks.size();
    }

    /**
     * Every holder comes from onCreateViewHolder as a ViewHolder, so the cast holds and the work
     * is passed to its bind.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int i) {
        ((BaseViewHolder) viewHolder).bind(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
        View view = TextHelpers.inflateFromGroup(viewGroup, R.layout.item_task, viewGroup, false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tvDate)
        public TextView tvDate;
        @BindView(R.id.tvTaskAssignedBy)
        public TextView tvTaskAssignedBy;
        @BindView(R.id.tvOverdue)
        public TextView tvOverdue;
        @BindView(R.id.tvRemark)
        public TextView tvRemark;
        @BindView(R.id.tvGroupName)
        public TextView tvGroupName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through TaskAdapter$ViewHolder_ViewBinding; this must run
            // before bind uses them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed, and the listener gets that value unchanged.
                listener.onItemClicked(view, getAdapterPosition());
            }

            @Override
            public void bind ( final int i){

                // Reads the adapter's shared list, so i must be a valid index into tasks.
                TaskItem taskItem = tasks.get(i);

                String taskAssignedTo = taskItem.taskAssigneeId,
                        endTime = taskItem.endTime, taskCompletedTime = taskItem.completedTime,
                        remarks = taskItem.taskName,
                        status = taskItem.status,
                        currTime = taskItem.currentTime;

                // A bare assignee id gets "@" and the domain appended, for example "u1" with
                // domain "dom" becomes "u1@dom". An id that already contains the domain is kept,
                // so the check against currentUser below compares full ids.
                if (!TextUtils.isEmpty(taskAssignedTo))
                    taskAssignedTo = taskAssignedTo.contains(domain) ? taskItem.taskAssigneeId :
                            TextHelpers.concatToBuilder(taskAssignedTo, "@").append(domain).toString();

                // An empty or null remark clears the text; otherwise surrounding whitespace is
                // trimmed.
                if (!TextUtils.isEmpty(remarks))
                    tvRemark.setText(remarks.trim());
                else
                    tvRemark.setText("");

                // For any other filterType, tvDate and tvOverdue keep whatever a previous row set
                // on the recycled view.
                switch (filterType) {

                    // filters grouped by end time
                    case 1:
                    case 3:

                        if (!TextUtils.isEmpty(endTime)) {
                            // endTime must be a numeric string of epoch time, or Long.parseLong
                            // throws NumberFormatException.
                            tvDate.setText(AppUtils.formatDayRelative(Long.parseLong(endTime)));
                            // The first row always shows its header, and each later row compares
                            // its day label with the row above.
                            if (i == 0) {
                                tvDate.setVisibility(View.VISIBLE);
                            } else {
                                // A previous row without an endTime shows no header, so this
                                // row shows its own; a set one must be a numeric string.
                                if (!TextUtils.isEmpty(tasks.get(i - 1).endTime) && AppUtils.formatDayRelative(Long.parseLong(endTime)).equalsIgnoreCase(AppUtils.formatDayRelative(Long.parseLong(tasks.get(i - 1).endTime)))) {
                                    tvDate.setVisibility(View.GONE);
                                } else {
                                    tvDate.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            tvDate.setText("");
                            tvDate.setVisibility(View.GONE);
                        }

                        // Hidden first because holders are reused; it is shown again only when
                        // this task is overdue.
                        tvOverdue.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(currTime) && !TextUtils.isEmpty(endTime)) {
                            long timeDifference = Long.parseLong(currTime) - Long.parseLong(endTime);

                            // A positive difference means currTime is past endTime. For example,
                            // currTime 1000 and endTime 400 give 600, which marks the task overdue
                            // unless its status is "3", "4" or "5".
                            if (timeDifference > 0 && !status.equalsIgnoreCase("5")
                                    && !status.equalsIgnoreCase("4") && !status.equalsIgnoreCase("3")) {
                                tvOverdue.setVisibility(View.VISIBLE);
                            }
                        }

                        break;

                    // filters grouped by completion time
                    case 2:
                    case 4:

                        if (!TextUtils.isEmpty(taskCompletedTime)) {

                            long messageTimeMillis = Long.parseLong(taskCompletedTime);

                            tvDate.setVisibility(View.VISIBLE);
                            tvDate.setText(AppUtils.formatDateLabel(messageTimeMillis));

                            if (i == 0) {
                                tvDate.setVisibility(View.VISIBLE);
                            } else {
                                // The previous row's completedTime is parsed without an empty
                                // check, so it must be numeric whenever this row has one.
                                if (AppUtils.formatDateLabel(Long.parseLong(taskCompletedTime))
                                        .equalsIgnoreCase(AppUtils.formatDateLabel(Long.parseLong(tasks.get(i - 1).completedTime)))) {
                                    tvDate.setVisibility(View.GONE);
                                } else {
                                    tvDate.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        break;
                }

                if (!TextUtils.isEmpty(taskAssignedTo)) {

                    // Matching ignores case. When the assignee is the current user, the row names
                    // the creator; otherwise it names the assignee.
                    if (taskAssignedTo.equalsIgnoreCase(currentUser)) {
                        tvTaskAssignedBy.setText(context.getString(R.string.task_by,taskItem.creatorName));
                    } else {
                        tvTaskAssignedBy.setText(context.getString(R.string.task_to,taskItem.taskAssigneeName));
                    }

                } else {
                    tvTaskAssignedBy.setText("");
                }

                String groupName = taskItem.groupName;
                // A blank group name removes the view from the layout rather than leaving an empty
                // line.
                if (AppUtils.isNotBlank(groupName)) {
                    tvGroupName.setVisibility(View.VISIBLE);
                    tvGroupName.setText(groupName);
                } else {
                    tvGroupName.setVisibility(View.GONE);
                }
            }
        }


}
