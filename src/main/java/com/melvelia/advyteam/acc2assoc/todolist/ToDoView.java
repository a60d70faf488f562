package com.melvelia.advyteam.acc2assoc.todolist;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LinkagePager;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.ToDo;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.LinkagePagerContainer;
import me.crosswall.lib.coverflow.core.PageItemClickListener;

public class ToDoView extends AppCompatActivity implements ToDoMvpView {

    private LinkagePagerContainer customPagerContainer;

    private LinkagePager pager;

    private ToDoListPagerAdapter adapter;

    private List<ToDo> toDoList;

    private List<ToDo> doneList;

    private ToDoPresenter presenter;

    private AppBarLayout appBarLayout;

    private int parallaxHeight;

    private View tab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.to_do_activity);

        presenter = new ToDoPresenter();
        presenter.attachView(this);
        // Compared with the absolute app bar offset in raw pixels: an offset of -172 or beyond
        // shows the tab, while -171 hides it.
        parallaxHeight = 172;
        Log.d("###", "parallaxHeight:" + parallaxHeight);

        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i)
            {
                if(Math.abs(i) >= parallaxHeight)
                {
                    // tab is assigned further down in onCreate, and this listener needs that
                    // assignment to have run before any offset change.
                    tab.setVisibility(View.VISIBLE);
                }
                else
                {
                    tab.setVisibility(View.GONE);
                }
            }
        });

        customPagerContainer = findViewById(R.id.pager_container);

        customPagerContainer.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                pager.setCurrentItem(position);
            }
        });

        tab = findViewById(R.id.tab);

        LinkagePager viewPager = customPagerContainer.getViewPager();
        viewPager.setAdapter(new MyPagerAdapter(this));
        viewPager.setOffscreenPageLimit(5);
        new CoverFlow.Builder()
                .withLinkage(viewPager)
                .pagerMargin(0f)
                .scale(0.3f)
                .spaceSize(0f)
                .build();

        pager = findViewById(R.id.pager);
        System.out.println("pagerrr item : " + viewPager.getCurrentItem());
        toDoList = new ArrayList<>();
        doneList = new ArrayList<>();
        // The adapter keeps these same list objects, so showToDoList fills them in place.
        adapter = new ToDoListPagerAdapter(this, toDoList, doneList);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        // Each pager is linked to the other in both directions.
        viewPager.setLinkagePager(pager);
        pager.setLinkagePager(viewPager);


        presenter.getTodoList();
    }

    @Override
    protected void onDestroy() {
        // After detaching, request callbacks that arrive late see a null view and skip it.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showToDoList(boolean result, List<ToDo> todoList) {
        if (result) {
            // Each call appends to the existing lists without clearing them first.
            for (int i = 0; i < todoList.size(); i++) {
                ToDo todo  = todoList.get(i);
                if (todo.getAchieved()) {
                    doneList.add(todo);
                }
                else {
                    toDoList.add(todo);
                }
            }

            // The adapter's notifyDataSetChanged also pushes both lists into page 0's AllToDoData.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }
}
