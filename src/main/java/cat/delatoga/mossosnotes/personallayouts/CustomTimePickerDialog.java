/*
 * A time picker dialog that keeps a caller-supplied title on screen. Both constructors show the
 * title and keep a copy of it. After the superclass handles each time change, onTimeChanged shows
 * that copy again, so the dialog shows the same text whatever time is picked.
 */
package cat.delatoga.mossosnotes.personallayouts;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class CustomTimePickerDialog extends TimePickerDialog {

	// Private variable
	private String title = "";
	
	public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView, String title) {
		
		super(context, theme, callBack, hourOfDay, minute, is24HourView);
		
		setTitle(title);
		
		this.title = title;
		
	}

	public CustomTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView, String title) {
		
		super(context, callBack, hourOfDay, minute, is24HourView);
		
		setTitle(title);
		
		this.title = title;
		
	}

	@Override
	public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
	
		super.onTimeChanged(timePicker, hourOfDay, minute);
		
		setTitle(title);
		
	}

}
