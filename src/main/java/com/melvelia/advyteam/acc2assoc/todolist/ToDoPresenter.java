/*
 * Fetches the to-do list over the network and passes it to the attached view. getTodoList builds a
 * GsonRequest for Api.TO_DO with common headers and queues it through the view's AppController. On
 * success the parsed list goes to showToDoList with result true; errors are only logged.
 */
package com.melvelia.advyteam.acc2assoc.todolist;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.ToDo;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ToDoPresenter implements Presenter<ToDoMvpView> {

    private ToDoMvpView view;

    @Override
    public void attachView(ToDoMvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public ToDoPresenter() {
    }

    public void getTodoList() {
        Type type = new TypeToken<List<ToDo>>() {
        }.getType();
        // Both callbacks dereference view, so attachView must have been called when queuing; once
        // detachView has run, they skip it.
        GsonRequest request = new GsonRequest(
                Api.TO_DO,
                type,
                Utils.getMapHeaders(),
                toDoList -> {
                    if (view != null) view.showToDoList(true, (List<ToDo>) toDoList);
                },
                error -> {
                    if (view != null) Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });

        view.getAppController().addToRequestQueue(request);
    }
}
