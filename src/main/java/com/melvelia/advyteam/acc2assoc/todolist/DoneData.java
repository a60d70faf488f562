/*
 * Declares an empty public class with no members of its own.
 */
package com.melvelia.advyteam.acc2assoc.todolist;

public class DoneData
{
}
