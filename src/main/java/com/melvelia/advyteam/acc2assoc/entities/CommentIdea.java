/*
 * Bundles an employee, a customized idea comment and a rating into one Gson-mapped object, exposed
 * through plain getters and setters.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentIdea implements Serializable{

	/**
	 * The fixed serialVersionUID keeps Java serialization compatible across edits to the class, as
	 * long as the value itself is not changed.
	 */
	private static final long serialVersionUID = 11L;
	/**
	 * The JSON key employeeDTO differs from the field name, so Gson binds it only through this
	 * annotation.
	 */
	@SerializedName("employeeDTO")
	private Employee employee;
	@SerializedName("commentCustomized")
	private IdeaCommentCustomized commentCustomized;
	@SerializedName("rating")
	private Rating rating;

	/**
	 * 
	 * @return
	 *     The person
	 */
	public Employee getEmployee() {
		return employee;
	}

	/**
	 * 
	 * @param employee
	 *     The employee
	 */
	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	/**
	 * 
	 * @return
	 *     The commentCustomized
	 */
	public IdeaCommentCustomized getCommentCustomized() {
		return commentCustomized;
	}

	/**
	 * 
	 * @param commentCustomized
	 *     The comment
	 */
	public void setCommentCustomized(IdeaCommentCustomized commentCustomized) {
		this.commentCustomized = commentCustomized;
	}

	/**
	 * 
	 * @return
	 *     The rating
	 */
	public Rating getRating() {
		return rating;
	}

	/**
	 * 
	 * @param rating
	 *     The rating
	 */
	public void setRating(Rating rating) {
		this.rating = rating;
	}

}
