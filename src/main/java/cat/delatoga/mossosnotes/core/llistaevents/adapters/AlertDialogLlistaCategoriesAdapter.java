/*
 * Fills the rows of a dialog list that mixes categories, separator headers and notes, choosing a
 * layout from each item's tipus. Category and note rows keep their child views in a holder stored
 * as the row's tag, and a recycled row is reused only when its tag holds the holder type the
 * current item needs. Tapping a category asks the owning AlertDialogLlistatNotes to list its
 * subcategories. Tapping a note asks it to show that note's content, with null as the second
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

public class AlertDialogLlistaCategoriesAdapter extends BaseAdapter {

	private ArrayList<ItemLListatNotes> llista;
	private Activity activity;
	/**
	 * These holders are reassigned on every getView call and used only inside it, so they carry no
	 * state from one row to the next.
	 */
	private ViewHolderCategoria holderCat;
	private ViewHolderNota holderNota;
	private String idItemSeleccionat;
	private String info;
	private AlertDialogLlistatNotes alertDialog;

	public AlertDialogLlistaCategoriesAdapter(Activity activity, ArrayList<ItemLListatNotes> llista, AlertDialogLlistatNotes alertDialog) {
		this.activity = activity;
		this.llista = llista;
		this.alertDialog = alertDialog;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View item = null;
		// compareTo returning 0 is an equality test on the item type, so getTipus must not return
		// null.
		if(llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_CATEGORIA)==0)
		{
			holderCat = null;
			item = convertView;

			// Category, header and note rows all come back through the same convertView, so a row
			// is reused only if its tag is a category holder. Header rows carry no tag and always
			// fail this check.
			if(item == null || !(item.getTag() instanceof ViewHolderCategoria))
			{
				item = LayoutInflater.from(activity).inflate(R.layout.alertdialog_llistatnotes_categories_item, parent, false);

				holderCat = new ViewHolderCategoria();
				holderCat.id = (TextView)item.findViewById(R.id.idCategoria);
				holderCat.nom = (TextView)item.findViewById(R.id.nom);
				holderCat.colorFons = (RelativeLayout)item.findViewById(R.id.filera);
				holderCat.mesInfo = (TextView) item.findViewById(R.id.mesInfo);
				item.setTag(holderCat);
			}else{
				holderCat = (ViewHolderCategoria) item.getTag();
			}

			holderCat.id.setText(llista.get(position).getId().toString());
			holderCat.nom.setText(llista.get(position).getNom());
			holderCat.mesInfo.setTextColor(llista.get(position).getColor());
			// The row background must be a GradientDrawable or this cast fails. The drawable is
			// made mutable so a stroke or colour change shows only on this row.
			final GradientDrawable colorFonsDrawable = (GradientDrawable) holderCat.colorFons.getBackground().mutate();
			// Each bind restores the 2 px grey stroke and the item's fill, which undoes the wider
			// stroke a previous tap left on a recycled row.
			colorFonsDrawable.setStroke(2, activity.getResources().getColor(R.color.GreyWhite));
			colorFonsDrawable.setColor(llista.get(position).getColorFons());

			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The drawable was mutated, so widening the stroke to 8 px in the transparent
					// colour changes only this row.
					colorFonsDrawable.setStroke(8, activity.getResources().getColor(R.color.Transparent));
					DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					TextView nom = (TextView)v.findViewById(R.id.nom);
					// getTextSize is in pixels, so dividing by density gives dp before the title
					// is set one dp smaller. At density 2.0 a 32 px title is 16 dp and becomes 15
					// dp. getView does not reset this size, so each further tap shrinks it again.
					float TextsizeDIP = nom.getTextSize()/metrics.density;
					nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
					alertDialog.actualitzarDialogLlistatSubcategories(llista.get(position).getId());
				}
			});
		}else if(llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_CANVI_ITEM)==0)
		{
			// Header rows are inflated fresh each time and never tagged, so neither the category
			// branch nor the note branch ever reuses them.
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
			// The string form must begin with a yyyy-MM-dd date; characters 8-9, 5-6 and 0-3 are
			// reordered into dd-MM-yyyy. A string shorter than ten characters throws
			// StringIndexOutOfBoundsException.
			String dataInici = llista.get(position).getDataCreacio().toString();
			holderNota.data.setText(dataInici.substring(8,10)+"-"+dataInici.substring(5,7)+"-"+dataInici.substring(0,4));
			// Fill and border start in the same colour, so the border shows only once a tap paints
			// it in the note's colour.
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
					float TextsizeDIPData = data.getTextSize()/metrics.density;
					// The title shrinks by one dp and the date by two, using the same pixel-to-dp
					// conversion as the category rows.
					nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
					data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIPData-2);
					alertDialog.actualitzarDialogContingutNota(llista.get(position).getId(), null);
				}
			});

		}

		// Stays null when the item's tipus matches none of the three branches.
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

	class ViewHolderCategoria {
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
