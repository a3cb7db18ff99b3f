/*
 * Supplies the cells of a note colour picker, painting each square with a strong colour chosen by
 * its position in a fixed nine-entry switch. The list only sets the cell count; its items are
 * never read while drawing. Any position outside 0 to 8 falls back to DarkYellow.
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
public class ColorsGridAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ItemColorGrid>llista;

public ColorsGridAdapter(Activity activity, ArrayList<ItemColorGrid> llista){

    this.activity = activity;
    this.llista = llista ;
}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        // A new cell is inflated on every call, with no reuse of convertView.
        item = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alertdialog_notes_colors_item,parent,false);
        int colorNota=0;
        // The mapping depends only on position; position 4, for example, paints Green.
        switch (position){
            case 0:
              colorNota = R.color.DarkYellow;
                break;
            case 1:
                colorNota = R.color.Orange;
                break;
            case 2:
                colorNota = R.color.Red;
                break;
            case 3:
                colorNota = R.color.BlauCalendari;
                break;
            case 4:
                colorNota = R.color.Green;
                break;
            case 5:
                colorNota = R.color.Orchid;
                break;
            case 6:
                colorNota = R.color.White;
                break;
            case 7:
                colorNota = R.color.Gray;
                break;
            case 8:
                colorNota = R.color.Black;
                break;
            default:
                colorNota = R.color.DarkYellow;
        }
        // The square is the ColorCat text view, whose background receives the resolved colour.
        TextView cuadroColor = (TextView)item.findViewById(R.id.ColorCat);
        cuadroColor.setBackgroundColor(activity.getResources().getColor(colorNota));

        return item;
    }

    @Override
    public int getCount() {
        // The cell count follows the list size, not the nine colours in the switch.
        return llista.size();
    }

    @Override
    public Object getItem(int position) {
        return llista.get(position);
    }

    @Override
    public long getItemId(int position) {return position;}
}
