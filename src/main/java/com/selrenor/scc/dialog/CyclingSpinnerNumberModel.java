/*
 * Spinner number model that wraps around. Stepping past the maximum returns the minimum, and
 * stepping below the minimum returns the maximum; each wrap also steps an optional linked model
 * once in the same direction, like a carry. With 0..59 and step 1, next from 59 gives 0 and
 * advances the linked model.
 */
package com.selrenor.scc.dialog;

import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

final class CyclingSpinnerNumberModel extends SpinnerNumberModel
{
	Object firstValue;
	Object lastValue;
	SpinnerModel linkedModel = null;

	public CyclingSpinnerNumberModel(int vvalue, int vminimum, int vmaximum, int vstepSize)
	{
		super(vvalue, vminimum, vmaximum, vstepSize);
		firstValue = Integer.valueOf(vminimum);
		lastValue = Integer.valueOf(vmaximum);
	}

	public void setLinkedModel(SpinnerModel model)
	{
		linkedModel = model;
	}

	public Object getNextValue()
	{
		Object next = super.getNextValue();

		if (next == null)
		{
			next = firstValue;

			if (linkedModel != null)
				linkedModel.setValue(linkedModel.getNextValue());
		}

		return next;
	}

	public Object getPreviousValue()
	{
		Object previous = super.getPreviousValue();

		if (previous == null)
		{
			previous = lastValue;

			if (linkedModel != null)
				linkedModel.setValue(linkedModel.getPreviousValue());
		}

		return previous;
	}
}
