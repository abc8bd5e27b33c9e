/*
 * Review of a restaurant by a user: an integer star rating and description text, plus active flag,
 * ordering and created/modified fields.
 */
package models;

public class RestaurantTestimonialsModel {
    //Properties
    private static final long serialVersionUID = 39112463L;
    //Primary Key
    public int RestaurantTestimonialID;
    public int RestaurantID;
    public int StarRating;
    public String Description;
    public int UserID;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
