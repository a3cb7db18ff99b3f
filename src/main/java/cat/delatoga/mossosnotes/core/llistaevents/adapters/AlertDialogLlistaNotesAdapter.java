/*
 * Binds a list of Nota objects to dialog rows that all use one layout. The child views are cached
 * in a holder kept as each row's tag, so recycled rows skip the lookups. Tapping a row highlights
 * its border and shrinks its text. It then asks the owning AlertDialogLlistatNotes to show that
 * note's content, passing "subcategoria" as the second argument.
 */
package cat.delatoga.mossosnotes.core.llistaevents.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.calendar.AlertDialogLlistatNotes;
import cat.delatoga.mossosnotes.core.notes.items.Nota;

import java.util.ArrayList;

public class AlertDialogLlistaNotesAdapter extends BaseAdapter {

	private ArrayList<Nota> llista;
	private Activity activity;
	private ViewHolderNota holderNota;
	private String idItemSeleccionat;
	private String info;
	private AlertDialogLlistatNotes alertDialog;

	public AlertDialogLlistaNotesAdapter(Activity activity, ArrayList<Nota> llista, AlertDialogLlistatNotes alertDialog) {
		this.activity = activity;
		this.llista = llista;
		this.alertDialog = alertDialog;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		holderNota = null;
		View item = convertView;
		// A recycled row is reused only when its tag is this adapter's holder. Otherwise the
		// layout is inflated and a new holder is attached.
		if(item == null || !(item.getTag() instanceof ViewHolderNota))
		{
			item = LayoutInflater.from(activity).inflate(R.layout.llistat_notes_apunts_item, parent, false);

			holderNota = new ViewHolderNota();
			holderNota.id = (TextView)item.findViewById(R.id.idNota);
			holderNota.colorNota = (TextView)item.findViewById(R.id.colorNota);
			holderNota.nom = (TextView)item.findViewById(R.id.nom);
			holderNota.data = (TextView)item.findViewById(R.id.dataCreacio);
			holderNota.colorFons = (RelativeLayout)item.findViewById(R.id.filera);
			holderNota.border = (RelativeLayout)item.findViewById(R.id.mainItem);
			item.setTag(holderNota);
		}else{
			holderNota = (ViewHolderNota) item.getTag();
		}

		holderNota.id.setText(llista.get(position).getId().toString());
		holderNota.colorNota.setBackgroundColor(llista.get(position).getColor());
		// A blank or whitespace-only name falls back to the note's contents. getNom must not be
		// null.
		if (llista.get(position).getNom().trim().length() != 0) {
			holderNota.nom.setText(llista.get(position).getNom());
		} else {
			holderNota.nom.setText(llista.get(position).getContingut());
		}
		// Reorders a string that must start with yyyy-MM-dd into dd-MM-yyyy, using characters 8-9,
		// 5-6 and 0-3. Fewer than ten characters throws StringIndexOutOfBoundsException.
		String dataInici = llista.get(position).getDataCreacio().toString();
		holderNota.data.setText(dataInici.substring(8,10)+"-"+dataInici.substring(5,7)+"-"+dataInici.substring(0,4));
		holderNota.colorFons.setBackgroundColor(llista.get(position).getColorFons());
		// Border and fill start in the same colour, so the border stays hidden until a tap paints
		// it in the note's colour.
		holderNota.border.setBackgroundColor(llista.get(position).getColorFons());

		item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayout border = (RelativeLayout) v.findViewById(R.id.mainItem);
				TextView nom = (TextView)v.findViewById(R.id.nom);
				TextView data = (TextView)v.findViewById(R.id.dataCreacio);
				border.setBackgroundColor(llista.get(position).getColor());
				DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
				// getTextSize is in pixels, and dividing by density gives dp. At density 3.0 a 42
				// px title is 14 dp and becomes 13 dp, while the date loses two dp. getView never
				// restores these sizes, so repeated taps keep shrinking them.
				float TextsizeDIP = nom.getTextSize()/metrics.density;
				float TextsizeDIPData = data.getTextSize()/metrics.density;
				nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
				data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIPData-2);
				alertDialog.actualitzarDialogContingutNota(llista.get(position).getId(), "subcategoria");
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
		// The row id is the list position, not the note's own id.
		return position;
	}

	class ViewHolderNota {
		TextView id;
		TextView nom;
		TextView data;
		TextView colorNota;
		RelativeLayout border;
		RelativeLayout colorFons;
	}
}
