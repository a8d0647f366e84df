/*
 * Holds one mutable double value in a single public field.
 */
package com.elveza.android.stockdetail.indicator;

class ValueHolder
{
	public double value;
}
