/*
 * Adapts a list of contact details to a RecyclerView that shows at most eight cells, each with an
 * avatar and a name. onCreateViewHolder inflates the item layout into an inner ViewHolder, and
 * onBindViewHolder hands the position to that holder. The holder is an inner class, so it reads
 * the adapter's list, typeface and click listener directly.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.favorites;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ContactDetail;

import de.hdodenhof.circleimageview.CircleImageView;

import app.search.BaseViewHolder;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;

import java.util.List;

public class FavoriteAdapter extends
    RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public List<ContactDetail> contacts;
  public ItemClickListener clickListener;

  public Typeface typeface;

  public FavoriteAdapter(List<ContactDetail> contacts, ItemClickListener clickListener,
      Typeface typeface) {
    this.contacts = contacts;
    this.clickListener = clickListener;
    this.typeface = typeface;
  }

  @Override
  public int getItemCount() {
    // Caps the count at eight. A list of 11 contacts shows 8 cells, a list of 5 shows 5, and a
    // null list shows none.
    if (contacts != null) {
      if (contacts.size() > 8) {
        return 8;
      } else {
        return contacts.size();
      }
    } else {
      return 0;
    }
  }

  /**
   * The cast holds because onCreateViewHolder only returns ViewHolder, which is a BaseViewHolder
   * subclass.
   */
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
    ((BaseViewHolder) holder).bind(i);
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
      int i) {
    View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_favorite, viewGroup, false);
    return new ViewHolder(view);
  }

  public class ViewHolder extends BaseViewHolder implements View.OnClickListener {
    @BindView(R.id.ivTextDrawable) public ImageView ivTextDrawable;
    @BindView(R.id.ivCircularImage) public CircleImageView ivCircularImage;
    @BindView(R.id.tvName) public TextView tvName;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      if (clickListener != null) {
        // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is changing, and
        // that value is passed to the listener as it is.
        clickListener.onItemClicked(v, getAdapterPosition());
      }
    }

    @Override public void bind(int pos) {
      try{
        // get the contact at that position
        ContactDetail contact = contacts.get(pos);
        String name = contact.getName();
        String image = contact.getImageOriginalUrl();

        AppUtils.setAvatarWithSize(ivTextDrawable, contact.getColorCode(), name,
                ivCircularImage,image,contact.getChatType(),typeface);

        //set name
        tvName.setText(name);
      }catch (Exception e){
        // Any failure while reading the contact or setting the avatar is only logged. This cell's
        // views then keep whatever they last showed.
        e.printStackTrace();
      }
    }
  }
}
