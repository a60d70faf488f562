/*
 * Renders each to-do of a list it shares with the screen as a row with a checkbox, an expandable
 * label and a delete icon, and turns row taps into presenter calls. A second shared list, of
 * checked to-dos, decides which rows are drawn struck through and in italics. Tapping a checkbox
 * updates that list and the row style at once, then sends the new state to the presenter without
 * waiting for the server. The delete icon asks for confirmation first, and the row only leaves the
 * list when the presenter reports success back to the screen.
 */
package com.melvelia.advyteam.acc2assoc.todo;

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
import androidx.appcompat.app.AlertDialog;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.TodoEntity;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoAdapter extends BaseAdapter {
    private Context context;
    private List<TodoEntity> todoList;
    /**
     * Holds the to-dos shown as done. The adapter adds and removes entries here, and the screen
     * fills the same list object as pages load, so each side sees the other's changes.
     */
    private final List<TodoEntity> checkedTodo;

    private TodoPresenter todoPresenter;

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        ImageView ivDeleteTodo;
        CheckBox cbCheckTodo;
        ExpandableTextView tvTodoLibeille;
    }

    TodoAdapter(@NonNull Context context, List<TodoEntity> todoList, List<TodoEntity> checkedTodo, TodoPresenter todoPresenter) {
        this.checkedTodo = checkedTodo;
        this.todoList = todoList;
        this.todoPresenter = todoPresenter;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;

         // A null convertView means no row is free to reuse, so one is inflated and its holder
         // built; otherwise the holder stored earlier is read back from the tag.
         if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.check_todo_item, parent, false);

            holder = new ViewHolder();

            holder.ivDeleteTodo = convertView.findViewById(R.id.iv_delete_todo);
            holder.cbCheckTodo = convertView.findViewById(R.id.cb_check_todo);
            holder.tvTodoLibeille = convertView.findViewById(R.id.tv_todo_libeille);

            convertView.setTag(holder);
        }else{
             holder = (ViewHolder) convertView.getTag();
         }

        //This a Todo item to display in ViewHolder
        final TodoEntity entity = todoList.get(position);
        holder.tvTodoLibeille.setText(entity.getTaskName());
        // Membership is tested with the entity's equals. Both branches set the checkbox and every
        // style, since a recycled row may still carry the look of another to-do.
        if(checkedTodo.contains(entity)) {
            holder.cbCheckTodo.setChecked(true);
            holder.tvTodoLibeille.setPaintFlags(holder.tvTodoLibeille.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvTodoLibeille.setTypeface(null, Typeface.ITALIC);
        }else{
            holder.cbCheckTodo.setChecked(false);
            // Setting 0 clears every paint flag on the label, not just strike-through.
            holder.tvTodoLibeille.setPaintFlags(0);
            holder.tvTodoLibeille.setTypeface(null, Typeface.NORMAL);
        }

         // The listener is replaced on each bind, so the lambda captures the to-do now in this row
         // rather than the one the recycled view showed before.
         holder.cbCheckTodo.setOnClickListener((view) -> {
             JSONObject data = new JSONObject();
             try {
                data.put("taskName", entity.getTaskName());
                data.put("id", entity.getId());
                data.put("registrationNumber", entity.getRegistrationNumber());

                // CheckBox toggles itself before onClick runs, so isChecked already gives the
                // state the user asked for. For example, an unchecked row that is tapped reads
                // true here and is sent with achieved true.
                if(holder.cbCheckTodo.isChecked()) {
                    holder.tvTodoLibeille.setPaintFlags(holder.tvTodoLibeille.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvTodoLibeille.setTypeface(null, Typeface.ITALIC);
                    data.put("achieved", true);
                    // Guards against adding the same entity twice to the checked list.
                    if(!checkedTodo.contains(entity)) {
                        holder.cbCheckTodo.setChecked(true);
                        checkedTodo.add(entity);
                    }
                }
                else {
                    checkedTodo.remove(entity);
                    holder.cbCheckTodo.setChecked(false);
                    holder.tvTodoLibeille.setPaintFlags(0);
                    holder.tvTodoLibeille.setTypeface(null, Typeface.NORMAL);
                    data.put("achieved", false);
                }
             } catch (JSONException e) {
                 Log.e("JSONException", e.getMessage(), e);
             }
             // Runs even after a JSON error, so the request may carry only the fields put before
             // the failure.
             this.todoPresenter.checkuncheckTodo(data);
         });


        // Deletion happens only on confirm, and removal from the list waits for the presenter's
        // success callback to the screen.
        holder.ivDeleteTodo.setOnClickListener((view)->{
            new AlertDialog.Builder(context)
                    .setTitle(R.string.tout_supprimer)
                    .setMessage(R.string.etes_vous_sur_de_vouloir_supprimer_tache)
                    .setPositiveButton(R.string.confirmer, (dialog, which) -> {
                        this.todoPresenter.deleteTodo(entity);
                    })
                    .setNegativeButton(R.string.annuler, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create().show();
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return todoList.size();
    }

    @Override
    public Object getItem(int i) {
        return todoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
