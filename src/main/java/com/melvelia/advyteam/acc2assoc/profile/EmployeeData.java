/*
 * Holds one Employee in a lazily created shared instance, which ProfileCompanyView reads and
 * edits. getInstance is synchronized, so concurrent first calls still receive a single instance.
 */
package com.melvelia.advyteam.acc2assoc.profile;

import com.melvelia.advyteam.acc2assoc.entities.Employee;

public class EmployeeData {

    private static EmployeeData mInstance;

    private Employee employee;

    public EmployeeData() {
    }

    public static synchronized EmployeeData getInstance() {
        if (mInstance == null) {
            mInstance = new EmployeeData();
        }
        return mInstance;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }
}
