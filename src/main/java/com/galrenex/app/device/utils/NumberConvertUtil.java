/*
 * Converts loosely typed numbers and numeric strings to primitives, returning 0 instead of
 * throwing when the input is null, of another type or unparsable.
 */
package com.galrenex.app.device.utils;

public class NumberConvertUtil {
    public static long numberToLong(Object number){
        try{
            // Only these four boxed types are handled; anything else, including null, falls
            // through to 0. Fractions truncate toward zero, e.g. -3.9 gives -3.
            if (number instanceof Double){
                return ((Double) number).longValue();
            }else if (number instanceof Float){
                return ((Float) number).longValue();
            }else if (number instanceof Integer){
                return ((Integer) number).longValue();
            }else if (number instanceof Long){
                return ((Long) number).longValue();
            }
        }catch (Exception e){
        }
        return 0;
    }


    public static double strToDouble(String doubleStr){
        if (doubleStr == null){
            return 0;
        }
        double result = 0;
        try {
            result = Double.parseDouble(doubleStr);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static long strToLong(String doubleStr){
        if (doubleStr == null){
            return 0;
        }

        long result = 0;
        try {
            result = Long.parseLong(doubleStr);
        } catch (NumberFormatException e) {
            try {
                // Fallback for decimal or exponent text: "2.5" rounds to 3, "1e3" gives 1000, and
                // values beyond the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
                result = Math.round(Double.parseDouble(doubleStr));
            } catch (NumberFormatException ex) {

            }
        }
        return result;
    }


}
