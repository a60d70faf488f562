package com.melvelia.advyteam.acc2assoc.todolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.ToDo;

import java.util.ArrayList;
import java.util.List;

public class AllToDoData extends LinearLayout {

    private ListView listView;
    private TodoAdapter adapter;

    private List<ToDo> toDoList;
    private List<ToDo> doneList;

    public AllToDoData(Context context) {
        super(context);
        initView(context);
    }

    public AllToDoData(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AllToDoData(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = inflate(context, R.layout.simple_list, this);
        listView = inflate.findViewById(R.id.listview);
        toDoList = new ArrayList<>();
        doneList = new ArrayList<>();

        // The adapter gets these two list objects themselves, which is why setLists must change
        // their contents instead of assigning new lists to the fields.
        adapter = new TodoAdapter(context, toDoList, doneList, null);

        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);
    }

    public void setLists(List<ToDo> toDoList, List<ToDo> doneList) {
        // Clearing first means a repeated call replaces the entries instead of appending to them.
        this.toDoList.clear();
        this.doneList.clear();
        this.toDoList.addAll(toDoList);
        this.doneList.addAll(doneList);
        adapter.notifyDataSetChanged();
    }
}
