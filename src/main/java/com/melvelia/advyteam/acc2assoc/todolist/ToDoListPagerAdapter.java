package com.melvelia.advyteam.acc2assoc.todolist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melvelia.advyteam.acc2assoc.entities.ToDo;

import java.util.List;

public class ToDoListPagerAdapter extends PagerAdapter {

    private Context context;

    private AllToDoData allToDoData;

    private List<ToDo> toDoList;

    private List<ToDo> doneList;

    public ToDoListPagerAdapter(Context context, List<ToDo> toDoList, List<ToDo> doneList) {
        this.context = context;
        this.toDoList = toDoList;
        this.doneList = doneList;
        // The AllToDoData view of page 0, built here so notifyDataSetChanged can refill it.
        allToDoData = new AllToDoData(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A view has one parent, so the other positions get an AllToDoData of their own.
        AllToDoData page = position == 0 ? allToDoData : new AllToDoData(context);
        container.addView(page);

        // Only page 0 loads the lists into the view. Other positions return their view empty.
        if (position == 0) {
            allToDoData.setLists(toDoList, doneList);

            return allToDoData;
        }

        return page;
    }

    /**
     * Reloads the shared view from the constructor's list objects. Callers change those lists in
     * place and then call this method.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        allToDoData.setLists(toDoList, doneList);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
