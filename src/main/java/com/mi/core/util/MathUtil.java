/*
 * Random integers in an inclusive range, ceiling conversions from double, and ceiling-rounded
 * decimal formatting.
 */
package com.mi.core.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MathUtil {

	/**
	 * Inclusive at both ends: floor(random * (max-min+1)) spans 0 to max-min, so getRandom(3, 5)
	 * yields 3, 4 or 5.
	 */
	public static int getRandom(int min, int max){
		int random = (int)(Math.floor(Math.random() * (max-min+1))+min);
		return random;
	}
	
	public static long getRandom(long min, long max){
		long random = (long)(Math.floor(Math.random() * (max-min+1))+min);
		return random;
	}
	
	/**
	 * The range starts at 1, so getRandom(6) yields 1 to 6.
	 */
	public static int getRandom(int max){
		return getRandom(1, max);
	}
	
	public static long getRandom(long max){
		return getRandom(1, max);
	}
	
	public static long getDoubleCeilLong(Double val){
		long value = 0;
		// Null maps to 0; otherwise the value rounds up, so 2.1 gives 3 and -2.9 gives -2.
		if(val != null){
			value = (long)Math.ceil(val);
		}
		return value;
	}
	
	public static long getDoubleCeilLong(double val){
		return (long)Math.ceil(val);
	}

	public static int getDoubleCeilInt(Double val){
		int value = 0;
		if(val != null){
			value = (int)Math.ceil(val);
		}
		return value;
	}
	
	public static long getDoubleCeilInt(double val){
		return (int)Math.ceil(val);
	}
	
	/**
	 * The index is the number of decimal places, 0 to 5.
	 */
	private static String[] decimalFormatStrArr = new String[]{"0" , "0.0" , "0.00" , "0.000" , "0.0000" , "0.00000"};
	
	/**
	 * Zero and negative values return "0.0" unformatted, and a null val throws on unboxing. A
	 * decimal outside 0 to 5 uses two places.
	 */
	public static String doubleToString(Double val, int decimal){
		String value = "0.0";
		
		if(val > 0){
			String decimalFormatStr = "0.00";
			if(decimal >= 0 && decimal <= 5){
				decimalFormatStr = decimalFormatStrArr[decimal];
			}
			DecimalFormat df = new DecimalFormat(decimalFormatStr);
			// CEILING rounds toward positive infinity, so 3.35273434 with 2 decimals gives 3.36
			// and with 0 gives 4.
			df.setRoundingMode(RoundingMode.CEILING);
			value = df.format(val);
		}
		
		return value;
	}
	
	/**
	 * Unlike the boxed overload, zero and negatives are formatted too; -1.234 with 2 decimals
	 * gives -1.23.
	 */
	public static String doubleToString(double val, int decimal){
		String value = "0.0";
		
		String decimalFormatStr = "0.00";
		if(decimal >= 0 && decimal <= 5){
			decimalFormatStr = decimalFormatStrArr[decimal];
		}
		DecimalFormat df = new DecimalFormat(decimalFormatStr);
		df.setRoundingMode(RoundingMode.CEILING);
		value = df.format(val);
		
		return value;
	}
	
   public static void main( String[] args )
   {
	   double d = 3.35273434;

	   // i reaches 6, which exercises the two-place fallback.
	   for(int i=0; i<7; ++i){
		   System.out.println(MathUtil.doubleToString(d, i));
	   }
   }
	
	
	
	
	
}
