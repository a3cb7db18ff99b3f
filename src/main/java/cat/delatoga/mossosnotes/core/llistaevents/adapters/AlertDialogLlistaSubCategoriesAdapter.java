/*
 * Fills the rows of a dialog list that mixes subcategories, separator headers and notes, picking a
 * layout from each item's tipus. Subcategory and note rows keep their child views in a holder
 * stored as the row's tag, and a recycled row is reused only when its tag matches the holder type
 * the current item needs. Tapping a subcategory asks the owning AlertDialogLlistatNotes to list
 * its notes. Tapping a note asks it to show that note's content, with "categoria" as the second
 * argument.
 */
package cat.delatoga.mossosnotes.core.llistaevents.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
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
import cat.delatoga.mossosnotes.core.notes.items.ItemLListatNotes;

import java.util.ArrayList;

public class AlertDialogLlistaSubCategoriesAdapter extends BaseAdapter {

	private ArrayList<ItemLListatNotes> llista;
	private Activity activity;
	/**
	 * These holders are reassigned on every getView call and used only inside it, so they carry no
	 * state between rows.
	 */
	private ViewHolderSubCategoria holderSubCat;
	private ViewHolderNota holderNota;
	private Integer idCategoria;
	private String idItemSeleccionat;
	private String info;
	private AlertDialogLlistatNotes alertDialog;

	public AlertDialogLlistaSubCategoriesAdapter(Activity activity, ArrayList<ItemLListatNotes> llista, AlertDialogLlistatNotes alertDialog) {
		this.activity = activity;
		this.llista = llista;
		this.alertDialog = alertDialog;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View item = null;
		// compareTo returning 0 is an equality test on the item type, so getTipus must not return
		// null.
		if (llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_SUBCATEGORIA) == 0) {
			holderSubCat = null;
			item = convertView;

			// Subcategory, header and note rows share convertView recycling, so a row is reused
			// only if its tag is a subcategory holder. Untagged header rows always fail this
			// check.
			if (item == null || !(item.getTag() instanceof ViewHolderSubCategoria)) {
				item = LayoutInflater.from(activity).inflate(R.layout.alertdialog_llistatnotes_subcategories_item, parent, false);

				holderSubCat = new ViewHolderSubCategoria();
				holderSubCat.id = (TextView) item.findViewById(R.id.idSubCategoria);
				holderSubCat.nom = (TextView) item.findViewById(R.id.nom);
				holderSubCat.colorFons = (RelativeLayout) item.findViewById(R.id.filera);
				holderSubCat.mesInfo = (TextView) item.findViewById(R.id.mesInfo);
				item.setTag(holderSubCat);
			} else {
				holderSubCat = (ViewHolderSubCategoria) item.getTag();
			}

			holderSubCat.id.setText(llista.get(position).getId().toString());
			holderSubCat.nom.setText(llista.get(position).getNom());
			holderSubCat.mesInfo.setTextColor(llista.get(position).getColor());
			// The background must be a GradientDrawable. Stroke and colour changes act on a
			// mutated copy of that drawable, so each row keeps its own state.
			final GradientDrawable colorFonsDrawable = (GradientDrawable) holderSubCat.colorFons.getBackground().mutate();
			// Each bind resets the 2 px grey stroke and the item's fill, which clears the wider
			// stroke a previous tap left on a recycled row.
			colorFonsDrawable.setStroke(2, activity.getResources().getColor(R.color.GreyWhite));
			colorFonsDrawable.setColor(llista.get(position).getColorFons());

			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Because the drawable was mutated, widening the stroke to 8 px in the
					// transparent colour affects only this row.
					colorFonsDrawable.setStroke(8, activity.getResources().getColor(R.color.Transparent));
					DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					TextView nom = (TextView)v.findViewById(R.id.nom);
					// Pixel size divided by density gives dp, so at density 1.5 a 24 px title is
					// 16 dp and is set to 15 dp. getView does not reset this size.
					float TextsizeDIP = nom.getTextSize()/metrics.density;
					nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);

					// Passes the subcategory's id so the dialog can load the notes that belong to
					// it.
					alertDialog.actualitzarDialogLlistatNotes(llista.get(position).getId());
				}
			});
		}else if(llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_CANVI_ITEM)==0)
		{
			// Header rows are inflated fresh each time and never tagged, so the other branches
			// never reuse them.
			item = LayoutInflater.from(activity).inflate(R.layout.llistat_header,parent, false);
			item.findViewById(R.id.numNotes).setBackgroundColor(activity.getResources().getColor(R.color.Transparent));
		}else if(llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_NOTA)==0)
		{
			holderNota = null;
			item = convertView;

			if(item == null || !(item.getTag() instanceof ViewHolderNota))
			{
				item = LayoutInflater.from(activity).inflate(R.layout.alertdialog_llistatnotes_apunts_item, parent, false);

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
			// A blank or whitespace-only name falls back to the note's contents. getNom must not
			// be null.
			if (llista.get(position).getNom().trim().length() != 0) {
				holderNota.nom.setText(llista.get(position).getNom());
			} else {
				holderNota.nom.setText(llista.get(position).getContingut());
			}
			// The string form must start with yyyy-MM-dd; characters 8-9, 5-6 and 0-3 are
			// reordered into dd-MM-yyyy. Shorter strings throw StringIndexOutOfBoundsException.
			String dataInici = llista.get(position).getDataCreacio().toString();
			holderNota.data.setText(dataInici.substring(8,10)+"-"+dataInici.substring(5,7)+"-"+dataInici.substring(0,4));
			// Fill and border share the background colour, so the border appears only after a tap
			// paints it in the note's colour.
			holderNota.colorFons.setBackgroundColor(llista.get(position).getColorFons());
			holderNota.border.setBackgroundColor(llista.get(position).getColorFons());

			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					RelativeLayout border = (RelativeLayout) v.findViewById(R.id.mainItem);
					TextView nom = (TextView)v.findViewById(R.id.nom);
					TextView data = (TextView)v.findViewById(R.id.dataCreacio);
					border.setBackgroundColor(llista.get(position).getColor());
					DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					float TextsizeDIP = nom.getTextSize()/metrics.density;
					// The title shrinks by one dp and the date by two on each tap, using the
					// pixel-to-dp conversion above.
					float TextsizeDIPData = data.getTextSize()/metrics.density;
					nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
					data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIPData-2);
					alertDialog.actualitzarDialogContingutNota(llista.get(position).getId(), "categoria");
				}
			});

		}
		// Null when the item's tipus matches none of the three branches.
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
		// The row id is the list position, not the item's own id.
		return position;
	}

	class ViewHolderSubCategoria {
		TextView id;
		TextView nom;
		TextView mesInfo;
		RelativeLayout colorFons;
	}

	class ViewHolderNota {
		TextView id;
		TextView nom;
		TextView data;
		TextView colorNota;
		RelativeLayout colorFons;
		RelativeLayout border;
	}

}
