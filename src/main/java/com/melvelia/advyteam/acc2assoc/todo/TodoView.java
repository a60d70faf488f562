/*
 * Activity that shows the to-do list, pages through it as the user scrolls and lets the user add
 * tasks. It owns the item list and the checked list handed to the adapter, so presenter callbacks
 * change them here and notifyDataSetChanged redraws the rows. Paging rests on page, the next page
 * to ask for, and lastPage, the one last shown. A full page of 20 moves page on. The scroll
 * listener is removed while a request runs and restored when it ends. onCreate loads page 0 under
 * a progress spinner, and later pages load when the list's end comes into view.
 */
package com.melvelia.advyteam.acc2assoc.todo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.TodoEntity;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoView extends AppCompatActivity implements TodoMvpView, AbsListView.OnScrollListener {

    private DataManager dataManager;

    private TodoPresenter todoPresenter;

    private List<TodoEntity> todoItemList;

    private TodoAdapter todoListAdapter;
    private MelveliaProgress progress;

    private EditText etAddNewTodo;
    private ImageView ivAddNewTodo;
    private TextView tvNoTodo;

    private ListView lvTodoList;

    //Table of Todo checked by the user
    private List<TodoEntity> checkedTodoList;

    /**
     * The page most recently shown. When it equals page, the last page returned fewer than 20
     * items and no more are requested.
     */
    private int lastPage = 0;
    /**
     * The next page to request; it stays 0 until a full first page arrives.
     */
    private int page = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.todo_activity);

        dataManager = AppController.getInstance().getDataManager();

        //Set up The Custom Bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("To do");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        setUpView();

        this.todoPresenter = new TodoPresenter();
        this.todoPresenter.attachView(this);
        // Both lists must exist before the adapter is built, since it keeps these very objects and
        // learns of changes only through notifyDataSetChanged.
        this.todoItemList = new ArrayList<>();
        this.checkedTodoList = new ArrayList<>();
        this.todoListAdapter = new TodoAdapter(this, this.todoItemList, this.checkedTodoList, this.todoPresenter);

        lvTodoList.setAdapter(this.todoListAdapter);
        lvTodoList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // No paging happens until the first page arrives; showTodoList installs the listener.
        lvTodoList.setOnScrollListener(null);

        this.page = 0;
        progress = MelveliaProgress.create(this)
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .show();
        this.todoPresenter.showTodo(this.page);
        // Only wires the add button; nothing is sent here.
        addTodo();
    }

    private void addTodo() {
        ivAddNewTodo.setOnClickListener((view) -> {
            // Only empty text is refused; text made only of spaces is still sent.
            if (etAddNewTodo.getText().toString().length() != 0) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("taskName", etAddNewTodo.getText().toString());
                    data.put("achieved", false);
                    // The owner is the current user's employee registration number, and no id is
                    // sent.
                    data.put("registrationNumber", this.dataManager.getCurrentUser().getEmployee().getRegistrationNumber());
                    this.todoPresenter.addTodo(data);
                } catch (JSONException e) {
                    Log.e("JSONException", e.getMessage());
                }
                // The request is already queued, so this runs before the reply. The keyboard is
                // hidden through the tapped button's window token, and only when some view holds
                // focus.
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } else {
                Toast.makeText(this, R.string.enter_new_todo, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void setUpView() {
        lvTodoList = findViewById(R.id.lv_todo_list);
        etAddNewTodo = findViewById(R.id.et_write_new_todo);
        ivAddNewTodo = findViewById(R.id.iv_add_new_todo);
        tvNoTodo = findViewById(R.id.tv_no_todo);

        // Both views stay hidden until the first response decides which one to show.
        lvTodoList.setVisibility(View.GONE);
        tvNoTodo.setVisibility(View.GONE);
    }

    @Override
    public void showTodoList(List<TodoEntity> orderedTaskList) {
        // An empty first page means there are no to-dos at all. An empty later page takes the else
        // branch and simply ends paging, since 0 is not 20.
        if (this.page == 0 && orderedTaskList.isEmpty()) {
            lvTodoList.setVisibility(View.GONE);
            tvNoTodo.setVisibility(View.VISIBLE);
            lvTodoList.setOnScrollListener(null);
        }else {
            lvTodoList.setVisibility(View.VISIBLE);
            tvNoTodo.setVisibility(View.GONE);
            lastPage = page;
            // A full page of 20 means more may follow, so page moves on; a shorter page leaves
            // page equal to lastPage. For example, 20 items on page 0 give lastPage 0 and page 1.
            // Then 7 items on page 1 give lastPage 1 and page 1, and onScroll stops asking.
            if (orderedTaskList.size() == 20) {
                page++;
            }
            // Undoes the presenter's reversal in place, so each page is appended newest first,
            // matching the server's id-descending sort.
            Collections.reverse(orderedTaskList);
            this.todoItemList.addAll(orderedTaskList);
            // Marks this page's achieved items as checked (earlier pages' are marked already).
            for (TodoEntity entity : orderedTaskList) {
                if (entity.getAchieved())
                    this.checkedTodoList.add(entity);
            }
            todoListAdapter.notifyDataSetChanged();
            // Re-installed after each page, since onScroll removes it before every request.
            lvTodoList.setOnScrollListener(this);
        }
    }

    @Override
    public AppController getAppController(){
        return AppController.getInstance();
    }

    @Override
    public String getToken(){
        return this.dataManager.getToken();
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void deleteTodo(TodoEntity entity) {
        // Finds the row with the entity's equals; only the item list is changed here.
        this.todoItemList.remove(entity);
        if(this.todoItemList.isEmpty()){
            lvTodoList.setVisibility(View.GONE);
            tvNoTodo.setVisibility(View.VISIBLE);
        }
        this.todoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUpFragment(boolean isSuccess) {
        // Both outcomes close the spinner shown by onCreate or onScroll.
        if(isSuccess){
            this.progress.dismiss();
        }else{
            this.progress.dismiss();
            Toast.makeText(this, getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
            // Puts back the scroll listener removed for the page that failed, so scrolling again
            // asks for it. Setting it calls onScroll at once, so page reads 0 meanwhile.
            int failedPage = page;
            page = 0;
            lvTodoList.setOnScrollListener(this);
            page = failedPage;
        }
    }

    @Override
    public void addTodo(boolean isSuccess, TodoEntity entity) {
        if(isSuccess){
            etAddNewTodo.setText("");
            // New to-dos go to the top, in line with the newest-first order of loaded pages. They
            // start undone, so the checked list is left alone.
            this.todoItemList.add(0, entity);
            this.todoListAdapter.notifyDataSetChanged();
            // Covers the first add after an empty list showed the empty message.
            if(lvTodoList.getVisibility() == View.GONE){
                lvTodoList.setVisibility(View.VISIBLE);
                tvNoTodo.setVisibility(View.GONE);
            }
        }else{
            Toast.makeText(this, getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only scroll events from the to-do list count.
        if (view.getId() == R.id.lv_todo_list) {
            // Fires when the last row is visible. The check page != 0 skips the state before any
            // full page, and lastPage != page skips the state after a short page. Removing the
            // listener first keeps further scroll events from requesting the same page again.
            if (firstVisibleItem + visibleItemCount == totalItemCount && page != 0 && lastPage != page) {
                lvTodoList.setOnScrollListener(null);
                progress.show();
                todoPresenter.showTodo(page);
            }
        }
    }
}
