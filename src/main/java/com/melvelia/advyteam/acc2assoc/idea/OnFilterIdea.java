/*
 * Delivers the chosen filters; IdeaView clears the key for each null choice.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import com.melvelia.advyteam.acc2assoc.entities.CrEntity;
import com.melvelia.advyteam.acc2assoc.entities.Employee;

public interface OnFilterIdea {
    void filterIdea(String label, CrEntity category, CrEntity notation, Employee author);
}
