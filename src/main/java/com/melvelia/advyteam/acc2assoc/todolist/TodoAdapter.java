package com.melvelia.advyteam.acc2assoc.todolist;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.ToDo;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoAdapter extends BaseAdapter {

    private Context context;

    private List<ToDo> todoList;

    /**
     * Stored by reference, so checkbox toggles add to and remove from the list the caller passed
     * in.
     */
    private final List<ToDo> doneList;
    private ToDoPresenter todoPresenter;

    TodoAdapter(@NonNull Context context, List<ToDo> todoList, List<ToDo> doneList, ToDoPresenter todoPresenter) {
        this.doneList = doneList;
        this.todoList = todoList;
        this.todoPresenter = todoPresenter;
        this.context = context;
    }

    /**
     * Caches a row's three child views so a recycled row skips findViewById.
     */
    public class ViewHolder {

        ImageView ivDeleteTodo;
        CheckBox cbCheckTodo;
        ExpandableTextView tvTodoLibeille;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no row to recycle; otherwise the holder saved in its
        // tag is reused.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.check_todo_item, parent, false);
            holder = new ViewHolder();

            holder.ivDeleteTodo = convertView.findViewById(R.id.iv_delete_todo);
            holder.cbCheckTodo = convertView.findViewById(R.id.cb_check_todo);
            holder.tvTodoLibeille = convertView.findViewById(R.id.tv_todo_libeille);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ToDo td = todoList.get(position);
        holder.tvTodoLibeille.setText(td.getTaskName());
        if (doneList.contains(td)) {
            holder.cbCheckTodo.setChecked(true);
            holder.tvTodoLibeille.setPaintFlags(holder.tvTodoLibeille.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvTodoLibeille.setTypeface(null, Typeface.ITALIC);
        }
        else {
            holder.cbCheckTodo.setChecked(false);
            // Resetting every paint flag, not just strike-through, removes the styling a recycled
            // done row may still carry.
            holder.tvTodoLibeille.setPaintFlags(0);
            holder.tvTodoLibeille.setTypeface(null, Typeface.NORMAL);
        }

        // Each bind replaces the previous listener, so a recycled row acts on the entry it now
        // shows; td and holder are captured from this call.
        holder.cbCheckTodo.setOnClickListener(clickedView -> {

            JSONObject object = new JSONObject();
            try {
                object.put("taskName", td.getTaskName());
                object.put("id", td.getId());
                object.put("registrationNumber", td.getRegistrationNumber());


                // A CheckBox toggles before its click listener runs, so isChecked already gives
                // the new state.
                if (holder.cbCheckTodo.isChecked()) {
                    holder.tvTodoLibeille.setPaintFlags(holder.tvTodoLibeille.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvTodoLibeille.setTypeface(null, Typeface.ITALIC);
                    object.put("achieved", true);
                    // The contains check stops the same entry being added to doneList twice.
                    if (!doneList.contains(td)) {
                        holder.cbCheckTodo.setChecked(true);
                        doneList.add(td);
                    }
                }
                else {
                    // remove drops only the first entry equal to td.
                    doneList.remove(td);
                    holder.cbCheckTodo.setChecked(false);
                    holder.tvTodoLibeille.setPaintFlags(0);
                    holder.tvTodoLibeille.setTypeface(null, Typeface.NORMAL);
                    object.put("achieved", false);
                }

            } catch (JSONException e) {
                Log.e("JSONException", e.getMessage(), e);
            }

        });
        return convertView;
    }

    @Override
    public int getCount() {
        return todoList.size();
    }

    @Override
    public Object getItem(int position) {
        return todoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
