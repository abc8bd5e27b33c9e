/*
 * Settings screen where the user picks a printer model and language from two spinners, types a
 * printer IP and sample text, and prints that text as a test. onCreate sets the layout, finds the
 * views in InitControls, then LoadData fills both spinners and wires the test button, so the views
 * must be found before adapters are set on them. The test button copies the form into
 * AppCache.TestPrinterSettings and sets AppCache.IsSamplePrint and AppCache.SamplePrint around a
 * BillPrinter.PrintBill call built on CurrentContext. Each step catches its own exceptions and
 * passes them to LogHelper.HandleException.
 */
package screens;

import DorlaTec.OnPrintFinishListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.EventObject;

import models.RestaurantPrintersModel;
import models.SpinnerDataModel;

import utils.BaseActivity;
import utils.BillPrinter;
import utils.LogHelper;

public class PrinterSettingsActivity extends BaseActivity {

	private Spinner spnModel = null;
	private Spinner spnLang = null;
	private EditText mEditTarget = null;
	TextView txtIp;
	boolean doubleBackToExitPressedOnce;
	RelativeLayout progress_panel;
	private EditText txtSamplePrint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		 
try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printersettings);
		
		// The title is written into the txtHeader view of the action bar's custom view, so the
		// action bar must already carry a custom view holding that id; otherwise the lookup throws
		// and the error is only logged.
		setActiobarTitle("Settings");
		InitControls();
		LoadData();
		
		}
		catch(Exception ex)
	  	  {
	  		   LogHelper.HandleException(ex);
	  	  }
	}
	
	private void setActiobarTitle(String title) {
		try {
			TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
			titleTxtView.setText(title);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, which finishes the activity, so the slide-right
		// animation pair applies to that exit.
		overridePendingTransition(R.anim.activity_move_right_open,
				R.anim.activity_move_right_close);
	}

	private void LoadData() {
		try {
			LoadPrinterModelData();
			LoadPrinterLangData();
			addButtonListener();

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void InitControls() {
		try {
			spnModel = (Spinner) findViewById(R.id.spnModel);
			spnLang = (Spinner) findViewById(R.id.spnLang);
			txtIp = (TextView) findViewById(R.id.txtIp);
			txtSamplePrint = (EditText) findViewById(R.id.txtSampleTest);
			// At this point the spinner has no adapter yet; LoadPrinterModelData selects position
			// 0 again once its items exist.
			spnModel.setSelection(0);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	public void addButtonListener() {
		try {
			Button btnPrinterTest = (Button) findViewById(R.id.btnPrinterTest);
			btnPrinterTest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// Build temporary printer settings from the form and print a sample
						AppCache.TestPrinterSettings = new RestaurantPrintersModel();
						// A new RestaurantPrintersModel replaces any earlier test settings on
						// every click; each spinner item's model constant is stored as a decimal
						// string, so the first model entry becomes "9" and the first language
						// entry "0".
						AppCache.TestPrinterSettings.PrinterModel = String
								.valueOf(((SpinnerDataModel) spnModel
										.getSelectedItem()).getModelConstant());
						AppCache.TestPrinterSettings.PrinterLanguage = String
								.valueOf(((SpinnerDataModel) spnLang
										.getSelectedItem()).getModelConstant());
						// The IP text is stored exactly as typed, so an empty field gives an empty
						// string.
						AppCache.TestPrinterSettings.PrinterIp = txtIp
								.getText().toString();
						BillPrinter BillingPrinter = new BillPrinter(CurrentContext);
						// With empty sample text only a toast is shown and nothing prints,
						// although the test settings above are already in AppCache.
						if (TextUtils.isEmpty(txtSamplePrint.getText())) {
							Toast.makeText(PrinterSettingsActivity.this,"Please Enter Sample Text", Toast.LENGTH_SHORT).show();
						}else{
							// IsSamplePrint and SamplePrint are set before PrintBill so that call
							// can see them; IsSamplePrint is cleared once PrintBill returns, and
							// the finish listener registered afterwards clears it again.
							AppCache.IsSamplePrint = true;
							AppCache.SamplePrint = txtSamplePrint.getText().toString();
						BillingPrinter.PrintBill();
						AppCache.IsSamplePrint = false;
						BillingPrinter.setEventListener(new OnPrintFinishListener() {
							
							@Override
							public void OnPrintFinish(EventObject e) {
								AppCache.IsSamplePrint = false;
							}
						});
						}

					} catch (Exception ex) {
						LogHelper.HandleException(ex);
					}
				}

			});
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	public void LoadPrinterModelData() {
		try {
			// Entries are in display order, not constant order: position 0 holds constant 9,
			// positions 1 to 9 hold constants 0 to 8, and positions 10 to 17 hold constants 10 to
			// 17, giving 18 entries. A spinner position therefore is not the model constant; only
			// getModelConstant on the selected item gives it.
			ArrayAdapter<SpinnerDataModel> seriesAdapter = new ArrayAdapter<SpinnerDataModel>(
					this, android.R.layout.simple_spinner_item);
			seriesAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_t82), 9));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_m10), 0));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_m30),1));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_p20),2));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_p60),3));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_p60ii),4));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_p80),5));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_t20),6));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_t70),7));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_t81),8));
			
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_t83),10));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_t88),11));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_t90),12));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_t90kp),13));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_u220),14));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_u330),15));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_l90),16));
			seriesAdapter.add(new SpinnerDataModel(getString(R.string.printerseries_h6000),17));
			spnModel.setAdapter(seriesAdapter);
			// Position 0 makes the first listed model, with constant 9, the default.
			spnModel.setSelection(0);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	public void LoadPrinterLangData() {
		try {
			// Language entries carry constants 0 to 6, equal to their positions, and position 0
			// with constant 0 becomes the default.
			ArrayAdapter<SpinnerDataModel> langAdapter = new ArrayAdapter<SpinnerDataModel>(
					this, android.R.layout.simple_spinner_item);
			langAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			langAdapter.add(new SpinnerDataModel(getString(R.string.lang_ank), 0));
			langAdapter.add(new SpinnerDataModel(getString(R.string.lang_japanese), 1));
			langAdapter.add(new SpinnerDataModel(getString(R.string.lang_chinese),2));
			langAdapter.add(new SpinnerDataModel(getString(R.string.lang_taiwan),3));
			langAdapter.add(new SpinnerDataModel(getString(R.string.lang_korean),4));
			langAdapter.add(new SpinnerDataModel(getString(R.string.lang_thai),5));
			langAdapter.add(new SpinnerDataModel(getString(R.string.lang_southasia),6));
			spnLang.setAdapter(langAdapter);
			spnLang.setSelection(0);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

}
