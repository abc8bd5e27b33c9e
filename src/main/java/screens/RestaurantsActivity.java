/*
 * Lists restaurants nearest first and opens the category screen for the one tapped. The restaurant
 * JSON comes from the local cache entry named AllRestaurants when present, else from
 * RestaurantsFacade searched by the text box, and both paths meet in ConvertToRestaurantModel.
 * That method parses the JSON into AppCache.Restaurants, sets each restaurant's distance from the
 * device position held in AppCache, sorts by it and binds the list. Back must be pressed twice
 * within two seconds to leave for the home screen.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.RestaurantsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.AppCache;
import common.AppConstants;

import facades.RestaurantsFacade;

import nordebex.smartdinein.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;

import models.LocalCache;
import models.RestaurantsModel;

import utils.BaseActivity;
import utils.DateUtils;
import utils.DistanceCalculator;
import utils.LogHelper;

public class RestaurantsActivity extends BaseActivity {
    ListView lvRestaurants;
    RestaurantsAdapter restaurantsAdapter;
    Button btnSearch;
    EditText txtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_restaurants);
            Tag = "RestaurantsActivity";
            InitControls();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Armed by the first back press and cleared by a delayed task two seconds later.
     */
    boolean doubleBackToExitPressedOnce;

    @Override
    public void onBackPressed() {
        try {
            // A second press inside the window finishes this screen and sends a home intent,
            // bringing the launcher to the front.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // new Handler() binds to the looper of the thread running onBackPressed, the UI
                // thread, so the reset runs there after 2000 ms.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Stores the raw JSON under the AllRestaurants cache name, stamped now and expiring seven days
     * later, then writes the whole cache to storage with this activity as context.
     */
    private void PushToLocalStore(String Msg) {
        try {
            LocalCache NewCache = new LocalCache();
            NewCache.CacheName = AppConstants.LocalCacheType.AllRestaurants.name();
            NewCache.CacheValue = Msg;
            NewCache.UpdatedOn = new Date();
            NewCache.ExpiresOn = DateUtils.AddDays(new Date(), 7);
            AppCache.PutIntoLocalCache(NewCache);
            AppCache.SaveToStore(this);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void InitControls() {
        try {
            lvRestaurants = (ListView) findViewById(R.id.lvRestaurants);
            btnSearch = (Button) findViewById(R.id.btnSearch);
            btnSearch.setTypeface(AppCache.LinearIcons);
            txtSearch = (EditText) findViewById(R.id.txtSearch);
            // Focus is cleared here and handed to the search button at the end, so the search box
            // does not start focused.
            txtSearch.clearFocus();
            // Runs after txtSearch is found because LoadRestaurants reads its text when nothing is
            // cached.
            LoadRestaurants();
            txtSearch.setTypeface(AppCache.FontQuickRegular);
            txtSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtSearch.setFocusable(true);
                }
            });
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String SearchText;
                        // An empty box is sent as "-1" rather than as an empty string;
                        // LoadRestaurants applies the same rule.
                        if (TextUtils.isEmpty(txtSearch.getText().toString()))
                            SearchText = "-1";
                        else
                            SearchText = txtSearch.getText().toString();

                        GetRestaurantsByLocation(SearchText);
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });
            btnSearch.requestFocus();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }


    private void GetRestaurantsByLocation(String Location) {
        try {
            final RestaurantsFacade RestaurantManager = new RestaurantsFacade(CurrentContext);
            RestaurantManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    // The facade's result is a JSON string in ResCollection, parsed by the same
                    // path as cached data.
                    ConvertToRestaurantModel(RestaurantManager.ResCollection);
                }
            });

            RestaurantManager.GetRestaurantsByLocation(Location);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void LoadRestaurants() {
        try {
            LocalCache ThatItemFromCache = AppCache.GetLocalCacheByName(AppConstants.LocalCacheType.AllRestaurants.name());

            // On a cache hit no request is made and the stored JSON is parsed directly.
            if (ThatItemFromCache == null) {

                String SearchText;
                if (TextUtils.isEmpty(txtSearch.getText().toString()))
                    SearchText = "-1";
                else
                    SearchText = txtSearch.getText().toString();
                GetRestaurantsByLocation(SearchText);
            } else {

                ConvertToRestaurantModel(ThatItemFromCache.CacheValue);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void ConvertToRestaurantModel(String msg) {
        Type collectionType = new TypeToken<ArrayList<RestaurantsModel>>() {
        }.getType();

        // Gson returns null for a null or empty string, and then the list on screen is left as it
        // was.
        AppCache.Restaurants = new Gson().fromJson(msg, collectionType);

        if (AppCache.Restaurants != null) {
            // Distances must be set before sorting, since the comparator reads DistanceFromDevice.
            CalculateDistance();
            SortRestaurantsByDistance();

            for (RestaurantsModel EachRestaurant : AppCache.Restaurants)
                LogMe(EachRestaurant.Description + " is away from me " + EachRestaurant.DistanceFromDevice);

            LoadData();
        }
    }

    private void SortRestaurantsByDistance() {
        try {
            Collections.sort(AppCache.Restaurants, new Comparator<RestaurantsModel>() {

                public int compare(RestaurantsModel FirstRestaurant, RestaurantsModel SecondRestaurant) {
                    // Distances are cut to int before comparing, so 2.9 and 2.1 compare equal and,
                    // Collections.sort being stable, keep their parsed order.
                    return (int) FirstRestaurant.DistanceFromDevice - (int) SecondRestaurant.DistanceFromDevice;
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    protected void CalculateDistance() {
        try {
            for (RestaurantsModel EachRestaurant : AppCache.Restaurants) {

                // Coordinates arrive as strings. An unparseable value counts as no coordinates,
                // and the loop goes on with the next restaurant.
                if ((EachRestaurant.Latitude != null && !EachRestaurant.Latitude.isEmpty()) &&
                        (EachRestaurant.Longitude != null && !EachRestaurant.Longitude.isEmpty())) {


                    try {
                        // The device position comes from AppCache.Latitude and AppCache.Longitude;
                        // both restaurant strings must parse as floats.
                        EachRestaurant.DistanceFromDevice = DistanceCalculator.Calculate(
                                AppCache.Latitude, AppCache.Longitude,
                                Float.parseFloat(EachRestaurant.Latitude), Float.parseFloat(EachRestaurant.Longitude));
                    } catch (NumberFormatException ex) {
                        EachRestaurant.DistanceFromDevice = Float.MAX_VALUE;
                    }

                    LogMe("Distance calculated for " + EachRestaurant.Description + " - is - " + EachRestaurant.DistanceFromDevice + " - Latlong is - " + AppCache.Latitude + " - " + AppCache.Longitude);
                } else {

                    // Missing coordinates get Float.MAX_VALUE, the largest float, as their
                    // distance.
                    EachRestaurant.DistanceFromDevice = Float.MAX_VALUE;
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void LoadData() {
        try {
            if (AppCache.Restaurants != null) {
                lvRestaurants.setDivider(null);
                // A new adapter each time, built on AppCache.Restaurants, so the rows follow its
                // sorted order.
                restaurantsAdapter = new RestaurantsAdapter(this, AppCache.Restaurants);
                lvRestaurants.setAdapter(restaurantsAdapter);
                lvRestaurants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        RestaurantsModel item = restaurantsAdapter.getItem(i);
                        // Categories is cleared so no list cached for an earlier restaurant is
                        // kept, and IsPrevPage records this screen as the one the user came from.
                        AppCache.Categories = null;
                        AppCache.SelectedRestaurant = item;
                        AppCache.IsPrevPage = "Restaurants";
                        NavigateToCategories();
                    }
                });
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void NavigateToCategories() {
        try {
            Intent intent = new Intent(getApplicationContext(), CategoriesActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

}
