package com.melvelia.advyteam.acc2assoc.entities;

import java.util.List;

/**
 * A page of the member directory as the server sends it: {"content": [...]}.
 */
public class AnnuaireEntity {

    private List<Employee> content;

    public List<Employee> getContent() {
        return content;
    }
}
