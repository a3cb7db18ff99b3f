/*
 * Maps an event-type string to a color resource by testing its leading characters against fixed
 * prefixes, and turns a stored event-type value into its display label. The two
 * canviarColorTipusEvents overloads apply the chosen color to a background (a LinearLayout or a
 * GradientDrawable) and to a TextView's text. getColorRecordatori returns the color as an int and
 * falls back to R.color.Black. llegirValorSpinnerEvent pairs the string arrays tipus_events_values
 * and tipus_events by index. All members are static and share no state.
 */
package cat.delatoga.mossosnotes.core.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;

public class ColorsTipusEvents {

	/**
	 * Tests prefixes of the trimmed te in order and stops at the first match; with no match
	 * neither view is changed. The longer prefixes come first because "Altre_P..." would otherwise
	 * match the three-letter "Alt" test and get R.color.Altres. A trimmed te of exactly "Altre_P"
	 * (7 chars) fails the length>7 guard and still ends up as Altres. te must be non-null, and any
	 * StringIndexOutOfBoundsException from substring is not caught here.
	 */
	public static void canviarColorTipusEvents(String te, LinearLayout colorTipus, TextView tipusEvent, Context context) {

		// length()>9 guards substring(0,10), so only trimmed strings of 10 or more chars can reach
		// this comparison.
		if (te.trim().length()>9 && te.trim().substring(0,10).compareTo("P_Hores_Ac")==0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.HoresAcumulades));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.HoresAcumulades));
		}
		else if (te.trim().length()>7 && te.trim().substring(0, 7).compareTo("Altre_P") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.AltrePermis));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.AltrePermis));
		}
		else if (te.trim().substring(0, 3).compareTo("Tir") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Tir));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Tir));
		} else 
		if (te.trim().substring(0, 3).compareTo("Rom") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Romanent));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Romanent));
		} else
		if (te.trim().substring(0, 3).compareTo("Jud") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Judici));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Judici));
		} else
		if (te.trim().substring(0, 3).compareTo("Ind") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Indisposicio));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Indisposicio));
		} else
		if (te.trim().substring(0, 3).compareTo("Bai") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Baixa));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Baixa));
		} else
		if (te.trim().substring(0, 3).compareTo("Hor") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.HoresExtra));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.HoresExtra));
		} else
		if (te.trim().substring(0, 3).compareTo("Alt") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Altres));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Altres));
		} else
		if (te.trim().substring(0, 3).compareTo("Vac") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Vacances));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Vacances));
		} else
		if (te.trim().substring(0, 4).compareTo("Perm") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.AP));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.AP));
		} else
		if (te.trim().substring(0, 5).compareTo("Canvi") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Canvi));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Canvi));
		} else
		if (te.trim().substring(0, 5).compareTo("Perll") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Perllongament));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Perllongament));
		} else
		if (te.trim().substring(0, 5).compareTo("Forma") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Formacio));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Formacio));
		} else
		if (te.trim().substring(0, 5).compareTo("Deten") == 0) {
			colorTipus.setBackgroundColor(context.getResources().getColor(R.color.Detencio));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Detencio));
		}
	}

	/**
	 * Same prefix chain, ordering and short-string exceptions as the LinearLayout overload, but
	 * the color goes to the GradientDrawable through setColor, which changes the drawable's fill
	 * color and keeps the shape it defines.
	 */
	public static void canviarColorTipusEvents(String te, GradientDrawable bgShape, TextView tipusEvent, Context context) {

		if (te.trim().length()>9 && te.trim().substring(0,10).compareTo("P_Hores_Ac")==0) {
			bgShape.setColor(context.getResources().getColor(R.color.HoresAcumulades));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.HoresAcumulades));
		}
		else if (te.trim().length()>7 && te.trim().substring(0,7).compareTo("Altre_P")==0) {
			bgShape.setColor(context.getResources().getColor(R.color.AltrePermis));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.AltrePermis));
		}
		else if (te.trim().substring(0, 3).compareTo("Tir") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Tir));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Tir));
		} else 
		if (te.trim().substring(0, 3).compareTo("Rom") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Romanent));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Romanent));
		} else
		if (te.trim().substring(0, 3).compareTo("Jud") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Judici));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Judici));
		} else
		if (te.trim().substring(0, 3).compareTo("Ind") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Indisposicio));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Indisposicio));
		} else
		if (te.trim().substring(0, 3).compareTo("Bai") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Baixa));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Baixa));
		} else
		if (te.trim().substring(0, 3).compareTo("Hor") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.HoresExtra));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.HoresExtra));
		} else
		if (te.trim().substring(0, 3).compareTo("Alt") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Altres));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Altres));
		} else
		if (te.trim().substring(0, 3).compareTo("Vac") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Vacances));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Vacances));
		} else
		if (te.trim().substring(0, 4).compareTo("Perm") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.AP));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.AP));
		} else
		if (te.trim().substring(0, 5).compareTo("Canvi") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Canvi));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Canvi));
		} else
		if (te.trim().substring(0, 5).compareTo("Perll") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Perllongament));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Perllongament));
		} else
		if (te.trim().substring(0, 5).compareTo("Forma") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Formacio));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Formacio));
		} else
		if (te.trim().substring(0, 5).compareTo("Deten") == 0) {
			bgShape.setColor(context.getResources().getColor(R.color.Detencio));
			tipusEvent.setTextColor(context.getResources().getColor(R.color.Detencio));
		}
	}

	/**
	 * Returns the color int for a reminder type using the same prefixes as the overloads above, in
	 * a different order; when nothing matches the initial R.color.Black is returned.
	 */
	public static int getColorRecordatori (String tipusRecordatori, Context context) {
	    int colorRecordatori;

	    try {
            colorRecordatori=context.getResources().getColor(R.color.Black);
            // "Altre_P" must be tested before the "Alt" branch below, or those values would get
            // R.color.Altres.
            if (tipusRecordatori.trim().length()>7 && tipusRecordatori.trim().substring(0,7).compareTo("Altre_P")==0) {
                colorRecordatori=context.getResources().getColor(R.color.AltrePermis);
            } else if (tipusRecordatori.trim().substring(0,3).compareTo("Alt")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Altres);
            } else if (tipusRecordatori.trim().substring(0,3).compareTo("Rom")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Romanent);
            } else if (tipusRecordatori.trim().substring(0,3).compareTo("Tir")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Tir);
            } else if (tipusRecordatori.trim().substring(0,3).compareTo("Jud")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Judici);
            } else if (tipusRecordatori.trim().substring(0,3).compareTo("Ind")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Indisposicio);
            } else if (tipusRecordatori.trim().substring(0,3).compareTo("Bai")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Baixa);
            } else if (tipusRecordatori.trim().substring(0,3).compareTo("Hor")==0) {
                colorRecordatori=context.getResources().getColor(R.color.HoresExtra);
            } else if (tipusRecordatori.trim().substring(0,3).compareTo("Vac")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Vacances);
            } else if (tipusRecordatori.trim().substring(0,4).compareTo("Perm")==0) {
                colorRecordatori=context.getResources().getColor(R.color.AP);
            } else if (tipusRecordatori.trim().substring(0,5).compareTo("Canvi")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Canvi);
            } else if (tipusRecordatori.trim().substring(0,5).compareTo("Perll")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Perllongament);
            } else if (tipusRecordatori.trim().substring(0,5).compareTo("Deten")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Detencio);
            } else if (tipusRecordatori.trim().substring(0,5).compareTo("Forma")==0) {
                colorRecordatori=context.getResources().getColor(R.color.Formacio);
            } else if (tipusRecordatori.trim().length()>9 && tipusRecordatori.trim().substring(0,10).compareTo("P_Hores_Ac")==0) {
                colorRecordatori=context.getResources().getColor(R.color.HoresAcumulades);
            }
        } catch (Exception ex) {
            colorRecordatori=context.getResources().getColor(R.color.Black);
        }

		return colorRecordatori;

	}

    /**
     * Looks up tipusEventDB in tipus_events_values by exact, case-sensitive comparison and returns
     * the entry at the same index in tipus_events, so both arrays must list entries in the same
     * order. For example, a match at index 3 returns the fourth label; no match returns "-". The
     * context is used only to load the two arrays.
     */
    public static String llegirValorSpinnerEvent(Context activity, String tipusEventDB) {

        String tipusEvent;
        String tipus;
        ArrayAdapter<CharSequence> tipusEventSpinner;
        ArrayAdapter<CharSequence> valorsSpinner;
        int position=0;
        boolean trobat=false;

        tipusEventSpinner = ArrayAdapter.createFromResource(activity, R.array.tipus_events,android.R.layout.simple_spinner_item);
        valorsSpinner = ArrayAdapter.createFromResource(activity, R.array.tipus_events_values,android.R.layout.simple_spinner_item);

        // Linear scan that stops at the first equal entry, so with duplicate values the earliest
        // index wins.
        while (!trobat && position<valorsSpinner.getCount()) {
            tipus=(String) valorsSpinner.getItem(position);
            if (tipus.compareTo(tipusEventDB)==0) {
                trobat=true;
            } else {
                position++;
            }
        }

        if (trobat) {

            // Needs tipus_events to have at least position+1 entries, or getItem throws.
            tipusEvent = (String) tipusEventSpinner.getItem(position);

        } else {

            tipusEvent = "-";

        }

        return tipusEvent;

    }

}
