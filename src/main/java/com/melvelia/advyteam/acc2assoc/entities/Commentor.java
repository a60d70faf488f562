package com.melvelia.advyteam.acc2assoc.entities;

import java.util.List;

/**
 * A page of comments as the server sends it: {"content": [...]}, newest first.
 */
public class Commentor {

    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }
}
