package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.alarmservice.MyAlarmReceiver;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.eventspantalla.MyGestureDetector;
import cat.delatoga.mossosnotes.core.llistaevents.adapters.ItemLlistatEvents;
import cat.delatoga.mossosnotes.core.llistaevents.adapters.LlistaEventsDiaAdapter;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.wigdet.CalendariMiniWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesFullWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesMiniWidget;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class LlistaEventsDiaActivity
        extends ListActivity
{
    // Acces a la propia activity
    private Activity estaActividad;
    // ID item seleccionat
    private String idItemSeleccionat = null;
    // Objecte base dades
    private EventDBSQLLiteHelper eDBSQLlh = null;
    // ID publicitat
    private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
    // Flags
    private boolean llistaBuida = false;
    private boolean longClick = false;

    // Per a llegir les cites (events) de la base de dades
    private Cursor llegirItemsLlista(Timestamp data)
    {
        // Obrir base de dades
        EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(this, null);
        // retornar cursor
        return eDBSQLlh.llegirEventsDia(data);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llista_events_dia);

        // PublicitatView publicidad
        this.estaActividad = this;
        // Crear l'AdView i carregar una petició
        AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
        LinearLayout layout = (LinearLayout) findViewById(R.id.publiAdMob);
        layout.addView(adView);
        adView.bringToFront();
        adView.loadAd(new AdRequest());

        // Obtenció parametres
        Bundle bundle = this.getIntent().getExtras();
        String dia = bundle.getString("dia");
        String mes = bundle.getString("mes");
        String any = bundle.getString("any");

        // Formatejar correctament
        String diaTractat = dia;
        // Pads a one-digit day, so "5" becomes "05"; the unpadded "dia" is still what is shown on
        // screen below.
        if(diaTractat.length() == 1)
        {
            diaTractat = "0"+diaTractat;
        }
        // The "mes" extra is zero-based, as Calendar.MONTH is, so one is added for the timestamp
        // text: "0" becomes "01" for January and "11" becomes "12" for December.
        String mesTractat = String.valueOf(Integer.valueOf(mes) + 1);
        if(mesTractat.length() == 1)
        {
            mesTractat = "0"+mesTractat;
        }

        // Llegir BD i mapejar a ArrayList
        Timestamp data = Timestamp.valueOf(any+"-"+mesTractat+"-"+diaTractat+ " 00:00:00.0");
        Cursor c = this.llegirItemsLlista(data);
        ArrayList<ItemLlistatEvents> llista = new ArrayList<ItemLlistatEvents>();
        // The cursor is closed in both branches; an empty or null cursor leads to the footer
        // instead of rows.
        if(c != null && c.getCount() > 0 && c.moveToFirst())
        {
            do
            {
                ItemLlistatEvents item = new ItemLlistatEvents();
                // Characters 11 to 15 of a "yyyy-mm-dd hh:mm:ss" value are the hour and minutes,
                // so "2014-03-05 09:30:00" gives "09:30"; a shorter stored value would throw here.
                item.setHora(c.getString(c.getColumnIndex("data_inici")).substring(11,16));
                item.setNom(c.getString(c.getColumnIndex("nom")));
                item.setTipus(c.getString(c.getColumnIndex("tipus")));
                item.setIdEvent(c.getString(c.getColumnIndex("_id")));
                llista.add(item);
            }
            while(c.moveToNext());
            // Cerrar cursor i connexió
            c.close();
        }
        else
        {
            // No hi ha items a la llista: afegir un footer
            // Cerrar cursor i connexió
            if(c!=null)
                c.close();
            // Records the empty state so that the long click, scroll and item click listeners
            // below are not installed on a list that holds only the footer.
            llistaBuida = true;
            // Obtenir obtenir mida pantalla
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Obtenir Inflater
            LayoutInflater inflater = this.getLayoutInflater();
            // Obtenir View de la fila
            View footerView = inflater.inflate(R.layout.llistat_events_footer, null, false);
            // Asociar view al listview
            ListView listView = getListView();
            // The footer is added before setListAdapter is called further down, which keeps footer
            // views usable on older list implementations.
            listView.addFooterView(footerView);
            // Define a trivial onClickListener to prevent that onItemClick being called.
            footerView.setOnClickListener(new OnClickListener() {
                // Consumes clicks on the footer so that they never reach an item click handler as
                // a list position.
                public void onClick(View v)
                {
                    // Un click al texte no fa res de res
                }
            });
        }
        // Crear adapter a partir de ArrayList i asociar a ListView
        LlistaEventsDiaAdapter adapter = new LlistaEventsDiaAdapter(this, llista);
        this.setListAdapter(adapter);

        String nomMes;
        // Obtenir data en string (dia de la setmana + dia de mes + mes + any)
        Calendar calendario = new GregorianCalendar();
        calendario.setFirstDayOfWeek(Calendar.MONDAY);
        // Calendar.set takes the zero-based month, so the raw "mes" extra is passed here without
        // the +1 used for the timestamp.
        calendario.set(Integer.valueOf(any), Integer.valueOf(mes) , Integer.valueOf(dia));
        // Date.getDay counts Sunday as 0 and Date.getMonth is zero-based; setFirstDayOfWeek does
        // not change either value.
        String diaSetmana = GestioCalendari.getDiaSetmanaNomLlarg(calendario.getTime().getDay(), this);
        nomMes = GestioCalendari.getMes(calendario.getTime().getMonth(), this);

        TextView dataEView = (TextView) findViewById(R.id.dataE);
        dataEView.setText(diaSetmana + ", " + dia + " " + nomMes + " de " + any);

        // Plasmar la data
        TextView dataDiaView = (TextView) findViewById(R.id.dataDia);
        dataDiaView.setText(dia);
        TextView dataMesView = (TextView) findViewById(R.id.dataMes);
        // Treure les preposicions d' i de si existeixen (de Octubre, d'Agost...) ---> (Octubre, Agost...)
        nomMes = nomMes.replace("d'", "");
        nomMes = nomMes.replace("de ", "");
        // Takes the first character to capitalise it; this requires the cleaned month name to be
        // non-empty.
        String lletraInicial = String.valueOf(nomMes.toCharArray()[0]);
        // Posar la primera lletra en majuscules (Octubre, Agost...)
        nomMes = lletraInicial.toUpperCase() + nomMes.substring(1);
        dataMesView.setText(nomMes);

        TextView dataAnyView = (TextView) findViewById(R.id.dataAny);
        dataAnyView.setText(any);

        // Saber quina items es clicladada per saber quina s'ha de esborrar
        // LongClick listener per obrir dialog
        final ListView list = (ListView) findViewById(android.R.id.list);
        // Single choice mode lets one row at a time be shown as selected.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if(!llistaBuida)
        {
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                // LongClick listener per obrir dialog
                @Override
                public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
                {
                    TextView idEvent = (TextView) view.findViewById(R.id.idEvent);
                    // The event id is read from a TextView inside the row layout rather than from
                    // the adapter's item id.
                    idItemSeleccionat = (String) idEvent.getText();
                    // Llegir event de la BD
                    eDBSQLlh = new EventDBSQLLiteHelper(view.getContext(), null);
                    // The loaded record is kept in eDBSQLlh, so the view, edit and delete options
                    // in the dialog work on this event.
                    eDBSQLlh.retreiveObject(Integer.valueOf(idItemSeleccionat));
                    // Obrir el dialog des de el Click
                    crearDialogMenuOpcionsItemLlista();
                    // Marcar resaltat item seleccionat
                    // Obtenim el child que existeix
                    RelativeLayout child = (RelativeLayout) list.getChildAt(position);
                    // Si no val null
                    if(child!=null)
                    {
                        // Obtenim el seu primer child que es el que queremos
                        LinearLayout fila = (LinearLayout) child.getChildAt(0);
                        // Comprobem que no sigui null i canviem de color
                        if(fila!=null)
                        {
                            fila.setBackgroundColor(estaActividad.getResources().getColor(R.color.GreyWhite));
                        }
                    }
                    return true;
                }
            });

            // Aplicar color de fons a les files visibles en fer scroll
            list.setOnScrollListener(new AbsListView.OnScrollListener()
            {

                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                    int firstVisible = list.getFirstVisiblePosition();
                    int allVisible = list.getLastVisiblePosition();
                    // Example: with first visible position 3 and last 7, five children are
                    // repainted.
                    int visibleChildCount = ((allVisible) - firstVisible) + 1;
                    for(int i=0; i<visibleChildCount; i++){
                        try
                        {
                            // Only rows whose root is a RelativeLayout are repainted; any other
                            // kind of child, such as a footer, is skipped. The catch also covers a
                            // null child.
                            if(getListView().getChildAt(i).getClass() == RelativeLayout.class)
                            {
                                // Obtenim el child que existeix
                                RelativeLayout child = (RelativeLayout) list.getChildAt(i);
                                // Si no val null
                                if(child!=null)
                                {
                                    // Obtenim el seu primer child que es el que queremos
                                    LinearLayout fila = (LinearLayout) child.getChildAt(0);
                                    // Comprobem que no sigui null i canviem de color
                                    if(fila!=null)
                                    {
                                        fila.setBackgroundColor(estaActividad.getResources().getColor(R.color.GreyWhite));
                                    }
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            System.out.println(" ERROOOOOOOOR onScroll -->"+e.getLocalizedMessage());
                        }
                    }

                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount){
                    // Repaints the visible rows on every scroll callback, because rows are
                    // recycled while the list scrolls.
                    for(int i=0; i<visibleItemCount; i++){
                        try
                        {
                            if(getListView().getChildAt(i).getClass() == RelativeLayout.class)
                            {
                                // Obtenim el child que existeix
                                RelativeLayout child = (RelativeLayout) list.getChildAt(i);
                                // Si no val null
                                if(child!=null)
                                {
                                    // Obtenim el seu primer child que es el que queremos
                                    LinearLayout fila = (LinearLayout) child.getChildAt(0);
                                    // Comprobem que no sigui null i canviem de color
                                    if(fila!=null)
                                    {
                                        fila.setBackgroundColor(estaActividad.getResources().getColor(R.color.GreyWhite));
                                    }
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            System.out.println(" ERROOOOOOOOR onScroll -->"+e.getLocalizedMessage());
                        }
                    }
                }
            });

            // Clicar item de la llista per mostrar l'event
            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapter, View item, int position, long idRow)
                {
                    // Obtenció parametres de l'intent
                    Bundle bundle = getIntent().getExtras();
                    String dia = bundle.getString("dia");
                    String mes = bundle.getString("mes");
                    String any = bundle.getString("any");
                    // Afegir items pervisualitzar nota
                    // Instanciar intent
                    Intent intent = new Intent(estaActividad, EventActivitySolTexte.class);
                    // Afegir missatge
                    Bundle bundleS = new Bundle();
                    bundleS.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
                    // Obtenir ID item Llista
                    TextView idEvent = (TextView) item.findViewById(R.id.idEvent);
                    idItemSeleccionat = (String) idEvent.getText();
                    // Llegir event de la BD
                    eDBSQLlh = new EventDBSQLLiteHelper(adapter.getContext(), null);
                    eDBSQLlh.retreiveObject(Integer.valueOf(idItemSeleccionat));
                    // The id passed on comes from the reloaded record, not from the row text.
                    bundleS.putString("ID_EVENT", eDBSQLlh.getId().toString());

                    // Posar en el bundle per que no es perdi
                    bundleS.putString("mes", mes.toString());
                    bundleS.putString("any", any.toString());
                    bundleS.putString("dia", dia.toString());

                    // Afegir info a l'intent
                    intent.putExtras(bundleS);
                    // Llançar intent
                    startActivity(intent);
                    finish();
                }
            });
        }

        // Swipe accion
        MyGestureDetector mg = new MyGestureDetector();
        final GestureDetector gestureDetector = new GestureDetector(this,mg);
        // Swipe per canviar de dia
        View.OnTouchListener gestureListener = new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // The gesture detector updates mg, so getAccion must be read after onTouchEvent
                // has run.
                boolean detected = gestureDetector.onTouchEvent(event);
                // Obtenció parametres
                Bundle bundle = getIntent().getExtras();
                final String dia = bundle.getString("dia");
                final String mes = bundle.getString("mes");
                final String any = bundle.getString("any");
                Calendar calendarSwipe = new GregorianCalendar();
                calendarSwipe.setFirstDayOfWeek(Calendar.MONDAY);
                // The date is rebuilt from this screen's own extras on every touch; a swipe then
                // moves one day from it.
                calendarSwipe.set(Integer.valueOf(any), Integer.valueOf(mes), Integer.valueOf(dia));
                //Detectar no mes onClick, sino el swipe
                if(detected)
                {
                    if (mg.getAccion().compareTo("swipe_izquierda")==0)
                    {
                        // Instanciar intent
                        Intent intent = new Intent(estaActividad, LlistaEventsDiaActivity.class);
                        // No guardar a l'historial
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // Adding to DAY_OF_YEAR rolls over into the next month and year, so 31
                        // December becomes 1 January of the next year.
                        calendarSwipe.add(Calendar.DAY_OF_YEAR, +1);
                        // Afegir parametres
                        Bundle bundleS = new Bundle();
                        bundleS.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
                        bundleS.putString("dia", String.valueOf(calendarSwipe.get(Calendar.DAY_OF_MONTH)));
                        // MONTH is written back in zero-based form, which is the format this
                        // screen expects for "mes".
                        bundleS.putString("mes", String.valueOf(calendarSwipe.get(Calendar.MONTH)));
                        bundleS.putString("any", String.valueOf(calendarSwipe.get(Calendar.YEAR)));
                        // Afegir info a l'intent
                        intent.putExtras(bundleS);
                        // Llançar intent
                        startActivity(intent);
                        // Swiping replaces this screen with the new day, and with NO_HISTORY it is
                        // not kept on the back stack.
                        finish();
                    }
                    else
                    {
                        if (mg.getAccion().compareTo("swipe_derecha")==0)
                        {
                            // Instanciar intent
                            Intent intent = new Intent(estaActividad, LlistaEventsDiaActivity.class);
                            // No guardar a l'historial
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // Going back from 1 January gives 31 December of the previous year.
                            calendarSwipe.add(Calendar.DAY_OF_YEAR, -1);
                            // Afegir parametres
                            Bundle bundleS = new Bundle();
                            bundleS.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
                            bundleS.putString("dia", String.valueOf(calendarSwipe.get(Calendar.DAY_OF_MONTH)));
                            bundleS.putString("mes", String.valueOf(calendarSwipe.get(Calendar.MONTH)));
                            bundleS.putString("any", String.valueOf(calendarSwipe.get(Calendar.YEAR)));
                            // Afegir info a l'intent
                            intent.putExtras(bundleS);
                            // Llançar intent
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                // Returning whether a gesture was detected lets ordinary taps and long presses
                // still reach the list when no swipe happened.
                return detected;
            }
        };
        list.setOnTouchListener(gestureListener);

        // -- MENU INFERIOR
        // En clicar al boto anar al dia d'avui
        this.findViewById(R.id.AnarAvui).setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Obtenir dia/mes/any actual
                GestioCalendari cal = new GestioCalendari();
                // Date.getYear counts from 1900 and getMonth is zero-based, which matches the
                // "mes" format.
                final Integer any = cal.getAvui().getYear() + 1900;
                final Integer mes = cal.getAvui().getMonth();
                final Integer dia = cal.getAvui().getDate();

                // Instanciar intent
                Intent intent = new Intent(v.getContext(), LlistaEventsDiaActivity.class);
                // Posar parametres
                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
                bundle.putString("mes", mes.toString());
                bundle.putString("any", any.toString());
                bundle.putString("dia", dia.toString());
                // Afegir info a l'intent
                intent.putExtras(bundle);
                // Llançar intent
                startActivity(intent);
                finish();
            }
        });

        // TouchListener (per canviar el color)
        final TextView btnAvui = (TextView)findViewById(R.id.AnarAvui);
        btnAvui.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                // Obtenir el texte del boto
                TextView txt = (TextView)findViewById(R.id.AnarAvui);
                // Obtenir tamany del text
                final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                // getTextSize returns pixels; dividing by density gives dip, so the text can be
                // shrunk and grown back by one dip.
                final float TextsizeDIP = txt.getTextSize() / metrics.density;
                // Gestio del tipus d'event
                switch (motionEvent.getAction())
                {
                    // Primera petició d'una enviada
                    case MotionEvent.ACTION_DOWN :
                        btnAvui.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
                        txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
                        // The text shrinks by one dip on press and grows by one dip on release; an
                        // ACTION_CANCEL without an ACTION_UP leaves it one dip smaller.
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                        break;
                    // Resposta d'una enviada
                    case MotionEvent.ACTION_UP :
                        btnAvui.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                        txt.setTextColor(getResources().getColor(R.color.White));
                        break;
                };
                // Returning false lets the click listener still receive the touch.
                return false;
            }
        });

        // Tornar al menu
        final RelativeLayout btnHome = (RelativeLayout)findViewById(R.id.logoImg);
        btnHome.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Instanciar intent
                Intent intent = new Intent(estaActividad, MenuPrincipalActivity.class);
                // Llançar intent
                startActivity(intent);
                finish();
            }
        });
        // Canviar color de fons quan es prem
        btnHome.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                // Gestio del tipus d'event
                switch (motionEvent.getAction())
                {
                    // Primera petició d'una enviada
                    case MotionEvent.ACTION_DOWN :
                        btnHome.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));
                        break;
                    // Resposta d'una enviada
                    case MotionEvent.ACTION_UP :
                        btnHome.setBackgroundColor(getResources().getColor(R.color.Black));
                        break;
                };
                return false;
            }
        });

        // Boto afegir event
        final TextView btnAfegir = (TextView)findViewById(R.id.afegir);
        btnAfegir.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Instanciar intent
                Intent intent = new Intent(v.getContext(), EventActivity.class);
                // No guardar a l'historial
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Obtenir intent
                Bundle bundle = getIntent().getExtras();
                // This changes the extras bundle of this screen's intent, which is then passed to
                // EventActivity.
                bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
                // Afegir info a l'intent
                intent.putExtras(bundle);
                // Llançar intent
                startActivity(intent);
                finish();
            }
        });

        // TouchListener (per canviar el color)
        btnAfegir.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                // Obtenir el texte del boto
                TextView txt = (TextView)findViewById(R.id.afegir);
                // Obtenir tamany del text
                final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                final float TextsizeDIP = txt.getTextSize() / metrics.density;
                // Gestio del tipus d'event
                switch (motionEvent.getAction())
                {
                    // Primera petició d'una enviada
                    case MotionEvent.ACTION_DOWN :
                        btnAfegir.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
                        txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                        break;
                    // Resposta d'una enviada
                    case MotionEvent.ACTION_UP :
                        btnAfegir.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                        txt.setTextColor(getResources().getColor(R.color.White));
                        break;
                };
                return false;
            }
        });
    }

    // Dialog d'opcions de l'item seleccionat (long click)
    private void crearDialogMenuOpcionsItemLlista() {
        // Autoexplicatiu
        final Dialog dialog = new Dialog(this);
        // requestWindowFeature has to be called before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Obtenir inflater de la vista
        LayoutInflater inflater = this.getLayoutInflater();
        // LLegar vista dialog
        View view = inflater.inflate(R.layout.alertdialog_menu_llistat_cites, null);
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
        // Display dialog
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        // Botó cancel
        final TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // TouchListener (per canviar el color)
        cancelView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                // Obtenir tamany del text
                final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                final float TextsizeDIP = cancelView.getTextSize() / metrics.density;
                // Gestio del tipus d'event
                switch (motionEvent.getAction())
                {
                    // Primera petició d'una enviada
                    case MotionEvent.ACTION_DOWN :
                        cancelView.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
                        cancelView.setTextColor(getResources().getColor(R.color.White));
                        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                        break;
                    // Resposta d'una enviada
                    case MotionEvent.ACTION_UP :
                        cancelView.setBackgroundColor(getResources().getColor(R.color.White));
                        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                        cancelView.setTextColor(getResources().getColor(R.color.Black));
                        break;
                };
                return false;
            }
        });

        // Boto visualitzar
        final TextView visualitzarView = (TextView) view.findViewById(R.id.visualitzar);
        visualitzarView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Tanquem el dialeg per a que no segueixi perdut
                dialog.dismiss();
                // Cridem a EventActivitySolTexte per a visualitzar l'event
                Intent intent = new Intent(estaActividad, EventActivitySolTexte.class);
                // Afegir missatge
                Bundle bundle = estaActividad.getIntent().getExtras();
                bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
                // Afegir ID de l'event
                bundle.putString("ID_EVENT", eDBSQLlh.getId().toString());

                // Afegir info a l'intent
                intent.putExtras(bundle);
                // Llançar intent
                startActivity(intent);
                finish();
            }
        });

        // TouchListener (per canviar el color)
        visualitzarView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                // Obtenir tamany del text
                final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                // The size of the cancel text is used as the base here, so every option in the
                // menu returns to the same size.
                final float TextsizeDIP = cancelView.getTextSize() / metrics.density;
                // Gestio del tipus d'event
                switch (motionEvent.getAction())
                {
                    // Primera petició d'una enviada
                    case MotionEvent.ACTION_DOWN :
                        visualitzarView.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
                        visualitzarView.setTextColor(getResources().getColor(R.color.White));
                        visualitzarView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                        break;
                    // Resposta d'una enviada
                    case MotionEvent.ACTION_UP :
                        visualitzarView.setBackgroundColor(getResources().getColor(R.color.White));
                        visualitzarView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                        visualitzarView.setTextColor(getResources().getColor(R.color.Black));
                        break;
                };
                return false;
            }
        });

        // Boto editar
        final TextView editarView = (TextView) view.findViewById(R.id.editar);
        editarView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Tanquem el dialeg per a que no segueixi perdut
                dialog.dismiss();
                // Instanciar intent
                Intent intent = new Intent(estaActividad, EventActivity.class);
                // No guardar a l'historial
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Obtenir intent
                Bundle bundle = estaActividad.getIntent().getExtras();
                bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
                // Posem el valor que indica que s'ha de fer el update del event
                bundle.putString("ACCIO", "UPDATE_EVENT");
                // Afegir ID de l'event
                bundle.putString("ID_EVENT", eDBSQLlh.getId().toString());
                // Afegir info a l'intent
                intent.putExtras(bundle);
                // Llançar intent
                startActivity(intent);
                finish();
            }
        });

        // TouchListener (per canviar el color)
        editarView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                // Obtenir tamany del text
                final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                final float TextsizeDIP = cancelView.getTextSize() / metrics.density;
                // Gestio del tipus d'event
                switch (motionEvent.getAction())
                {
                    // Primera petició d'una enviada
                    case MotionEvent.ACTION_DOWN :
                        editarView.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
                        editarView.setTextColor(getResources().getColor(R.color.White));
                        editarView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                        break;
                    // Resposta d'una enviada
                    case MotionEvent.ACTION_UP :
                        editarView.setBackgroundColor(getResources().getColor(R.color.White));
                        editarView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                        editarView.setTextColor(getResources().getColor(R.color.Black));
                        break;
                };
                return false;
            }
        });

        // Boto esborrar
        final TextView esborrarView = (TextView) view.findViewById(R.id.esborrar);
        esborrarView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v) {
                // Tanquem el dialeg per a que no segueixi perdut (per si cap al dialog de confirmacio)
                dialog.dismiss();
                // Generacio dialog de confirmacion
                final Dialog dialogConfirmacio = new Dialog(estaActividad);
                dialogConfirmacio.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Obtenir inflater de la vista
                LayoutInflater inflater = estaActividad.getLayoutInflater();
                // LLegar vista dialog
                View view = inflater.inflate(R.layout.alertdialog_confirmacio, null);
                // Display dialog
                dialogConfirmacio.setContentView(view);
                dialogConfirmacio.setCancelable(true);
                dialogConfirmacio.show();

                TextView msg = (TextView) view.findViewById(R.id.mensaje);
                msg.setText(estaActividad.getResources().getString(R.string.informacioEsborrar));

                // Boto OK
                final TextView ok = (TextView) view.findViewById(R.id.BtnOk);
                ok.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Tancar dialog
                        dialogConfirmacio.dismiss();

                        // Esborrar event de la base de dades
                        eDBSQLlh.retreiveObject(Integer.valueOf(idItemSeleccionat));
                        // Esborrar base de dades
                        eDBSQLlh.delete();
                        // Actualitzar widgets
                        // Actualitzar mini calendari
                        Intent intent = new Intent(estaActividad, CalendariMiniWidget.class);
                        // Each widget provider is sent an update for all of its instances, so day
                        // counts and statistics reflect the deletion.
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        // Use an array and EXTRA_APPWIDGET_IDS instead of AppWidgetManager.EXTRA_APPWIDGET_ID
                        int[] ids = AppWidgetManager.getInstance(getApplication()).
                                getAppWidgetIds(new ComponentName(getApplication(), CalendariMiniWidget.class));
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                        sendBroadcast(intent);
                        // Actualitzar estadistiques mini
                        Intent intentEstadistiquesMini = new Intent(estaActividad, EstadistiquesMiniWidget.class);
                        intentEstadistiquesMini.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        // Use an array and EXTRA_APPWIDGET_IDS instead of AppWidgetManager.EXTRA_APPWIDGET_ID
                        ids = AppWidgetManager.getInstance(getApplication()).
                                getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesMiniWidget.class));
                        intentEstadistiquesMini.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                        sendBroadcast(intentEstadistiquesMini);
                        // Actualitzar estadistiques full
                        Intent intentEstadistiquesFull = new Intent(estaActividad, EstadistiquesFullWidget.class);
                        intentEstadistiquesFull.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        // Use an array and EXTRA_APPWIDGET_IDS instead of AppWidgetManager.EXTRA_APPWIDGET_ID
                        ids = AppWidgetManager.getInstance(getApplication()).
                                getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesFullWidget.class));
                        intentEstadistiquesFull.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                        sendBroadcast(intentEstadistiquesFull);

                        // Esborrar alarmes creades
                        Intent myIntent = new Intent(estaActividad, MyAlarmReceiver.class);
                        // Obtener un pendingIntent (para programar una operacion pendiente, en este caso eliminar un alarma)
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(estaActividad, Integer.valueOf(idItemSeleccionat), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Obtener el alarm Manager
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        // Cancelar la alrma
                        alarmManager.cancel(pendingIntent);

                        // Iniciar intent
                        Intent intentLlista = new Intent(estaActividad, LlistaEventsDiaActivity.class);
                        // No guardar a l'historial
                        intentLlista.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // Afegir missatge
                        Bundle bundle = estaActividad.getIntent().getExtras();
                        bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
                        // Afegir info a l'intent
                        intentLlista.putExtras(bundle);
                        // Llançar intent
                        startActivity(intentLlista);
                        finish();
                    }
                });

                // TouchListener (per canviar el color)
                ok.setOnTouchListener(new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent)
                    {
                        // Obtenir tamany del text
                        final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                        final float TextsizeDIP = ok.getTextSize() / metrics.density;
                        // Gestio del tipus d'event
                        switch (motionEvent.getAction())
                        {
                            // Primera petició d'una enviada
                            case MotionEvent.ACTION_DOWN :
                                ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
                                ok.setTextColor(getResources().getColor(R.color.White));
                                ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                                break;
                            // Resposta d'una enviada
                            case MotionEvent.ACTION_UP:
                                ok.setBackgroundColor(getResources().getColor(R.color.White));
                                ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                                ok.setTextColor(getResources().getColor(R.color.Black));
                                break;
                        }
                        ;
                        return false;
                    }
                });

                // Boto cancel
                final TextView cancel = (TextView) view.findViewById(R.id.BtnCancel);
                cancel.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Tancar dialog
                        dialogConfirmacio.dismiss();
                        // Tornem a processament normal
                    }
                });

                // TouchListener (per canviar el color)
                cancel.setOnTouchListener(new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent)
                    {
                        // Obtenir tamany del text
                        final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                        final float TextsizeDIP = cancel.getTextSize() / metrics.density;
                        // Gestio del tipus d'event
                        switch (motionEvent.getAction())
                        {
                            // Primera petició d'una enviada
                            case MotionEvent.ACTION_DOWN :
                                cancel.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
                                cancel.setTextColor(getResources().getColor(R.color.White));
                                cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                                break;
                            // Resposta d'una enviada
                            case MotionEvent.ACTION_UP :
                                cancel.setBackgroundColor(getResources().getColor(R.color.White));
                                cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                                cancel.setTextColor(getResources().getColor(R.color.Black));
                                break;
                        };
                        return false;
                    }
                });
            }
        });

        // TouchListener (per canviar el color)
        esborrarView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                // Obtenir tamany del text
                final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                final float TextsizeDIP = cancelView.getTextSize() / metrics.density;
                // Gestio del tipus d'event
                switch (motionEvent.getAction())
                {
                    // Primera petició d'una enviada
                    case MotionEvent.ACTION_DOWN :
                        esborrarView.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
                        esborrarView.setTextColor(getResources().getColor(R.color.White));
                        esborrarView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                        break;
                    // Resposta d'una enviada
                    case MotionEvent.ACTION_UP :
                        esborrarView.setBackgroundColor(getResources().getColor(R.color.White));
                        esborrarView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                        esborrarView.setTextColor(getResources().getColor(R.color.Black));
                        break;
                };
                return false;
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Feedback
        ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(5);
        // Recuperar bundle i afegir info al bundle
        Bundle bundle = getIntent().getExtras();
        // The current day's extras are passed to CalendarActivity, which can use them to reopen on
        // this date.
        bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDia");
        // Retrocedir a l'activitat Calendari
        Intent intent = new Intent(this, CalendarActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
