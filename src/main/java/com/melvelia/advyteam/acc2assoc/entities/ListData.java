/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.melvelia.advyteam.acc2assoc.entities;

public class ListData {
}
