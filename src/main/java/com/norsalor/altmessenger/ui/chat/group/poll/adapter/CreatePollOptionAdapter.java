/*
 * Backs the poll-creation list, where each row edits one SelectableOption in the list the caller
 * passed in. Each holder owns an OptionTextWatcher, and bind sets the watcher's position. Typing
 * then writes the row's value into options, clears its selected flag and calls
 * pollEditListener.onSuccess. The keyboard's Next and Done actions report to pollEditListener, and
 * delete taps go to deleteListener with the row position. options is changed in place, so the
 * caller sees every edit.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.google.android.material.textfield.TextInputLayout;

import app.appreciate.callback.AppreciationCallbacks;
import app.appreciate.callback.option.SelectableOption;
import app.search.BaseViewHolder;
import app.ui.listener.ItemClickListener;
import app.util.Logger;

import java.util.ArrayList;

public class CreatePollOptionAdapter extends RecyclerView.Adapter {
    public final String TAG = CreatePollOptionAdapter.class.getSimpleName();
    public Context context;

    public final ItemClickListener deleteListener;

    /**
     * This is the caller's own list, not a copy: the watcher writes value and selected back into
     * these objects, and bind reads enabled and selected from them.
     */
    public ArrayList<SelectableOption> options;

    public final AppreciationCallbacks pollEditListener;

    public CreatePollOptionAdapter(Context context, ArrayList<SelectableOption> options, ItemClickListener deleteListener, AppreciationCallbacks pollEditListener) {
        this.context = context;
        this.options = options;
        this.deleteListener = deleteListener;
        this.pollEditListener = pollEditListener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.poll_create_option_item, parent, false);
        // Each holder gets its own watcher, so one row's edits never land on another row's
        // position.
        return new OptionHolder(view, new OptionTextWatcher());
    }

    public class OptionHolder extends BaseViewHolder {
        @BindView(R.id.tilPollCreateOptionItem)
        public TextInputLayout tilPollCreateOptionItem;
        @BindView(R.id.etPollCreateOptionItem)
        public EditText etPollCreateOptionItem;
        @BindView(R.id.ivPollCreateOptionItemDelete)
        public ImageView ivPollCreateOptionItemDelete;
        public OptionTextWatcher textWatcher;

        public OptionHolder(View itemView, OptionTextWatcher textWatcher) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.textWatcher = textWatcher;
            // Attached once here, then detached and attached again in bind around the reset of the
            // text.
            etPollCreateOptionItem.addTextChangedListener(this.textWatcher);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void bind(int position) {
            Logger.d(TAG, "onBind " + position);
            // Holders are recycled, so bind first resets the icon, text and hint before applying
            // this row's option.
            ivPollCreateOptionItemDelete.setVisibility(View.INVISIBLE);
            // Set before any setText, so text changes fired during bind write to this row's
            // position and not to the holder's previous row.
            textWatcher.position = position;
            // With the watcher detached, clearing the text does not write an empty value into
            // options or call onSuccess.
            etPollCreateOptionItem.removeTextChangedListener(textWatcher);
            etPollCreateOptionItem.setText("");
            tilPollCreateOptionItem.setHint("");
            etPollCreateOptionItem.addTextChangedListener(textWatcher);
            // Rows from the third onward take focus when bound, and an enabled row does too, for
            // example after Next on row 0.
            if (position > 1) {
                etPollCreateOptionItem.requestFocus();
            }
            SelectableOption option = options.get(position);
            if (option.enabled) {
                etPollCreateOptionItem.requestFocus();
            }
            if (!TextUtils.isEmpty(option.value)) {
                // The watcher is attached again here, so this writes the same value back and
                // clears selected. As a result, the error below can show only on a row whose value
                // is empty.
                etPollCreateOptionItem.setText(option.value);
            }
            if (!TextUtils.isEmpty(option.label)) {
                tilPollCreateOptionItem.setHint(option.label);
            }
            if (option.selected) {
                tilPollCreateOptionItem.setErrorEnabled(true);
                tilPollCreateOptionItem.setError(context.getString(R.string.please_enter_choice));
            } else {
                tilPollCreateOptionItem.setError(null);
                tilPollCreateOptionItem.setErrorEnabled(false);
            }
            // Position 5, the sixth row, gets a Done key and every other row gets Next, so Done on
            // that row reaches the IME_ACTION_DONE branch.
            if (position == 5) {
                etPollCreateOptionItem.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                etPollCreateOptionItem.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
            // Rows 0 and 1 keep the icon hidden from the reset above, so the first two options
            // offer no delete.
            if (position > 1) {
                ivPollCreateOptionItemDelete.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Always returns true, which consumes the action. Next on row 0 marks row 1 enabled and
         * rebinds it so that row requests focus. Next on row 1 clears its enabled flag and calls
         * onFailure only when that row has text. Done calls onCancel.
         */
        boolean onEditorAction(int editorAction) {
            Logger.d(TAG, "On editor action");
            switch (editorAction) {
                case EditorInfo.IME_ACTION_NEXT:
                    int position = getAdapterPosition();
                    if (position == 0) {
                        if (position + 1 < options.size()) {
                            options.get(position + 1).enabled = true;
                            notifyItemChanged(position + 1);
                        }
                    } else if (position == 1) {
                        options.get(position).enabled = false;
                        if (!TextUtils.isEmpty(options.get(position).value)) {
                            pollEditListener.onFailure();
                        }
                    }
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    pollEditListener.onCancel();
                    break;
            }
            return true;
        }

        void deleteChoice(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on as is.
            deleteListener.onItemClicked(view, getAdapterPosition());
        }
    }

    public class OptionTextWatcher implements TextWatcher {
        public int position;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Skips the write when position equals the list size. For example, with three options
            // a watcher at position 3 does nothing.
            if (position != options.size() && options.get(position) != null) {
                options.get(position).value = charSequence.toString();
                options.get(position).selected = false;
                // Called on every text change, including the setText calls made in bind.
                pollEditListener.onSuccess();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
