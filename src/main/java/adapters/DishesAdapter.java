/*
 * Fills a list of dishes. Each row shows an image, a name, one radio button per portion with its
 * price beneath, and plus/minus buttons that change the ordered quantity. getView inflates a new
 * row for each position, builds the portion buttons, attaches listeners, and then shows the stored
 * count for the first portion, which starts checked. Radio button ids are set to portion ids, so
 * the checked id is used directly to look up counts in OrderBag and to find the portion model when
 * ordering. The plus and minus handlers update the row's count and then notify the registered
 * OnDishClickListener.
 */
package adapters;

import DorlaTec.OnDishClickListener;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.AppCache;
import common.NavigationBag;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.DishPortionsModel;
import models.DishesModel;

import utils.ImageLoader;
import utils.LogHelper;

public class DishesAdapter extends ArrayAdapter<DishesModel> {
    private final Context context;
    private final ArrayList<DishesModel> values;
    RadioGroup radioPortionGroup;
    RadioButton SelectedRadioButton;
    /**
     * Reassigned by every getView call, so it holds the last built row's counter; the listeners
     * and LoadCtrls use the row's own TextView, passed in as a parameter, instead.
     */
    TextView tvCount;
    private String Tag = "DishesActivity";
    private OnDishClickListener Watcher;
    /**
     * Portion id read from a row's checked radio button. It is shared by all rows and overwritten
     * on every row load, check change and button click.
     */
    int SelectedDishPortionId = 1;
    public ImageLoader DishimageLoader;
    /**
     * Portion resolved by the most recent plus or minus click in any row.
     */
    DishPortionsModel SelectedDishPortion;

    public DishesAdapter(Context context, ArrayList<DishesModel> objects) {
        super(context, R.layout.dishitemtemplate, objects);
        this.context = context;
        this.values = objects;
        // One loader serves the images of every row this adapter builds.
        DishimageLoader = new ImageLoader(context.getApplicationContext());

    }

    public void setEventListener(OnDishClickListener listener) {
        Watcher = listener;
    }

    /**
     * The event source is a new placeholder Object, so the event carries no dish or portion data.
     * Nothing happens when no listener has been set.
     */
    public void RaiseOnDishPlusClick() {
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnDishplusClick(eObj);
    }

    /**
     * Same as the plus event, but calls the minus callback.
     */
    public void RaiseOnDishMinusClick() {
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnDishMinusClick(eObj);
    }

    @Override
    public DishesModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not reused. On any exception the
        // method logs it and returns null instead of a row.
        View rowView = null;
        try {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.dishitemtemplate, parent,
                    false);
            Log.d(Tag, "Reached------------step1");
            DishesModel item = values.get(position);
            LinearLayout pnlOrderContainer = (LinearLayout) rowView
                    .findViewById(R.id.pnlOrderButtons);
            RadioGroup radioPortionGroup = (RadioGroup) rowView
                    .findViewById(R.id.rdoGrpPortions);
            Log.d("MyApp", "NavigationBag.RestaurantEnableOrder :" + NavigationBag.RestaurantEnableOrder);
            // When the restaurant has ordering turned off, the plus/minus panel is removed from
            // the layout, and addRadioButtons uses the single-choice button template instead.
            if (NavigationBag.RestaurantEnableOrder == false) {
                pnlOrderContainer.setVisibility(View.GONE);
            }
            LoadImages(rowView, item);
            tvCount = (TextView) rowView.findViewById(R.id.tvCount);
            tvCount.setTypeface(AppCache.FontQuickRegular);

            LinearLayout lnrRadioLabels = (LinearLayout) rowView
                    .findViewById(R.id.RadioLabels);
            // Order matters here. addRadioButtons checks the first portion before
            // SetEventListeners attaches the change listener, so that initial check does not fire
            // it. LoadCtrls then reads that checked id to show the starting count.
            addRadioButtons(radioPortionGroup, lnrRadioLabels, item.DishPortions);
            SetEventListeners(rowView, radioPortionGroup, item, tvCount);
            LoadCtrls(rowView, item, radioPortionGroup, tvCount);

            Log.d(Tag, "Reached------------Finished");
        } catch (Exception ex) {
            Log.e(Tag, "Error from getView", ex);
            LogHelper.HandleException(ex);
            rowView = null;
        }
        return rowView;
    }

    /**
     * Linear scan over the dish's portions that returns the first one with a matching id. It
     * returns null when none match, for example when no button is checked and the id is -1.
     */
    private DishPortionsModel GetDishPortionByDishPortionID(Integer DishPortionID, DishesModel SelectedDish) {
        DishPortionsModel ThisDishPortion = null;
        for (DishPortionsModel EachDishPortion : SelectedDish.DishPortions) {
            if (EachDishPortion.DishPortionID == DishPortionID) {
                ThisDishPortion = EachDishPortion;
                break;
            }

        }
        return ThisDishPortion;
    }


    private void LoadCtrls(View rowView, DishesModel item, RadioGroup radioPortionGroup, TextView tvCount) {
        try {
            // Because radio button ids are portion ids, right after addRadioButtons this is the
            // first portion's id; with no portions it is -1.
            SelectedDishPortionId = radioPortionGroup.getCheckedRadioButtonId();

            Log.d("LogMyVisit", "Initial SelectedDishPortionId :" + SelectedDishPortionId);

            // A null count is shown as "0", the same way the change listener and the minus handler
            // show it.
            String DishCount = OrderBag.GetSelectedPortionCount(SelectedDishPortionId);
            if (DishCount != null) {
                tvCount.setText(DishCount);
            } else {
                tvCount.setText("0");
            }
            TextView tvDishName = (TextView) rowView.findViewById(R.id.tvDishName);
            if (item != null) {
                tvDishName.setText(item.Description);
                tvDishName.setTypeface(AppCache.FontQuickRegular);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void LoadImages(View rowView, DishesModel item) {
        try {
            int imagesize;
            ImageView DishImg = (ImageView) rowView.findViewById(R.id.imgDish);
            String ImageUrl = item.ImageUrl;
            // Rows on screens taller than 500 request 400-pixel-wide images, and others request
            // 100. For example, a ScreenHeight of 800 appends "&width=400".
            if (AppCache.ScreenHeight > 500) {
                imagesize = 400;
            } else {
                imagesize = 100;
            }
            if (ImageUrl != null && !ImageUrl.isEmpty()) {
                ImageUrl = AppCache.EncodeUrl(item.ImageUrl)
                        + "&width=" + imagesize;
                Log.d(Tag, "Dishes ImageUrl" + ImageUrl);
                DishimageLoader.DisplayImage(ImageUrl.trim(), DishImg);
            }
            else{
                // Dishes without an image URL get a fixed placeholder image, requested at the same
                // size in both height and width.
                String tempImage = "~/UploadedImages/2015/6/19/NoImagedish.jpg";
                String PlaceholderUrl =   AppCache.EncodeUrl(tempImage)   +"&height="+ imagesize + "&width="+imagesize ;
                DishimageLoader.DisplayImage(PlaceholderUrl.trim(), DishImg);
            }


        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void SetEventListeners(View rowView, RadioGroup radioPortionGroup,
                                   DishesModel item, TextView tvCount) {

        try {
            LinearLayout lnrRadioLabels = (LinearLayout) rowView
                    .findViewById(R.id.RadioLabels);
            DishesModel ThisModel = item;
            Button btnMinus = (Button) rowView.findViewById(R.id.btnOrderMinus);
            Button btnADD = (Button) rowView.findViewById(R.id.btnOrdePlus);


            btnMinus.setTypeface(AppCache.LinearIcons);
            btnADD.setTypeface(AppCache.LinearIcons);

            // The dish model rides on both buttons' tags, so the click handlers read it from the
            // clicked view.
            btnADD.setTag(ThisModel);
            btnMinus.setTag(ThisModel);

            // Price labels carry the same tag as their radio button (the portion description), so
            // findViewWithTag pairs each button with its label. If two portions share a
            // description, the first matching label is the one padded.
            for (int i = 0; i < radioPortionGroup.getChildCount(); i++) {
                RadioButton ThatButton = (RadioButton) radioPortionGroup
                        .getChildAt(i);
                ThatButton.setPadding(DpToPx(10), DpToPx(5), 0, 0);
                TextView RadioTextView = (TextView) lnrRadioLabels
                        .findViewWithTag(ThatButton.getTag());
                Log.d(Tag, "RadioTextView" + ThatButton.getTag());
                RadioTextView.setPadding(DpToPx(10), 0, 0, 0);
            }
            radioPortionGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            try {
                                // Resets every button and label to the default padding (10/5 dp
                                // and 10/0 dp), then enlarges only the checked pair (12/7 dp and
                                // 15/5 dp) so the selection stands out.
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton ThatButton = (RadioButton) group
                                            .getChildAt(i);
                                    ThatButton.setPadding(DpToPx(10), DpToPx(5), 0,
                                            0);
                                    TextView RadioTextView = (TextView) lnrRadioLabels
                                            .findViewWithTag(ThatButton.getTag());
                                    Log.d(Tag, "RadioTextView"
                                            + ThatButton.getTag());
                                    RadioTextView.setPadding(DpToPx(10), 0, 0, 0);
                                }

                                // Stored in the shared field as well; the count shown below is for
                                // the newly checked portion.
                                SelectedDishPortionId = radioPortionGroup.getCheckedRadioButtonId();

                                int selectedId = group.getCheckedRadioButtonId();
                                // find the radiobutton by returned id
                                SelectedRadioButton = (RadioButton) group
                                        .findViewById(selectedId);
                                TextView RadioTextView = (TextView) lnrRadioLabels
                                        .findViewWithTag(SelectedRadioButton
                                                .getTag());
                                if (SelectedRadioButton.isChecked() == true) {
                                    SelectedRadioButton.setPadding(DpToPx(12),
                                            DpToPx(7), 0, 0);
                                    RadioTextView
                                            .setPadding(DpToPx(15), DpToPx(5), 0, 0);
                                }
                                String DishCount = OrderBag.GetSelectedPortionCount(SelectedDishPortionId);
                                if (DishCount != null) {
                                    tvCount.setText(DishCount);
                                } else {
                                    tvCount.setText("0");
                                }
                            } catch (Exception ex) {
                                LogHelper.HandleException(ex);
                            }

                        }
                    });


            btnADD.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Reads the checked portion at click time, so the added item belongs to
                        // whichever portion is selected now.
                        SelectedDishPortionId = radioPortionGroup.getCheckedRadioButtonId();
                        DishesModel SelectedDish = (DishesModel) v.getTag();
                        SelectedDishPortion = GetDishPortionByDishPortionID(SelectedDishPortionId, SelectedDish);     //Calling Method To Get The  DishPortionModel

                        // OrderBag returns the new quantity as text, which is shown in this row's
                        // counter before the listener is notified.
                        String Qty = OrderBag.AddOneMoreItemToOrder(SelectedDish, SelectedDishPortion);    //Calling Method To Get The  NoOfCount

                        tvCount.setText(String.valueOf(Qty));
                        RaiseOnDishPlusClick();
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SelectedDishPortionId = radioPortionGroup.getCheckedRadioButtonId();
                        DishesModel SelectedDish = (DishesModel) v.getTag();
                        SelectedDishPortion = GetDishPortionByDishPortionID(SelectedDishPortionId, SelectedDish);    //Calling Method To Get The  DishPortionModel

                        // A null result is shown as "0", the same as during loading.
                        String Qty = OrderBag.RemoveOneItemFromOrder(SelectedDish, SelectedDishPortion);    //Calling Method To Get The  NoOfCount
                        if (Qty != null) {
                            tvCount.setText(Qty);
                        } else {
                            tvCount.setText("0");
                        }
                        RaiseOnDishMinusClick();
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });
            Log.d(Tag, "Reached------------step3");
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }


    public void addRadioButtons(RadioGroup rgp, LinearLayout lnrRadioLabels, ArrayList<DishPortionsModel> ThisDishPortions) {
        try {
            RadioButton radioButton = null;
            // Each portion gets an equal layout weight, so two portions get 0.5 each. A single
            // portion would get 1 and fill the row, so it is cut to 0.33 to take about a third. An
            // empty list gives infinity, but then the loop does not run.
            float EquWidth = 1f / ThisDishPortions.size();
            Log.d(Tag, "EquWidth - " + EquWidth + "");
            if (EquWidth == 1f) {
                EquWidth = 0.33f;
            }
            for (int ii = 0; ii < ThisDishPortions.size(); ii++) {
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (!NavigationBag.RestaurantEnableOrder) {
                    radioButton = (RadioButton) li.inflate(
                            R.layout.order_radio_button_single_template, null);
                } else {
                    radioButton = (RadioButton)li.inflate(
                            R.layout.order_radio_button_template, null);       //Getting The RadioButtoon To Display Portions
                }

                // Setting the id to DishPortionID is what makes getCheckedRadioButtonId return a
                // portion id in LoadCtrls and the listeners.
                radioButton.setId(ThisDishPortions.get(ii).DishPortionID);
                TextView tvPrice = (TextView) li.inflate(
                        R.layout.order_text_view_template, null);       //Getting The TextView To Display Price
                radioButton.setText(ThisDishPortions.get(ii).Portions.Description);
                radioButton.setTag(ThisDishPortions.get(ii).Portions.Description);
                tvPrice.setText(ThisDishPortions.get(ii).Price);
                tvPrice.setTag(ThisDishPortions.get(ii).Portions.Description);
                radioButton.setTypeface(AppCache.FontQuickRegular);
                tvPrice.setTypeface(AppCache.FontQuickRegular);


                // A width of 0 with a weight lets LinearLayout share the row width among the
                // labels by weight. The radio buttons below do the same at a fixed height of 60
                // dp.
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, EquWidth);

                tvPrice.setLayoutParams(tvParams);
                tvPrice.setPadding(DpToPx(5), 0, 0, 0);
                RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(0,
                        DpToPx(60), EquWidth);
                radioButton.setLayoutParams(radioParams);
                rgp.addView(radioButton);
                lnrRadioLabels.addView(tvPrice);
                // Only the first portion starts checked; for the later buttons this call passes
                // false.
                radioButton.setChecked(ii == 0);
            }
        } catch (Exception ex) {
            Log.e(Tag, "" + ex);
            LogHelper.HandleException(ex);
        }

    }

    /**
     * Converts dp to pixels using the display density, rounded to the nearest value: at density
     * 1.5, 5 dp gives (int)(7.5 + 0.5) = 8. If reading the density fails, it returns the raw dp
     * value unchanged.
     */
    private int DpToPx(Integer InputDp) {
        int Result = InputDp;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            Result = (int) (InputDp * scale + 0.5f);
        } catch (Exception ex) {
            Log.e(Tag, "" + ex);
            LogHelper.HandleException(ex);
        }
        return Result;
    }
}
