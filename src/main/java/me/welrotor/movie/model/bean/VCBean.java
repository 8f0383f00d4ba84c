/*
 * Declares an empty public class with no fields or methods.
 */
package me.welrotor.movie.model.bean;

public class VCBean {
}
