/*
 * Formats numbers as US-style currency text with thousands separators and exactly two decimals.
 */
package utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {	
	public static String FormatCurrency(Double InputNumber)
	{ 
		// The value is first rounded to three decimals through its exact BigDecimal form, then
		// formatted to two: 1234.5 gives "1,234.50".
		Double OutPut=Double.parseDouble(String.format(Locale.US, "%.3f", new BigDecimal(InputNumber)));
		DecimalFormat formatter;
		formatter = new DecimalFormat("#,###,##0.00",new DecimalFormatSymbols(Locale.US));		
		return formatter.format(OutPut);
	}
	
	public static String FormatCurrency(String InputNumberText)
	{
		Double InputNumber=Double.parseDouble(InputNumberText);
		return FormatCurrency(InputNumber);
	}
	
	
}
