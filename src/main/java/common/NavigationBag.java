package common;

/**
 * Static, so every screen shares one value; starts false.
 */
public class NavigationBag {
    //Order Info Bag
    public static boolean RestaurantEnableOrder=false;//Enables Order
}
