package com.norsalor.altmessenger.ui.chat.group.task.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;

import app.todo.model.TaskList;
import app.search.BaseViewHolder;
import app.connection.MessageUtilsKt;
import app.connection.ConnectionManager;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;
import task.datetime.DueDateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

// used for add new task in create task screen.
public class AddTaskAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<TaskList> tasks;
    public ItemClickListener listener;
    public int primaryColor;
    public Typeface typeface;

    public Pattern hashtagPattern=Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)");

    public AddTaskAdapter(Context context, ArrayList<TaskList> tasks, ItemClickListener listener){
        this.context=context;
        this.tasks=tasks;
        this.listener=listener;
        primaryColor= ContextCompat.getColor(context, R.color.colorPrimary);
        typeface=Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?context.getResources().getFont(R.font.open_sans_semibold): ResourcesCompat.getFont(context, R.font.open_sans_semibold);
    }

    @Override
    public int getItemCount() {
        if (tasks!=null){
            if (tasks.size()>=5){
                return 5;
            }
            return tasks.size();

        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder)holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =LayoutInflater.from(context).inflate(R.layout.item_create_task, parent, false);
        return new AddTaskAdapter.ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener{

        @BindView(R.id.edit_text_title) public EditText title;
        @BindView(R.id.text_view_assigne) public TextView assigne;
        @BindView(R.id.image_view_delete) public ImageView delete;
        @BindView(R.id.text_view_date) public TextView dueDateTime;

        @BindView(R.id.btn_today) public Button todayButton;
        @BindView(R.id.btn_tommorow) public Button tomorrowButton;
        @BindView(R.id.btn_three_day) public Button threeDayButton;
        @BindView(R.id.btn_four_day) public Button fourDatButton;
        @BindView(R.id.btn_five_day) public Button fiveDayButton;
        @BindView(R.id.btn_one_week) public Button oneWeekButton;
        @BindView(R.id.btn_two_week) public Button twoWeekButton;
        @BindView(R.id.btn_one_month) public Button oneMonthButton;
        @BindView(R.id.btn_select_time) public Button selectTimeButton;
        @BindView(R.id.text_view_counter) public TextView textCounter;
        @BindView(R.id.edit_text_remarks) public EditText remarks;
        @BindView(R.id.text_view_remark_counter) public TextView remarkCounter;
        private TextWatcher titleWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            delete.setOnClickListener(this);
            dueDateTime.setOnClickListener(this);
            assigne.setOnClickListener(this);
            todayButton.setOnClickListener(this);
            tomorrowButton.setOnClickListener(this);
            threeDayButton.setOnClickListener(this);
            fourDatButton.setOnClickListener(this);
            fiveDayButton.setOnClickListener(this);
            oneWeekButton.setOnClickListener(this);
            twoWeekButton.setOnClickListener(this);
            oneMonthButton.setOnClickListener(this);
            selectTimeButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            Calendar currentCalendar =Calendar.getInstance();
            currentCalendar.setTimeInMillis(ConnectionManager.configExpiryValid?System.currentTimeMillis()+ConnectionManager.configExpiryMillis:System.currentTimeMillis());
            currentCalendar.set(Calendar.HOUR_OF_DAY,23);
            currentCalendar.set(Calendar.MINUTE,59);
            switch (view.getId()){
                case R.id.btn_today:
                    resetButton(tomorrowButton);
                    resetButton(threeDayButton);
                    resetButton(fourDatButton);
                    resetButton(fiveDayButton);
                    resetButton(oneWeekButton);
                    resetButton(twoWeekButton);
                    resetButton(oneMonthButton);
                    resetButton(selectTimeButton);
                    highlightButton(todayButton,currentCalendar.getTimeInMillis());
                    break;
                case R.id.btn_tommorow:
                    resetButton(todayButton);
                    resetButton(threeDayButton);
                    resetButton(fourDatButton);
                    resetButton(fiveDayButton);
                    resetButton(oneWeekButton);
                    resetButton(twoWeekButton);
                    resetButton(oneMonthButton);
                    resetButton(selectTimeButton);
                    long tommoroeWhenDue=currentCalendar.getTimeInMillis()+TimeUnit.DAYS.toMillis(1);
                    highlightButton(tomorrowButton,tommoroeWhenDue);
                    break;
                case R.id.btn_three_day:
                    resetButton(todayButton);
                    resetButton(tomorrowButton);
                    resetButton(fourDatButton);
                    resetButton(fiveDayButton);
                    resetButton(oneWeekButton);
                    resetButton(twoWeekButton);
                    resetButton(oneMonthButton);
                    resetButton(selectTimeButton);
                    long threeDayWhenDue=currentCalendar.getTimeInMillis()+TimeUnit.DAYS.toMillis(3);
                    highlightButton(threeDayButton,threeDayWhenDue);
                    break;
                case R.id.btn_four_day:
                    resetButton(todayButton);
                    resetButton(tomorrowButton);
                    resetButton(threeDayButton);
                    resetButton(fiveDayButton);
                    resetButton(oneWeekButton);
                    resetButton(twoWeekButton);
                    resetButton(oneMonthButton);
                    resetButton(selectTimeButton);
                    long fourDayWhenDue=currentCalendar.getTimeInMillis()+TimeUnit.DAYS.toMillis(4);
                    highlightButton(fourDatButton,fourDayWhenDue);
                    break;
                case R.id.btn_five_day:
                    resetButton(todayButton);
                    resetButton(tomorrowButton);
                    resetButton(threeDayButton);
                    resetButton(fourDatButton);
                    resetButton(oneWeekButton);
                    resetButton(twoWeekButton);
                    resetButton(oneMonthButton);
                    resetButton(selectTimeButton);
                    long fiveDayWhenDue=currentCalendar.getTimeInMillis()+TimeUnit.DAYS.toMillis(5);
                    highlightButton(fiveDayButton,fiveDayWhenDue);
                    break;
                case R.id.btn_one_week:
                    resetButton(todayButton);
                    resetButton(tomorrowButton);
                    resetButton(threeDayButton);
                    resetButton(fourDatButton);
                    resetButton(fiveDayButton);
                    resetButton(twoWeekButton);
                    resetButton(oneMonthButton);
                    resetButton(selectTimeButton);
                    long oneWeekWhenDue=currentCalendar.getTimeInMillis()+TimeUnit.DAYS.toMillis(7);
                    highlightButton(oneWeekButton,oneWeekWhenDue);
                    break;
                case R.id.btn_two_week:
                    resetButton(todayButton);
                    resetButton(tomorrowButton);
                    resetButton(threeDayButton);
                    resetButton(fourDatButton);
                    resetButton(fiveDayButton);
                    resetButton(oneWeekButton);
                    resetButton(oneMonthButton);
                    resetButton(selectTimeButton);
                    long twoWeekWhenDue=currentCalendar.getTimeInMillis()+TimeUnit.DAYS.toMillis(14);
                    highlightButton(twoWeekButton,twoWeekWhenDue);
                    break;
                case R.id.btn_one_month:
                    resetButton(todayButton);
                    resetButton(tomorrowButton);
                    resetButton(threeDayButton);
                    resetButton(fourDatButton);
                    resetButton(fiveDayButton);
                    resetButton(oneWeekButton);
                    resetButton(twoWeekButton);
                    resetButton(selectTimeButton);
                    Calendar localCalendar =Calendar.getInstance();
                    localCalendar.setTimeInMillis(ConnectionManager.configExpiryValid?System.currentTimeMillis()+ConnectionManager.configExpiryMillis:System.currentTimeMillis());
                    int maxDays =localCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    long oneMonthWhenDue=currentCalendar.getTimeInMillis()+TimeUnit.DAYS.toMillis(maxDays);
                    highlightButton(oneMonthButton,oneMonthWhenDue);
                    break;
                case R.id.btn_select_time:
                    resetButton(todayButton);
                    resetButton(tomorrowButton);
                    resetButton(threeDayButton);
                    resetButton(fourDatButton);
                    resetButton(fiveDayButton);
                    resetButton(oneWeekButton);
                    resetButton(twoWeekButton);
                    resetButton(oneMonthButton);
                    highlightButton(selectTimeButton,0);
                    Calendar pickerCalendar =Calendar.getInstance();
                    pickerCalendar.setTimeInMillis(ConnectionManager.configExpiryValid?System.currentTimeMillis()+ConnectionManager.configExpiryMillis:System.currentTimeMillis());
                    DatePickerDialog datePickerDialog =new DatePickerDialog(context,new DueDateListener(AddTaskAdapter.this,pickerCalendar,dueDateTime),pickerCalendar.get(Calendar.YEAR),pickerCalendar.get(Calendar.MONTH),pickerCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMinDate(pickerCalendar.getTimeInMillis());
                    datePickerDialog.show();
                    break;
                case R.id.text_view_assigne:
                    listener.onItemClicked(view,getAdapterPosition());
                    break;
                case R.id.image_view_delete:
                    listener.onItemClicked(view,getAdapterPosition());
                    break;
            }

        }

        @Override
        public void bind(int position) {
            title.getText().clear();
            if (position==0){
                delete.setVisibility(View.GONE);
            }else {
                delete.setVisibility(View.VISIBLE);
            }
            if (titleWatcher!=null) title.removeTextChangedListener(titleWatcher);
            titleWatcher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()==0)return;
                    MessageUtilsKt.applyHashTagSpanEditText(title,hashtagPattern,primaryColor,typeface);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            title.addTextChangedListener(titleWatcher);

        }
        public final void highlightButton(Button button, long dueDateTime){
            button.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            button.setTextColor(context.getResources().getColor(android.R.color.white));
            if(dueDateTime!=0){
                String formattedDate= AppUtils.formatDate(dueDateTime);
                this.dueDateTime.setText(formattedDate);
                this.dueDateTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                this.dueDateTime.setTag(dueDateTime);
            }

        }
    }
    public final void resetButton(Button butotn){
        butotn.setBackground(context.getResources().getDrawable(R.drawable.poll_button_gray_border));
        butotn.setTextColor(context.getResources().getColor(android.R.color.primary_text_light));
    }

    public void resetForm(ViewHolder holder) {
        holder.title.getText().clear();
        holder.remarks.getText().clear();
        holder.title.setError(null);
        holder.dueDateTime.setText("");
        holder.assigne.setText("");
        holder.textCounter.setText("");
        holder.remarkCounter.setText("");
        holder.textCounter.setVisibility(View.GONE);
        holder.remarkCounter.setVisibility(View.GONE);
        resetButton(holder.todayButton);
        resetButton(holder.tomorrowButton);
        resetButton(holder.threeDayButton);
        resetButton(holder.fourDatButton);
        resetButton(holder.fiveDayButton);
        resetButton(holder.oneWeekButton);
        resetButton(holder.twoWeekButton);
        resetButton(holder.oneMonthButton);
        resetButton(holder.selectTimeButton);
    }
}
