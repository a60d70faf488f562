/*
 * Callback interface that receives a news item together with a boolean flag.
 */
package com.melvelia.advyteam.acc2assoc.news.addnews;

import com.melvelia.advyteam.acc2assoc.entities.News;

public interface NewsUpdateListener {
    void onNewsUpdate(News news, boolean isEnregistred);
}
