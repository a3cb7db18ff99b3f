/*
 * Supplies the cells of the note background colour picker, where each cell is a square painted
 * with a light colour chosen by its position. Only the list's size matters, since getView never
 * reads the list items. Positions 0 to 8 map to fixed colours, and any other position falls back
 * to the first colour.
 */
package cat.delatoga.mossosnotes.core.notes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;

import java.util.ArrayList;

/**
 * Adapatador pel el Selector de colors de Nota
 */
public class ColorsFonsGridAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ItemColorGrid>llista;

public ColorsFonsGridAdapter(Activity activity, ArrayList<ItemColorGrid> llista){

    this.activity = activity;
    this.llista = llista ;
}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        // Inflates a new cell on every call and ignores convertView.
        item = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alertdialog_notes_colors_item,parent,false);
        int colorNota=0;
        // The position alone picks the colour; position 3, for example, yields LightBlue.
        switch (position){
            case 0:
              colorNota = R.color.LightGoldenrodYellow;
                break;
            case 1:
                colorNota = R.color.LightOrange;
                break;
            case 2:
                colorNota = R.color.LightRed;
                break;
            case 3:
                colorNota = R.color.LightBlue;
                break;
            case 4:
                colorNota = R.color.LightGreen;
                break;
            case 5:
                colorNota = R.color.LightOrchid;
                break;
            case 6:
                colorNota = R.color.GreyWhite;
                break;
            case 7:
                colorNota = R.color.LightGrey;
                break;
            case 8:
                colorNota = R.color.LightBlack;
                break;
            // Positions beyond 8 repeat the position 0 colour.
            default:
                colorNota = R.color.LightGoldenrodYellow;
        }
        TextView cuadroColor = (TextView)item.findViewById(R.id.ColorCat);
        cuadroColor.setBackgroundColor(activity.getResources().getColor(colorNota));

        return item;
    }

    @Override
    public int getCount() {
        // The grid shows as many cells as the list holds, so more than nine items produce repeated
        // default squares.
        return llista.size();
    }

    @Override
    public Object getItem(int position) {
        return llista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
        return position;
    }
}
