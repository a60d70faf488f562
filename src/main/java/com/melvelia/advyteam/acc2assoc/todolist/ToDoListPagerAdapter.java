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
        // One AllToDoData view is built here and returned for every position, so all pages share a
        // single view instance.
        allToDoData = new AllToDoData(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(allToDoData);

        // Only page 0 loads the lists into the view. Other positions return the view unchanged.
        if (position == 0) {
            allToDoData.setLists(toDoList, doneList);

            return allToDoData;
        }

        return allToDoData;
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
