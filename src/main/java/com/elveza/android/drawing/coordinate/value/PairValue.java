/*
 * Holds a fixed pair of doubles as a coordinate value and turns them into text. toText gives the
 * second value as a plain string, and toDisplayText rounds the first value through formatValue.
 */
package com.elveza.android.drawing.coordinate.value;

import java.math.BigDecimal;

public class PairValue extends CoordinateBase {

	public final double first;
	public final double second;

	public PairValue(double first, double second){
		this.first = first;
		this.second = second;
	}

	@Override
	public String toText() {
	    return second + "";
	}
	
	@Override
	public String toDisplayText() {
		return formatValue(this.first);
	}

	@Override
    public double getSecond() {
        return second;
    }

    @Override
    public double getFirst() {
        return first;
    }

    /**
     * NaN and infinities become "--". Values strictly between 0 and 1 keep three decimals and all
     * others keep two, rounding half up, so 0.5 gives "0.500", 1.0 gives "1.00" and 3.0 gives
     * "3.00".
     */
    public static String formatValue(double v) {
	    String txt;
		if(Double.isNaN(v) || Double.isInfinite(v))
			txt = "--";
		else{
		    // The BigDecimal takes the exact binary value of the double, so a decimal that looks
		    // like a halfway case can sit just below half and round down.
		    BigDecimal bd = new BigDecimal(v);
		    if(v > 0.0 && v < 1.0)
		        bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
		    else
		        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		    txt = bd.toPlainString();
		}
		return txt;
	}

}
