/*
 * Pairs a mapping from internal values to displayed values with its inverse; IDENTITY leaves
 * values unchanged.
 */
package com.galrolia.utils.converter;

public interface DoubleConverter {
	
	public double toDisplayedValue(double realValue);
	
	public double fromDisplayedValue(double internalValue);
	
	public static final DoubleConverter IDENTITY = new DoubleConverter() {
		
		@Override
		public double toDisplayedValue(double realValue) {
			return realValue;
		}
		
		@Override
		public double fromDisplayedValue(double internalValue) {
			return internalValue;
		}
	};
	
	/**
	 * Exponential mapping of [0, 1] onto itself such that valueMid is displayed at 0.5.
	 */
	public final static class ExponantialConverter implements DoubleConverter {

		double offset, scale, rate;
		double valueMid;

		/**
		 * Fits offset + scale*exp(rate*t) through (0, 0), (0.5, valueMid) and (1, 1); valueMid
		 * must lie strictly between 0 and 1 and differ from 0.5 for finite coefficients. For
		 * valueMid 0.25: offset -0.125, scale 0.125, rate 2 ln 3, so t = 0.5 gives -0.125 +
		 * 0.125*3 = 0.25.
		 */
		public ExponantialConverter(double valueMid) {
			this.valueMid = valueMid;
			double valueMin = 0, valueMax = 1;
			offset = (valueMin*valueMax - valueMid*valueMid)/(valueMin-2*valueMid+valueMax);
			scale = (valueMid-valueMin)*(valueMid-valueMin)/(valueMin-2*valueMid+valueMax);
			rate = 2*Math.log((valueMax-valueMid)/(valueMid-valueMin));
		}

		@Override
		public double toDisplayedValue(double realValue) {
			// Inverse of fromDisplayedValue, solving offset + scale*exp(rate*t) = realValue for t.
			return Math.log((realValue-offset)/scale)/rate;
		}

		@Override
		public double fromDisplayedValue(double internalValue) {
			return offset + scale*Math.exp(rate*internalValue);
		}
		
		public double getValueMid() {
			return valueMid;
		}

	}
	
}
