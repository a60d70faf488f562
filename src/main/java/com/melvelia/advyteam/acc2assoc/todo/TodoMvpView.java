/*
 * Callbacks the to-do presenter uses to reach its screen: results of loading, adding and deleting
 * tasks, plus the token, the page setter and the app controller.
 */
package com.melvelia.advyteam.acc2assoc.todo;

import com.melvelia.advyteam.acc2assoc.entities.TodoEntity;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface TodoMvpView {

    String getToken();
    void setPage(int page);
    void deleteTodo(TodoEntity entity);
    AppController getAppController();
    void setUpFragment(boolean isSuccess);
    void addTodo(boolean isSuccess, TodoEntity entity);
    void showTodoList(List<TodoEntity> todoItemList);

}
