/*
 * Builds and sends print jobs to an Epson ePOS2 printer. The constructor creates the Printer from
 * the model and language codes in the settings. PrintNow turns a list of PrintLinesModel into
 * buffered commands, connects to the address held in AppCache, checks the printer's status and
 * sends the buffer. When the job ends, onPtrReceive disconnects and drops the Printer, so each
 * instance serves a single job. Failures reach the caller as text through OnPrintErrorListener.
 */
package utils;

import DorlaTec.OnPrintErrorListener;
import DorlaTec.PrintErrorEventObject;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import common.AppCache;
import common.AppConstants;

import java.util.List;

import models.PrintLinesModel;
import models.RestaurantPrintersModel;

import org.apache.commons.lang3.StringUtils;

public class PrinterUtils implements ReceiveListener{
	
	
	
	/**
	 * Stays null if construction failed, and is set back to null by finalizeObject; PrintNow
	 * returns false whenever it is null.
	 */
	private Printer mPrinter = null;		 
	private Context CurrentContext;
	private OnPrintErrorListener PrintErrorListener;	
	
	
	public PrinterUtils()
	{
		
	}
	public PrinterUtils(Context CurrentContext, RestaurantPrintersModel PrintSettings)
	{
		this.CurrentContext=CurrentContext;
		InitializePrinter(PrintSettings);
	}
	
	/**
	 * PrinterModel and PrinterLanguage are numeric strings. If parsing or the Printer constructor
	 * throws, mPrinter stays null.
	 */
	private boolean InitializePrinter(RestaurantPrintersModel PrinterSetting)
	{
		boolean result=false;
		try
		{
			mPrinter = new Printer(Integer.parseInt(PrinterSetting.PrinterModel),Integer.parseInt(PrinterSetting.PrinterLanguage), CurrentContext);
			mPrinter.setReceiveEventListener(this);
		}
		catch(Exception ex)
		{			
			return result;
		}
		mPrinter.setReceiveEventListener(this);
		return true;
	}
	
	public void setOnPrintErroredEventListener(OnPrintErrorListener listener)
	{
		PrintErrorListener=listener;		
	}
	
	/**
	 * The listener is optional. Exceptions thrown by the listener itself are logged and not passed
	 * on.
	 */
	public void RaiseOnErrored(String ErrorText)
	{
		try
		{		
		 PrintErrorEventObject eObj=new PrintErrorEventObject(new Object());
		 eObj.ErrorText=ErrorText;			 
		  if(PrintErrorListener!=null)
		  {
			 PrintErrorListener.OnPrintErrored(eObj);
			  
		  }
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}		
	}	
	
	/**
	 * The order of steps is: build the command buffer, then connect and send. A null list skips
	 * building and sends whatever is already buffered. True means the data was handed to the
	 * printer, not that printing finished. Any failure calls finalizeObject, after which this
	 * instance can no longer print.
	 */
	public boolean PrintNow(List<PrintLinesModel> PrintList)
	{
		boolean result=false;
		if(mPrinter!=null)
		{
			if(PrintList!=null)
			{
				if(PreparePrintData(PrintList)==false)
				{
					finalizeObject();			  	
					return result;
				}	
			}
			if(printData()==false)
			{
				finalizeObject();			  	
				return result;	
			}
			else
			{
				result=true;
			}
		}
		return result;
	}
	/**
	 * Alignment and size are applied before each line's content so that content uses them. A line
	 * type not matched here adds nothing. Helper errors are logged inside each helper, so one bad
	 * line does not stop the loop.
	 */
	private boolean PreparePrintData(List<PrintLinesModel> PrintList)
	{
		boolean result=false;
		StringBuilder Data=new StringBuilder();
		if(mPrinter!=null)
		{
			try
			{
				for(PrintLinesModel EachLine:PrintList)
				{
					if(EachLine.HorizontalAlignment!=null)
					{
					  SetAlignment(EachLine.HorizontalAlignment);
					}
					if(EachLine.TextSize!=null)
					{
					  SetTextSize(EachLine.TextSize);
					}
					if(EachLine.LineType==PrintLinesModel.PrintLineType.LineFeed)
					{
					   PrintLineFeed();
					}
					else if(EachLine.LineType==PrintLinesModel.PrintLineType.PaperCut)
					{
					   PrintCut();
					}
					else if(EachLine.LineType==PrintLinesModel.PrintLineType.StringLine)
					{
					  PrintTextData(EachLine.PrintLineData);
					}
					else if(EachLine.LineType==PrintLinesModel.PrintLineType.OpenCashDrawer)
					{
					  OpenCashDrawer();
					}
					else if(EachLine.LineType==PrintLinesModel.PrintLineType.DrawImage)
					{
					  PrintImage(EachLine.PrintLineData);
					}					
				}
				result=true;
			}
			catch(Exception ex)
			{
				LogHelper.HandleException(ex);
			}			
		}
		return result;
	}
	
	private void PrintTextData(String TextInput)
	{
		try
		{
			mPrinter.addText(TextInput);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	
	private void PrintLineFeed()
	{
		try
		{
			mPrinter.addFeedLine(1);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	
	private void PrintCut()
	{
		try
		{
		  mPrinter.addCut(1);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	
	/**
	 * Draws the cached restaurant logo at its full size. Nothing is added when no logo is loaded.
	 */
	private void PrintImage(String strUrl)
	{
		try
		{
		    Bitmap LogoBitmap =AppCache.RestaurantLogo;
		if(LogoBitmap!=null)
		{
			mPrinter.addImage(LogoBitmap, 0, 0,LogoBitmap.getWidth(),LogoBitmap.getHeight(),1,0,0,-2.0,2);
		}	
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	/**
	 * The same factor is used for width and height, so characters scale evenly.
	 */
	private void SetTextSize(Integer intSize)
	{
		try
		{
			mPrinter.addTextSize(intSize, intSize);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	/**
	 * Queues a pulse command in the buffer; it takes effect only when the buffer is sent.
	 */
	private void OpenCashDrawer()
	{
		try
		{
		   mPrinter.addPulse(0, 0);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	
	
	/**
	 * A null is screened out by the caller; any other unmatched value leaves the current alignment
	 * unchanged.
	 */
	private void SetAlignment(PrintLinesModel.LineAlignment HorizontalAlignment)
	{
		try
		{
			if(HorizontalAlignment==PrintLinesModel.LineAlignment.Left)
			{
			   mPrinter.addTextAlign(Printer.ALIGN_LEFT);
			}
			else if(HorizontalAlignment==PrintLinesModel.LineAlignment.Right)
			{
			   mPrinter.addTextAlign(Printer.ALIGN_RIGHT);
			}
			else if(HorizontalAlignment==PrintLinesModel.LineAlignment.Center)
			{
			   mPrinter.addTextAlign(Printer.ALIGN_CENTER);
			}
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}		
	}	
	
	/**
	 * Connects, checks the live status and sends. After a successful send the connection stays
	 * open; closing it is left to onPtrReceive.
	 */
	private boolean printData() {
		boolean result=false;
		if(mPrinter != null) {
			if(!connectPrinter()) {
				return result;
			}

			// The status is read after the transaction has begun, so it reflects the connection
			// just opened.
			PrinterStatusInfo status = mPrinter.getStatus();

			if (!isPrintable(status)) {
				RaiseOnErrored("Printer is unavailable "); 
				try
				{
					mPrinter.disconnect();
				}
				catch(Exception ex)
				{
					RaiseOnErrored("Error While Disconnecting" + ex.getMessage()); 
				}
				return result;
			}

			try {          
				mPrinter.sendData(Printer.PARAM_DEFAULT);
				result=true;
			}
			catch (Exception e) {
				RaiseOnErrored("Error While Sending Data " + e.getMessage());
				try
				{
					mPrinter.endTransaction();
				}
				catch(Exception ex)
				{
					RaiseOnErrored("Error While Ending Transaction " + ex.getMessage());
				}
				try
				{
					mPrinter.disconnect();
				}
				catch(Exception ex)
				{
					RaiseOnErrored("Error While Disconnecting" + ex.getMessage()); 
				}
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Clears buffered commands, detaches this listener and drops the Printer, ending the
	 * instance's usefulness.
	 */
	private void finalizeObject()
	{
		if(mPrinter!=null)
		{
		mPrinter.clearCommandBuffer();		
		mPrinter.setReceiveEventListener(null);
        mPrinter = null;
		}
	}
	/**
	 * AppCache.IsSamplePrint chooses the test printer's address instead of the restaurant's main
	 * printer. This returns true only when beginTransaction succeeds; if it fails, the printer is
	 * disconnected before returning false.
	 */
	private boolean connectPrinter() {
		boolean result=false;
		boolean isBeginTransaction = false;		
		if(mPrinter!=null)
		{
			try
			{
				if(AppCache.IsSamplePrint==false)
				{

					if(AppCache.RestaurantPrinterSettings==null)
					{
						return result;
					}
					else
					{
						// The main printer is the one not bound to a kitchen
						for(RestaurantPrintersModel EachPrintSettings:AppCache.RestaurantPrinterSettings)
						{

							if(EachPrintSettings.KitchenID.equals("0"))
							{
								mPrinter.connect(EachPrintSettings.PrinterIp, Printer.PARAM_DEFAULT);
								// Only the first matching entry is used.
								break;
							}
						}    				     
					}					
				}
				else
				{					
					if(AppCache.TestPrinterSettings==null)
					{
						return result;
					}
					else
					{
						mPrinter.connect(AppCache.TestPrinterSettings.PrinterIp, Printer.PARAM_DEFAULT);
					}    				    				
				}				
			}
			catch(Exception ex)
			{
				RaiseOnErrored("Error While Ending Transaction " + ex.getMessage());
				return result;
			}
			try {
				mPrinter.beginTransaction();
				isBeginTransaction = true;					
			}
			catch (Exception e) {																						
				RaiseOnErrored("Error While Ending Transaction " + e.getMessage());				
			}

			if (isBeginTransaction == false) {
				try {
					mPrinter.disconnect();
				}
				catch (Epos2Exception e2) {	
					return result;
				}
				return result;
			}
			result=true;
		}
		return result;
	}

	/**
	 * endTransaction and disconnect are tried separately, so a failure in the first still lets the
	 * second run before the object is finalized.
	 */
	private void disconnectPrinter() {
		if(mPrinter!=null)
		{
			try {
				mPrinter.endTransaction();
			}
			catch(Exception e)
			{
				RaiseOnErrored("Error While Ending Transaction " + e.getMessage());
			}
			try
			{
				mPrinter.disconnect();
			}
			catch(Exception e){
				RaiseOnErrored("Error While Ending Disconnecting " + e.getMessage());

			}
			finalizeObject();
		}
	}

	/**
	 * Only the connection and online flags are checked; a null status counts as not printable.
	 */
	private boolean isPrintable(PrinterStatusInfo status) {
		if (status == null) {
			return false;
		}

		if (status.getConnection() == Printer.FALSE) {
			return false;
		}		
		else if (status.getOnline() == Printer.FALSE) {
			return false;
		}		

		return true;
	}

	/**
	 * Fits text to a fixed column width. Longer text is cut with an ellipsis by
	 * StringUtils.abbreviate, so "Chicken Curry" with width 6 becomes "Chi...". Shorter text is
	 * padded with spaces on the side given by the alignment: "Tea" with width 6 and Left becomes
	 * "Tea" followed by three spaces. Any other alignment returns shorter text unpadded.
	 */
	public static String GetPrinterData(Integer MaxCount,String InputData,AppConstants.PrintTextAlignment AlignDirection)
	{
		String PadText="";  
		Integer InputDataCount=InputData.length();
		if(InputDataCount> MaxCount)
		{   
			InputData=StringUtils.abbreviate(InputData,0,MaxCount);
			
		}
		else if(InputDataCount< MaxCount)
		{
			for(int i=InputDataCount;i<MaxCount;i++)
			{
				PadText+=" ";           		  
			}
			if(AlignDirection==AppConstants.PrintTextAlignment.Left)
			{
				InputData+=PadText;
			}
			else if(AlignDirection==AppConstants.PrintTextAlignment.Right)
			{
				InputData=PadText + InputData;                           		  
			}
		}   			
		return InputData;
	}
	
	private String makeErrorMessage(PrinterStatusInfo status) {
		String msg = "";

		return msg;
	}

	/**
	 * Called by the SDK when a job ends; the code and status are not examined. Disconnecting runs
	 * on a new thread so the callback returns without waiting on endTransaction and disconnect.
	 */
	@Override
	public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				disconnectPrinter();
			}
		}).start();
	}


	
	
}
