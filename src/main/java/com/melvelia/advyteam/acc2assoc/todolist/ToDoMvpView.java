/*
 * Lets a presenter hand fetched to-do items to its screen and reach the app's request controller.
 */
package com.melvelia.advyteam.acc2assoc.todolist;

import com.melvelia.advyteam.acc2assoc.entities.ToDo;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface ToDoMvpView {
    void showToDoList(boolean result, List<ToDo> toDoList);

    AppController getAppController();
}
