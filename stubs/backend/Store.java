package backend;

import java.util.ArrayList;
import java.util.HashMap;

import models.CashDrawerModel;
import models.DishCategoriesModel;
import models.DishPortionsModel;
import models.DishesModel;
import models.KitchensModel;
import models.OrderShipmentsModel;
import models.OrderStatusModel;
import models.OrdersViewModel;
import models.PaymentTypesModel;
import models.PortionsModel;
import models.RestaurantEmployeeModel;
import models.RestaurantNotificationsModel;
import models.RestaurantPrintersModel;
import models.RestaurantsModel;
import models.SalesModel;
import models.StatusModel;
import models.UsersModel;

/*
 * The data the stand-in backend (BackendServer) holds in memory. Its JSON form is the seed file
 * stubs/backend/seed.json; the lists the seed leaves out start empty and fill as the app works.
 */
public class Store {
    public String AppVersion;
    public ArrayList<RestaurantsModel> Restaurants = new ArrayList<>();
    public ArrayList<KitchensModel> Kitchens = new ArrayList<>();
    public ArrayList<PortionsModel> Portions = new ArrayList<>();
    public ArrayList<DishCategoriesModel> Categories = new ArrayList<>();
    public ArrayList<PaymentTypesModel> PaymentTypes = new ArrayList<>();
    public ArrayList<StatusModel> Statuses = new ArrayList<>();
    public ArrayList<RestaurantPrintersModel> Printers = new ArrayList<>();
    public ArrayList<RestaurantNotificationsModel> Promotions = new ArrayList<>();
    public ArrayList<UsersModel> Users = new ArrayList<>();
    // One row per staff member and designation (in the first restaurant), made from the users' DesignationIDList on load.
    public ArrayList<RestaurantEmployeeModel> Employees = new ArrayList<>();
    public ArrayList<OrdersViewModel> Orders = new ArrayList<>();
    // Every status change of an order or a line (void reasons in Remarks).
    public ArrayList<OrderStatusModel> OrderStatuses = new ArrayList<>();
    public ArrayList<SalesModel> Sales = new ArrayList<>();
    public ArrayList<CashDrawerModel> CashDrawers = new ArrayList<>();
    public ArrayList<OrderShipmentsModel> Shipments = new ArrayList<>();
    // User id -> the last access token issued to that user.
    public HashMap<Integer, String> AccessTokens = new HashMap<>();

    private transient HashMap<String, Integer> LastIDs = new HashMap<>();

    // A new id of the given kind: first, then one more each time.
    public int NewID(String Kind, int First) {
        Integer Last = LastIDs.get(Kind);
        int Id = Last == null ? First : Last + 1;
        LastIDs.put(Kind, Id);
        return Id;
    }

    // Fills what the seed leaves implied: dish links to their category, kitchen and portions,
    // and the staff memberships.
    void Complete() {
        LastIDs = new HashMap<>();
        for (DishCategoriesModel EachCategory : Categories)
            for (DishesModel EachDish : EachCategory.Dishes) {
                EachDish.DishCategoryID = EachCategory.DishCategoryID;
                if (EachDish.IsOpenDish == null) EachDish.IsOpenDish = false;
                for (KitchensModel EachKitchen : Kitchens)
                    if (EachKitchen.KitchenID == EachDish.KitchenID) EachDish.Kitchens = EachKitchen;
                for (DishPortionsModel EachPortion : EachDish.DishPortions) {
                    EachPortion.DishID = EachDish.DishID;
                    for (PortionsModel Portion : Portions)
                        if (Portion.PortionID == EachPortion.PortionID) EachPortion.Portions = Portion;
                }
            }
        for (UsersModel EachUser : Users) {
            if (EachUser.DesignationIDList == null) continue;
            for (Integer EachDesignation : EachUser.DesignationIDList) {
                RestaurantEmployeeModel Membership = new RestaurantEmployeeModel();
                Membership.RestaurantEmployeeID = NewID("Employee", 1);
                Membership.RestaurantID = Restaurants.get(0).RestaurantID;
                Membership.Restaurant = Restaurants.get(0).Description;
                Membership.EmployeeID = EachUser.UserID;
                Membership.DesignationID = EachDesignation;
                Membership.Designation = DesignationName(EachDesignation);
                Membership.IsActive = "true";
                Employees.add(Membership);
            }
        }
    }

    public static String DesignationName(int DesignationID) {
        return DesignationID == 5 ? "Chef" : DesignationID == 6 ? "Waiter" : DesignationID == 7 ? "Cashier" : "Staff";
    }

    public OrdersViewModel FindOrder(Integer OrderID) {
        for (OrdersViewModel Each : Orders) if (Each.OrderID.equals(OrderID)) return Each;
        return null;
    }

    public UsersModel FindUser(int UserID) {
        for (UsersModel Each : Users) if (Each.UserID == UserID) return Each;
        return null;
    }

    public RestaurantsModel FindRestaurant(Integer RestaurantID) {
        for (RestaurantsModel Each : Restaurants) if (RestaurantID != null && Each.RestaurantID == RestaurantID) return Each;
        return null;
    }

    public DishesModel FindDish(Integer DishID) {
        for (DishCategoriesModel EachCategory : Categories)
            for (DishesModel EachDish : EachCategory.Dishes) if (DishID != null && EachDish.DishID == DishID) return EachDish;
        return null;
    }

    public String StatusName(Integer StatusID) {
        for (StatusModel Each : Statuses) if (StatusID != null && Each.StatusID == StatusID) return Each.Description;
        return "";
    }
}
