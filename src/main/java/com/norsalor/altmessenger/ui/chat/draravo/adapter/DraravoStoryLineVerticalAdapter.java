/*
 * Shows a vertical list of story-line items. Each row has a label, an icon loaded by Glide and a
 * top bar. Every row uses one layout, and onBindViewHolder passes the position to the holder,
 * which reads the item from the outer storyLineItems. The holder reads the adapter's fields
 * directly and also exposes the adapter through a field. Each holder attaches a
 * StoryLineClickListener built from the holder itself.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoStoryLine;

import app.draravo.adapter.listener.StoryLineClickListener;
import app.search.BaseViewHolder;
import app.ui.listener.TagSpanListener;
import app.util2.TextHelpers;

import java.util.ArrayList;

public class DraravoStoryLineVerticalAdapter extends RecyclerView.Adapter {
   public final ArrayList<DraravoStoryLine.DraravoStoryLineItem> storyLineItems;
   public final TagSpanListener eventHandler;
   public final int layoutMode;
   public final boolean hideFirstTopBar;
   public final String title;
   public final String subtitle;
   public String selectedItemId;

   /**
    * The list is assigned as given, not copied, so getItemCount and bind see any later changes
    * made to that same list.
    */
   public DraravoStoryLineVerticalAdapter(int layoutMode, TagSpanListener evHandler, ArrayList<DraravoStoryLine.DraravoStoryLineItem> storyLineItems, Context context, boolean hideFirstTopBar, String title, String subtitle, String selectedItemId) {
      this.layoutMode = layoutMode;
      this.eventHandler = evHandler;
      this.storyLineItems = storyLineItems;
      this.hideFirstTopBar = hideFirstTopBar;
      this.title = title;
      this.subtitle = subtitle;
      this.selectedItemId = selectedItemId;
   }

   @Override
   public int getItemCount() {
      return this.storyLineItems.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((BaseViewHolder)holder).bind(position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The viewType argument is ignored, so every row inflates the same list-item layout.
      return new DraravoStoryLineVerticalAdapter.StoryLineHolder(TextHelpers.inflateFromGroup(parent, R.layout.bot_draravo_story_line_list_item, parent, false));
   }

   public class StoryLineHolder extends BaseViewHolder {
      /**
       * Exposes the enclosing adapter as a field, so code that receives only the holder can reach
       * it.
       */
      public final DraravoStoryLineVerticalAdapter adapter = DraravoStoryLineVerticalAdapter.this;
      @BindView(R.id.ivSLItem)
      public ImageView ivSLItem;
      @BindView(R.id.viewDraravoSLItemTopBar)
      public View topBar;
      @BindView(R.id.tvSLItem)
      public TextView tvSLItem;

      public StoryLineHolder(View itemView) {
         super(itemView);
         ButterKnife.bind(this, itemView);
         // One listener is created per holder, at construction. It receives the holder rather than
         // a position.
         itemView.setOnClickListener(new StoryLineClickListener(this));
      }

      @Override
      public void bind(int position) {
         // Set to visible before the check, because a recycled holder may still carry GONE from
         // position 0. For example, with hideFirstTopBar true, position 0 hides the bar and
         // position 1 shows it.
         this.topBar.setVisibility(View.VISIBLE);
         if (position == 0 && DraravoStoryLineVerticalAdapter.this.hideFirstTopBar) {
            this.topBar.setVisibility(View.GONE);
         }

         // get throws if position is outside storyLineItems, so the list must not shrink without
         // the adapter being told.
         DraravoStoryLine.DraravoStoryLineItem slItem = DraravoStoryLineVerticalAdapter.this.storyLineItems.get(position);
         this.tvSLItem.setText(slItem.getLabel());
         // Load the item's icon with a placeholder image.
         RequestManager requestManager = Glide.with(this.ivSLItem.getContext());
         String iconUrlStr = slItem.getIconUrlStr();
         RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
         requestBuilder.load(iconUrlStr);
         // The placeholder is shown in ivSLItem until the icon from iconUrlStr has loaded.
         requestBuilder.apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(this.ivSLItem);
      }
   }
}
