package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

public class IndGroupAdapter$ToDoViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder so that unbind can reach it; null means the bindings are already
   * cleared.
   */
  public IndGroupAdapter.ToDoViewHolder target;

  public IndGroupAdapter$ToDoViewHolder_ViewBinding(IndGroupAdapter.ToDoViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the row layout has no view with this id, and castView throws if
    // the view found is not of the stated class. A layout that drops or retypes any view here
    // therefore fails when the holder is built.
    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    target.assigneTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_view_assigne, "field 'assigneTextView'"), R.id.text_view_assigne, "field 'assigneTextView'", TextView.class);
    // The layout must use a ClickPreventableTextView for text_view_title, because the cast checks
    // for that class.
    target.titleTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_view_title, "field 'titleTextView'"), R.id.text_view_title, "field 'titleTextView'", ClickPreventableTextView.class);
    target.nameTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_view_name, "field 'nameTextView'"), R.id.text_view_name, "field 'nameTextView'", TextView.class);
    target.dateTexView = Utils.castView(Utils.findRequiredView(source, R.id.text_view_date, "field 'dateTexView'"), R.id.text_view_date, "field 'dateTexView'", TextView.class);
    // verticalLine, ivMsgStatus and layoutView are required lookups kept only in locals. Their ids
    // must still exist in the layout even though the holder gets no field for them.
    View verticalLine =
        Utils.findRequiredView(source, R.id.verticalLine, "field 'verticalLine'");
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    ImageView ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    LinearLayout layoutView = Utils.castView(Utils.findRequiredView(source, R.id.layout_view, "field 'layoutView'"), R.id.layout_view, "field 'layoutView'", LinearLayout.class);
    target.taskStatus = Utils.castView(Utils.findRequiredView(source, R.id.text_view_task_status, "field 'taskStatus'"), R.id.text_view_task_status, "field 'taskStatus'", TextView.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
  }

  @Override
  public void unbind() {
    IndGroupAdapter.ToDoViewHolder target = this.target;
    // target is cleared before the fields are, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.assigneTextView = null;
    target.titleTextView = null;
    target.nameTextView = null;
    target.dateTexView = null;
    target.tvSeenTime = null;
    target.taskStatus = null;
    target.viewTopSpace = null;
  }
}
