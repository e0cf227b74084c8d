/*
 * Shows a single kind of row for a whole list. The constructor's viewType picks list rows for 1 or
 * footer quote rows for 2. onCreateViewHolder switches on that stored value, and onBindViewHolder
 * hands the position to the holder, which reads its entry from the outer items list. Each holder
 * fills its annotated fields through ButterKnife when created and sets its texts on each bind.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMOTDListItem;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMOTDQuoteItem;

import app.search.BaseViewHolder;
import app.util2.TextHelpers;

import java.util.List;

public class DraravoMOTDAdapters extends RecyclerView.Adapter {
   public int viewType = 0;
   public List<?> items = null;

   public DraravoMOTDAdapters(int viewType, List items) {
      this.items = items;
      this.viewType = viewType;
   }

   @Override
   public int getItemCount() {
      // items is used as given to the constructor, so a null list makes this call throw.
      return this.items.size();
   }

   /**
    * Each holder built here extends BaseViewHolder, so the cast holds and the holder does all the
    * binding.
    */
   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((BaseViewHolder)holder).bind(position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Switches on the field set in the constructor, not on the viewType argument, so every row
      // gets the same layout. For example, an adapter built with 1 inflates the list item layout
      // at every position. A value other than 1 or 2 returns null.
      switch(this.viewType) {
      case 1:
         return new DraravoMOTDAdapters.MOTDListViewHolder(TextHelpers.inflateFromGroup(parent, R.layout.bot_draravo_motd_list_item, parent, false));
      case 2:
         return new DraravoMOTDAdapters.MOTDFooter1ViewHolder(TextHelpers.inflateFromGroup(parent, R.layout.bot_draravo_motd_footer1_item, parent, false));
      default:
         return null;
      }
   }

   public class MOTDFooter1ViewHolder extends BaseViewHolder {
      @BindView(R.id.tvDraravoMOTDFooter1Text)
      public TextView tvDraravoMOTDFooter1Text;
      @BindView(R.id.tvDraravoMOTDFooter1Title)
      public TextView tvDraravoMOTDFooter1Title;

      public MOTDFooter1ViewHolder(View itemView) {
         super(itemView);
         // Fills the @BindView fields through the generated _ViewBinding class. The Unbinder it
         // returns is not kept.
         ButterKnife.bind(this, itemView);
      }

      @Override
      public void bind(int position) {
         // The cast requires every entry to be a DraravoMOTDQuoteItem when viewType is 2.
         DraravoMOTDQuoteItem bo = (DraravoMOTDQuoteItem)DraravoMOTDAdapters.this.items.get(position);
         this.tvDraravoMOTDFooter1Title.setText(bo.getTitle());
         this.tvDraravoMOTDFooter1Text.setText(bo.getDescription());
      }
   }

   public class MOTDListViewHolder extends BaseViewHolder {
      @BindView(R.id.bottom_separator)
      public View bottom_separator;
      @BindView(R.id.tvDraravoMOTDListItemTime)
      public TextView tvDraravoOutlookMeetingTimeTime;
      @BindView(R.id.tvDraravoMOTDListItemTitle)
      public TextView tvDraravoOutlookMeetingTimeTitle;

      public MOTDListViewHolder(View itemView) {
         super(itemView);
         ButterKnife.bind(this, itemView);
      }

      @Override
      public void bind(int position) {
         // The cast requires every entry to be a DraravoMOTDListItem when viewType is 1. A null
         // entry passes the cast and is handled by the check below.
         DraravoMOTDListItem bo = (DraravoMOTDListItem)DraravoMOTDAdapters.this.items.get(position);
         // Reset to visible first, because a recycled holder may still have GONE from an earlier
         // item.
         this.bottom_separator.setVisibility(View.VISIBLE);
         if (bo != null) {
            this.tvDraravoOutlookMeetingTimeTitle.setText(bo.getTitle());
            this.tvDraravoOutlookMeetingTimeTime.setText(bo.getDescription());
            // The separator is hidden only when the item says so. A null item leaves it visible
            // and keeps whatever texts the views already had.
            if (!bo.showSeparator()) {
               this.bottom_separator.setVisibility(View.GONE);
            }
         }

      }
   }
}
