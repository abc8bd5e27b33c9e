/*
 * Kitchen screen that lists the open order lines for this device's kitchen, reads new lines aloud
 * and lets staff swipe lines away. onCreate asks the speech engine to check its voice data.
 * onActivityResult creates the engine when the check passes, and onInit loads the queue for the
 * first time on success. Each load through LoadKitchenOrders hands the result to LoadData, which
 * flattens orders into rows, binds the adapter, enables swiping, schedules a forced-refresh check
 * and speaks the lines not yet spoken. PostStatusToOrder also triggers a reload. The static fields
 * CurrentInstance, NotificationMessage and IsRunningNow are state shared outside the instance.
 */
package screens;

import DorlaTec.OnButtonClickListener;
import DorlaTec.OnLoadedListener;

import adapters.KitchenDisplayAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import common.AppCache;
import common.AppConstants;

import facades.OrdersFacade;

import gcmutils.iPostStatus;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import models.FilterModel;
import models.LocalCache;
import models.OrderDetailsViewModel;
import models.OrderModifiersViewModel;
import models.OrdersViewModel;

import utils.BaseActivity;
import utils.DateUtils;
import utils.LogHelper;
import utils.SwipeDismissListViewTouchListener;
import utils.UiUtils;

public class KitchenDisplayActivity extends BaseActivity implements iPostStatus, TextToSpeech.OnInitListener {

    ListView lvKitchenDishes;

    RelativeLayout progress_panel;
    KitchenDisplayAdapter kitchendisplayadapter;
    TextToSpeech TextSpeech;
    /**
     * doubleBackToExitPressedOnce is set by the first back press and cleared 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce, toscan;
    /**
     * Request code for the voice-data check, matched again in onActivityResult.
     */
    private int MY_DATA_CHECK_CODE = 0;
    /**
     * Stays null until the voice-data check passes; Text2Speech returns early while it is null.
     */
    private TextToSpeech tts;
    private String TAG = "KitchenDisplayActivity";
    /**
     * Set each time LoadKitchenOrders issues a request; RefreshActivity compares the current time
     * against it.
     */
    private Date LastLoadedOn;
    /**
     * One shared handler, so onDestroy can drop every pending refresh check in a single call.
     */
    private final Handler RefreshHandler = new Handler();
    //------------ Static
    public static Activity CurrentInstance;
    /**
     * Non-empty text is shown through AlertKitchen after a load that returns orders, and is reset
     * to "" once the dialog closes.
     */
    public static String NotificationMessage = "";
    /**
     * True only between onStart and onStop.
     */
    public static boolean IsRunningNow = false;

    /**
     * Reloads the whole queue whatever IDs are passed in.
     */
    @Override
    public void PostStatusToOrder(Integer OrderID, Integer OrderDetailID, Integer StatusID) {
        LoadKitchenOrders();
    }

    /**
     * Shows a dialog that cannot be cancelled by back or outside touch, only by its Close button.
     * A one-shot Timer also dismisses it after 3000 ms and then stops its own thread. Both paths
     * clear NotificationMessage so the same message is not shown again on the next load.
     */
    public void AlertKitchen(String message) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);


        alertDialogBuilder.setTitle("SmartDinein:Kitchen Notification ");

        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        NotificationMessage = "";
                        dialog.cancel();
                    }
                });


        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                NotificationMessage = "";
                alertDialog.dismiss(); // when the task active then close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 3000); // after 3 second (or 3000 miliseconds), the task will be active.

    }

    @Override
    public void onStart()
    {
        super.onStart();
        IsRunningNow = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        IsRunningNow = false;
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Pending refresh checks die with the screen.
        RefreshHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_kitchen_display);
            // The check runs as a result-returning activity. The queue is not loaded here; the
            // first load waits for onInit to report success.
            Intent checkIntent = new Intent();
            checkIntent.setAction(
                    TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);


            progress_panel = (RelativeLayout) findViewById(R.id.progress_panel);

            InitControls();

            getIntent();
            Log.d(TAG, "onCreate ");

            // Publishes this instance through the static field.
            CurrentInstance = this;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            progress_panel.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one check 180000 ms later, which reloads only if at least that long has passed since
     * LastLoadedOn. For example, with a load at 0 min and another at 1 min, the check firing at 3
     * min sees 2 min elapsed and skips. Every LoadData call posts a new check, so checks keep
     * coming while loads return orders. A load with no orders posts none.
     */
    private void RefreshActivity() {
        final Handler handler = RefreshHandler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Date RightNow;
                try {
                    RightNow = new Date();

                    // CurrentContext, inherited from BaseActivity, is cast to Activity for the
                    // toast.
                    if (RightNow.getTime() - LastLoadedOn.getTime() >= 180000) {// 3 minutes or more
                        UiUtils.ShowToast((Activity) CurrentContext, "Force refreshing the queue...");
                        LoadKitchenOrders();
                    }

                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }

            }
        }, 180000);
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        try {

            // On pass, the engine is created with this activity as its init listener. Otherwise
            // the platform's voice-data installer is opened and no engine exists.
            if (requestCode == MY_DATA_CHECK_CODE) {
                if (resultCode
                        == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    tts = new TextToSpeech(this, this);
                } else {
                    Intent installIntent = new Intent();
                    installIntent.setAction(
                            TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }

    @Override
    public void onInit(int status) {
        try {
            // Sets English, then performs the first queue load.
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.ENGLISH);
                LoadKitchenOrders();
                Toast.makeText(this,
                        "Text-To-Speech engine is initialized", Toast.LENGTH_LONG).show();

            } else if (status == TextToSpeech.ERROR) {
                Toast.makeText(this,
                        "Error occurred while initializing Text-To-Speech engine", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Each order line is spoken once. Spoken IDs are kept in AppCache.SpokenKitchenOrders and
     * saved locally, so reloads and restarts do not repeat them. Voided lines (status 5) are
     * neither spoken nor recorded, and nothing is recorded while there is no engine to speak.
     */
    public void Text2Speech(ArrayList<OrdersViewModel> AllOrders) {
        try {
            if (tts == null)
                return;
            // Continues from the IDs already held in AppCache, or starts a new list when there are
            // none.
            LinkedList<Integer> SpokenList = (LinkedList<Integer>) AppCache.SpokenKitchenOrders;
            if (SpokenList == null) {
                SpokenList = new LinkedList<Integer>();
            }
            String SpeekableText = "";
            for (OrdersViewModel EachOrder : AllOrders) {
                for (OrderDetailsViewModel item : EachOrder.Details) {

                    if (SpokenList.indexOf(item.OrderDetailID) < 0 && item.OrderDetailStatusID != 5) {
                        String ModifierName = "";

                        // Modifiers with a null name are skipped. With "Cheese" and "Onion" the
                        // text builds ",Cheese,Onion", and the replace below turns it into " .
                        // Cheese . Onion".
                        for (OrderModifiersViewModel EachModifier : item.Modifiers) {
                            if (EachModifier.OrderModifierName != null) {
                                ModifierName = ModifierName + "," + EachModifier.OrderModifierName;
                            }
                        }
                        if (ModifierName != "") {
                            ModifierName = ModifierName.replace(",", " . ");
                            // Example: "Burger", "Large", the modifiers above and quantity 2 give
                            // "Burger . Large  with   . Cheese . Onion.2" followed by a run of
                            // dots that separates it from the next line.
                            SpeekableText = SpeekableText + item.Description + " . " + item.PortionName + "  with  " + ModifierName + "." + item.Quantity + " ............ ";

                        } else {

                            SpeekableText = SpeekableText + item.Description + " . " + item.PortionName + "  " + item.Quantity + " ........... ";

                        }
                        // Recorded only after the text is queued, so the next call skips this
                        // line.
                        SpokenList.add(item.OrderDetailID);
                    }

                }
            }
            AppCache.SpokenKitchenOrders = SpokenList;

            if (SpeekableText != "") {
                // QUEUE_ADD appends to speech already in progress instead of interrupting it.
                tts.speak(SpeekableText, TextToSpeech.QUEUE_ADD, null);
            }

            // The full ID list is saved as JSON on every call, even when nothing new was spoken.
            Gson Converter = new Gson();
            PushToLocalStore(Converter.toJson(AppCache.SpokenKitchenOrders));

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Writes the title into the header view of the custom action bar; failures are only logged.
     */
    private void setActiobarTitle(String title) {
        try {
            TextView titleTxtView = (TextView) getActionBar().getCustomView()
                    .findViewById(R.id.txtHeader);
            titleTxtView.setText(title);

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }

    /**
     * Opens RestaurantsActivity with the left-moving transition.
     */
    private void NavigateToRestaurants() {
        try {
            Intent intent = new Intent(getApplicationContext(), RestaurantsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }


    @Override
    public void onBackPressed() {
        // Speech is shut down only on the second press of the pair, which leaves the screen.
        if (doubleBackToExitPressedOnce && tts != null) {
            tts.stop();
            tts.shutdown();
        }

        try {
            // A second press within 2000 ms leaves the screen, opens the home screen as a new task
            // and finishes this activity.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                // The first press only arms the flag and shows a hint, and a main-thread handler
                // disarms it 2000 ms later.
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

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


    private void InitControls() {
        try {
            lvKitchenDishes = (ListView) findViewById(R.id.lvKitchenOrders);
            progress_panel = (RelativeLayout) findViewById(R.id.progress_panel);
            Log.d(TAG, "InitControls Loaded");


        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Copies OrderID, TableName and the order's CreatedDate onto each detail, because the adapter
     * receives only detail rows. For example, two orders with 3 lines and 1 line become 4 rows.
     * The steps then run in order: enable swiping, schedule the refresh check, then speak.
     */
    private void LoadData(ArrayList<OrdersViewModel> AllOrder) {
        try {
            lvKitchenDishes.setEnabled(true);
            lvKitchenDishes.setClickable(true);
            progress_panel.setVisibility(View.GONE);
            lvKitchenDishes.setDivider(null);

            ArrayList<OrderDetailsViewModel> Bindable = new ArrayList<>();

            for (OrdersViewModel EachOrder : AllOrder) {
                for (OrderDetailsViewModel EachOrderDetail : EachOrder.Details) {
                    EachOrderDetail.OrderID = EachOrder.OrderID;
                    EachOrderDetail.TableName = EachOrder.TableName;
                    EachOrderDetail.OrderCreatedDate = EachOrder.CreatedDate;
                    Bindable.add(EachOrderDetail);
                }

            }

            kitchendisplayadapter = new KitchenDisplayAdapter(KitchenDisplayActivity.this, Bindable,
                    progress_panel);
            lvKitchenDishes.setAdapter(kitchendisplayadapter);

            // The adapter switches list clickability through these two callbacks.
            kitchendisplayadapter.setEventListener(new OnButtonClickListener() {
                @Override
                public void OnEnableListView(EventObject e) {
                    lvKitchenDishes.setClickable(true);
                }

                @Override
                public void OnDisableListView(EventObject e) {
                    lvKitchenDishes.setClickable(false);
                }
            });
            // Bind the swipe method
            EnableSwipe(lvKitchenDishes, AllOrder, kitchendisplayadapter);

            // -------- Force Refreshing the queue ------------------------
            RefreshActivity();
            //------------- Text To Speech ----------------------------------
            Text2Speech(AllOrder);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            progress_panel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the filter: the user's restaurant, status 2 only, and the kitchen of the current
     * user's device. A null MyRestaurant or CurrentUser throws here, and the caller's catch
     * handles it.
     */
    public FilterModel InputParam() {
        FilterModel item = new FilterModel();
        item.RestaurantID = AppCache.MyRestaurant.RestaurantID;
        item.StatusIDs = new ArrayList<>();
        item.StatusIDs.add(2);
        item.KitchenID = AppCache.CurrentUser.HisUserDevice.KitchenID;

        return item;
    }

    public void LoadKitchenOrders() {
        try {

            // The result comes back through OnLoaded. A non-empty list is bound and shown, and a
            // pending notification is displayed. An empty or null list shows the no-orders text
            // and hides the list instead.
            final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
            OrderManager.GetKitchenOrders(InputParam());
            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {

                @Override
                public void OnLoaded(EventObject e) {

                    try {
                        TextView tvNoOrders = (TextView) findViewById(R.id.txtNoOrders);
                        if (OrderManager.BindableKitchenDisply != null && OrderManager.BindableKitchenDisply.size() > 0) {
                            tvNoOrders.setVisibility(View.GONE);
                            LoadData(OrderManager.BindableKitchenDisply);
                            lvKitchenDishes.setVisibility(View.VISIBLE);
                            if (NotificationMessage != "") {
                                AlertKitchen(NotificationMessage);
                            }
                        } else {
                            tvNoOrders.setVisibility(View.VISIBLE);
                            lvKitchenDishes.setVisibility(View.GONE);
                            progress_panel.setVisibility(View.GONE);
                        }
                        progress_panel.setVisibility(View.GONE);


                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                        progress_panel.setVisibility(View.GONE);
                    }
                }
            });
            // Marks the time the request was issued, not the time it completed.
            LastLoadedOn = new Date();
        } catch (Exception ex) {

            LogHelper.HandleException(ex);
            progress_panel.setVisibility(View.GONE);
        }

    }


    /**
     * Every row is swipeable. onDismiss receives positions highest first, so removing one row does
     * not shift the positions still to be removed. A voided row (status 5) shows a toast and ends
     * the batch at that row. Each removal disables the list and shows the progress panel until a
     * reload or the adapter's enable callback restores it.
     */
    public void EnableSwipe(final ListView lsvKitchen, final List<OrdersViewModel> OrdersList, final KitchenDisplayAdapter ThatAdapter) {
        try {

            final SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                    lsvKitchen,
                    new SwipeDismissListViewTouchListener.DismissCallbacks() {
                        @Override
                        public boolean canDismiss(int position) {
                            return true;
                        }

                        @Override
                        public void onDismiss(ListView listView,
                                              int[] reverseSortedPositions) {
                            Boolean UserConfirmation = true;
                            for (int position : reverseSortedPositions) {

                                OrderDetailsViewModel SelectedItem = ThatAdapter.getItem(position);
                                if (SelectedItem.OrderDetailStatusID == 5) {//Voided
                                    UserConfirmation = false;
                                    Toast.makeText(KitchenDisplayActivity.this, "Sorry you can't swipe voided dish", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                ThatAdapter.remove(ThatAdapter.getItem(position));
                                lsvKitchen.setEnabled(false);
                                lsvKitchen.setClickable(false);
                                progress_panel.setVisibility(View.VISIBLE);
                            }

                            ThatAdapter.notifyDataSetChanged();

                        }
                    });
            // The same listener serves both touch and scroll events.
            lsvKitchen.setOnTouchListener(touchListener);
            // Setting this scroll listener is required to ensure that during
            // ListView scrolling,
            // we don't look for swipes.
            lsvKitchen.setOnScrollListener(touchListener.makeScrollListener());

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Saves the JSON under the SpokenKitchenOrders cache name, with an update time of now and an
     * expiry seven days ahead. It then writes AppCache to storage, which is what lets spoken IDs
     * survive restarts.
     */
    private void PushToLocalStore(String Msg) {
        try {
            LocalCache NewCache = new LocalCache();
            NewCache.CacheName = AppConstants.LocalCacheType.SpokenKitchenOrders.name();
            NewCache.CacheValue = Msg;
            NewCache.UpdatedOn = new Date();
            NewCache.ExpiresOn = DateUtils.AddDays(new Date(), 7);
            AppCache.PutIntoLocalCache(NewCache);
            AppCache.SaveToStore(this);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
