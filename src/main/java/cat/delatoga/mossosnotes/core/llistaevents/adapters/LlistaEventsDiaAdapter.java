/*
 * Feeds the list of one day's events: each row shows the translated type, id, name and stored
 * hour, plus a badge coloured by type. getView reuses a recycled row whose tag holds a
 * ViewHolderEvent, else inflates llista_events_dia_item and caches its child views. A touch
 * listener highlights the pressed row and restores the normal colour on release or cancel.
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

import java.util.ArrayList;

public class LlistaEventsDiaAdapter extends BaseAdapter {


    private Activity activity;
    private ArrayList<ItemLlistatEvents> llista;
    /**
     * Reassigned on every getView call, it only refers to the row currently being bound.
     */
    private ViewHolderEvent holderEvent;


    public LlistaEventsDiaAdapter(Activity activity,ArrayList<ItemLlistatEvents> llista){
        this.activity = activity;
        this.llista = llista;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        holderEvent = null;
        View item = convertView;
        // A null or foreign tag fails this test and forces a fresh inflate.
        if(item != null && item.getTag() instanceof ViewHolderEvent){

            holderEvent =(ViewHolderEvent) item.getTag();

        }
        else{

            LayoutInflater inflater = LayoutInflater.from(activity);
            item = inflater.inflate(R.layout.llista_events_dia_item,parent,false);
            holderEvent = new ViewHolderEvent();
            holderEvent.tipus = (TextView)item.findViewById(R.id.tipus);
            holderEvent.idEvent = (TextView)item.findViewById(R.id.idEvent);
            holderEvent.hora = (TextView)item.findViewById(R.id.horaInici);
            holderEvent.nom = (TextView)item.findViewById(R.id.nom);
            holderEvent.colorTipus = (LinearLayout)item.findViewById(R.id.colorTipusEvent);
            item.setTag(holderEvent);


        }
        holderEvent.tipus.setText(ColorsTipusEvents.llegirValorSpinnerEvent(activity,llista.get(position).getTipus()));
        holderEvent.idEvent.setText(llista.get(position).getIdEvent());
        holderEvent.nom.setText(llista.get(position).getNom());
        // The hour string is shown exactly as stored, with no parsing, unlike the search list's
        // date.
        holderEvent.hora.setText(llista.get(position).getHora());

        // mutate keeps the recolouring local to this row's drawable; the background must be a
        // GradientDrawable for the cast.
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
                        // Cancel restores the normal colour.
                        fila.setBackgroundColor(activity.getResources().getColor(R.color.GreyWhite));
                        break;
                }
                // Returning false lets the list still receive the click.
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
        // Row ids are positions, not event ids.
        return position;
    }

    class ViewHolderEvent{

        TextView tipus;
        TextView idEvent;
        TextView hora;
        TextView nom;
        LinearLayout colorTipus;


    }
}
