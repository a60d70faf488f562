package com.melvelia.advyteam.acc2assoc.todo;

import com.melvelia.advyteam.acc2assoc.entities.TodoEntity;

class TodoPresenter$3 extends com.google.gson.reflect.TypeToken<TodoEntity> {
    /**
     * Held but not read by this class.
     */
    final TodoPresenter todoPresenter;

    TodoPresenter$3(TodoPresenter todoPresenter) {
        super();
        this.todoPresenter = todoPresenter;
    }
}
