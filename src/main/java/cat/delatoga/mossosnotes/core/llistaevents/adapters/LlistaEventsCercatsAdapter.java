/*
 * Feeds a list of searched events, with each row showing the event's translated type, id, name, a
 * formatted start date and a type-coloured badge. getView reuses a recycled row when its tag holds
 * a ViewHolderEvent; otherwise it inflates llista_events_cercats_item and caches the child views
 * in a new holder. The date text is built by slicing dataInici at fixed positions, rebuilding a
 * calendar date and asking GestioCalendari for the weekday and month names. A touch listener tints
 * the row while it is pressed.
 */
package cat.delatoga.mossosnotes.core.llistaevents.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Defineix el Layout en cadascun dels nodes de la llista inflat amb el layout llista_events_cercats_item.xml
 */
public class LlistaEventsCercatsAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ItemLlistatEvents> llista;
    /**
     * Shared by all getView calls but reassigned at the start of each one, so it only carries the
     * holder of the row being bound.
     */
    private ViewHolderEvent holderEvent;


    public LlistaEventsCercatsAdapter(Activity activity,ArrayList<ItemLlistatEvents>llista){

        this.activity = activity;
        this.llista = llista;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       holderEvent = null;
        View item = convertView;
        // The instanceof test also rejects a null tag, so a reused view without a holder is
        // inflated afresh.
        if(item != null && item.getTag() instanceof ViewHolderEvent){

            holderEvent =(ViewHolderEvent) item.getTag();

        }
        else{

            LayoutInflater inflater = LayoutInflater.from(activity);
            // Passing the parent with false applies its layout params without attaching the row;
            // the list attaches it itself.
            item = inflater.inflate(R.layout.llista_events_cercats_item,parent,false);
            holderEvent = new ViewHolderEvent();
            holderEvent.tipus = (TextView)item.findViewById(R.id.tipus);
            holderEvent.idEvent = (TextView)item.findViewById(R.id.idEvent);
            holderEvent.data = (TextView)item.findViewById(R.id.horaInici);
            holderEvent.nom = (TextView)item.findViewById(R.id.nom);
            holderEvent.colorTipus = (LinearLayout)item.findViewById(R.id.colorTipusEvent);
            item.setTag(holderEvent);


        }
        holderEvent.tipus.setText(ColorsTipusEvents.llegirValorSpinnerEvent(activity,llista.get(position).getTipus()));
        holderEvent.idEvent.setText(llista.get(position).getIdEvent());
        holderEvent.nom.setText(llista.get(position).getNom());
        //Creo una Data per agafar el nom del dia i del mes
        Calendar cal = new GregorianCalendar();
        //La setmana comença dilluns
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // The day comes from characters 8 and 9, the month from 5 and 6 and the year from 0 to 3;
        // month text 03 becomes 2 because Calendar months start at 0.
        Integer dia = Integer.valueOf(llista.get(position).getDataInici().substring(8,10));
        Integer mes = Integer.valueOf(llista.get(position).getDataInici().substring(5,7))-1;
        Integer any = Integer.valueOf(llista.get(position).getDataInici().substring(0,4));
        // Only year, month and day are set; the other fields keep the current time, which does not
        // affect the weekday or month lookups.
        cal.set(any,mes,dia);

        //Nom del dia de la setmana segons el calendar
        String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(),activity);
        //Nom del mes
        String nomMes =GestioCalendari.getMes(cal.getTime().getMonth(),activity);
        // Characters 11 to 15 hold the HH:mm time shown after the date.
        String hora = llista.get(position).getDataInici().substring(11,16);
        holderEvent.data.setText(
               diaSetmana+", "+dia.toString()+" "+nomMes+" "+any.toString()+" - "+hora+"h"
        );
        // mutate gives this row its own drawable, so recolouring it does not change other views
        // sharing the same background; the cast needs the layout background to be a
        // GradientDrawable.
        GradientDrawable bgShape = (GradientDrawable)holderEvent.colorTipus.getBackground().mutate();
        String te = llista.get(position).getTipus();
        ColorsTipusEvents.canviarColorTipusEvents(te,bgShape,holderEvent.tipus,activity);

        //Listener pel OnTouch de cada node de fila per fer que quedi pintada la fila
        item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LinearLayout fila = (LinearLayout)v.findViewById(R.id.filera);
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        fila.setBackgroundColor(activity.getResources().getColor(R.color.LightGoldenrodYellow));
                        break;
                    case MotionEvent.ACTION_UP:
                        fila.setBackgroundColor(activity.getResources().getColor(R.color.GreyWhite));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel restores the normal colour, as release does.
                        fila.setBackgroundColor(activity.getResources().getColor(R.color.GreyWhite));
                        break;
                }
                // Returning false leaves the touch unconsumed, so the list's own click handling
                // still runs.
                return false;
            }
        });

        return item;
    }

    @Override
    public int getCount() {
        return llista.size();
    }

    @Override
    public Object getItem(int position) {
        return llista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the event's idEvent.
        return position;
    }

    class ViewHolderEvent{

        TextView tipus;
        TextView idEvent;
        TextView data;
        TextView nom;
        LinearLayout colorTipus;


    }
}
