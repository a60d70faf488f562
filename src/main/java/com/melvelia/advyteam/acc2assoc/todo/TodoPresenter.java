/*
 * Sends the to-do screen's list, add, check and delete actions to the server with Volley and hands
 * the results back to the attached view. Each request goes through the app controller's queue with
 * headers from Utils.getMapHeaders. Its callbacks run later, on a response, and read the view
 * field at that moment. So attachView must come before any call, and the view must still be set
 * when answers arrive. Loading and adding report both success and failure to the view. A check
 * change only logs errors, and a delete shows a toast either way but tells the view only on
 * success.
 */
package com.melvelia.advyteam.acc2assoc.todo;

import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.TodoEntity;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TodoPresenter implements Presenter<TodoMvpView>
{
    private TodoMvpView view;

    @Override
    public void attachView(TodoMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

     /**
      * Asks for one page sorted by id descending, passes it to the view in reverse (ascending)
      * order, then ends loading through setUpFragment. For example, ids 30, 29, 28 from the server
      * reach showTodoList as 28, 29, 30.
      */
     void showTodo(int page) {
         Type type = new TypeToken<List<TodoEntity>>() {
         }.getType();

         GsonRequest<List<TodoEntity>> request = new GsonRequest<>(Api.TODO_LIST + "?page=" + page + "&sort=id,desc", type, Utils.getMapHeaders(),
                 (List<TodoEntity> response) -> {
                     //Reverse received list contents
                     List<TodoEntity> orderedList = new ArrayList<>();
                     // Walks from the last index down. An empty response gives an empty list,
                     // which the view treats as having no to-dos when it arrives for page 0.
                     for(int i = response.size()-1; i >= 0; i--){
                         orderedList.add(response.get(i));
                     }
                     view.showTodoList(orderedList);
                     view.setUpFragment(true);
                 },
                 error -> {
                     // On failure, setUpFragment(false) lets the view hide the spinner and
                     // re-enable paging.
                     Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                     view.setUpFragment(false);
                 });

         view.getAppController().addToRequestQueue(request);
     }

    void addTodo(JSONObject jsonObject){
         JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Api.TODO_ADD_REMOVE,
             jsonObject, response -> {
             Type type = new TypeToken<TodoEntity>() {}.getType();
             TodoEntity entity = new Gson().fromJson(response.toString(), type);
             view.addTodo(true, entity);
         }, error-> {
                 Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                 view.addTodo(false, null);
         })
         {
             // Headers are supplied by overriding getHeaders, since this JsonObjectRequest
             // constructor takes none.
             @Override
             public Map<String, String> getHeaders() throws AuthFailureError {
                 return Utils.getMapHeaders();
             }
         };
         view.getAppController().addToRequestQueue(request);
    }

    /**
     * Sends, with PUT, the check state built by the adapter. The row was already restyled, so
     * nothing is undone on error.
     */
    void checkuncheckTodo(JSONObject data) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, Api.TODO_ADD_REMOVE, data,
            response->{
                System.out.println("ok");
            }, error -> {
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request);
    }

    void deleteTodo(TodoEntity entity){
         // The id is appended to the path. The response body is not read; only whether the call
         // succeeded matters.
         StringRequest request = new StringRequest(Request.Method.DELETE, Api.TODO_ADD_REMOVE + "/" + entity.getId(),
                 response -> {
                     Toast.makeText(AppController.getInstance().getApplicationContext(), R.string.todo_deleted_success, Toast.LENGTH_SHORT).show();
                    this.view.deleteTodo(entity);
                 },
                 error->{
                        Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                     Toast.makeText(AppController.getInstance().getApplicationContext(), R.string.error_delete_todo, Toast.LENGTH_SHORT).show();
                 }
         ){
             @Override
             public Map<String, String> getHeaders() throws AuthFailureError {
                 return Utils.getMapHeaders();
             }
         };

         view.getAppController().addToRequestQueue(request);
     }

    static class TodoEntityTypeToken extends TypeToken<TodoEntity> {
        final TodoPresenter todoPresenter;

        TodoEntityTypeToken(TodoPresenter todoPresenter) {
            super();
            this.todoPresenter = todoPresenter;
        }
    }
}
