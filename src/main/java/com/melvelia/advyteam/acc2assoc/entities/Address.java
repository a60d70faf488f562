package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One postal address of an employee.
 */
public class Address implements Serializable {

    @SerializedName("address")
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
