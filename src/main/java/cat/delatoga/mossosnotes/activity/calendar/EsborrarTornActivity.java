/*
 * Lets the user pick a start and an end day, then calls deleteDiaQuadrant and
 * deleteHoresTreballades with DiaQuadrantPersonal.QUADRANT_PERSONAL for each day from start to
 * end. onCreate seeds both dates from the dia, mes and any extras and wires two date pickers, each
 * keeping its date as padded yyyy-MM-dd text in a TextView. It also wires the save and cancel
 * image buttons. Save turns those two strings into midnight timestamps, wraps them in a
 * ValorsPeriode and hands them to esborrarTornsAsyncTask, which deletes one day at a time off the
 * UI thread. On success the task reopens CalendarActivity with the original extras; on a database
 * error it shows a toast and the screen stays open.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.ApplicationContext;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.quadrants.DiaQuadrantPersonal;
import cat.delatoga.mossosnotes.database.QuadrantPersonalitzatDBSQLLiteHelper;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class EsborrarTornActivity extends Activity {

    /**
     * Raw day, month and year extras as received; the month is read as a zero-based Calendar
     * index, and all three are sent back unchanged in onPostExecute.
     */
    private String dia;

    private String mes;

    private String any;

    /**
     * Zero-padded parts of the chosen dates; the save path reads the valorDataInici and
     * valorDataFi text, not these fields.
     */
    private String diaDataIniciEscollit;

    private String diaDataFiEscollit;

    private String mesDataIniciEscollit;

    private String mesDataFiEscollit;

    private String anyDataIniciEscollit;

    private String anyDataFiEscollit;

    /**
     * Each date has a readable label on its button and this machine form, yyyy-MM-dd, which the
     * pickers and the save handler parse by fixed substring positions.
     */
    private TextView valorDataInici;

    private TextView valorDataFi;

    private TextView txtGuardar;

    private TextView txtCancelar;

    private Button btnDataInici;

    private Button btnDataFi;

    /**
     * Used as the Context for the progress dialog, the database helper and the return Intent
     * inside the inner task class.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esborrar_torn_calendari);

        activity = this;
        ApplicationContext.setContext(this);

        // Integer.valueOf below throws NumberFormatException if any of the three extras is not a
        // number.
        Bundle bundle = this.getIntent().getExtras();
        this.dia = bundle.getString("dia");
        this.mes = bundle.getString("mes");
        this.any = bundle.getString("any");

        ImageButton btnGuardar = (ImageButton)findViewById(R.id.GuardarEvent);
        ImageButton btnCancelar = (ImageButton)findViewById(R.id.CancelarEvent);
        this.btnDataInici = (Button)findViewById(R.id.BtnDataIniciEvent);
        this.btnDataFi = (Button)findViewById(R.id.BtnDataFiEvent);
        this.valorDataInici = (TextView)findViewById(R.id.dataIniciTimestamp);
        this.valorDataFi = (TextView)findViewById(R.id.dataFiTimestamp);
        this.txtGuardar = (TextView)findViewById(R.id.txtGuardarEvent);
        this.txtCancelar = (TextView)findViewById(R.id.txtCancelarEvent);

        //Preparo la data d'inici / fi pel botó
        Calendar cal= new GregorianCalendar();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // Calendar.set takes a zero-based month, so an extra mes of 2 selects the third month; the
        // time of day stays the current one.
        cal.set(Integer.valueOf(this.any), Integer.valueOf(this.mes), Integer.valueOf(this.dia));

        // Date.getDay gives 0 for Sunday through 6 for Saturday, and Date.getMonth is zero-based;
        // both indexes go to GestioCalendari to get names.
        String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(),this);
        String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(),this);

        int hora = cal.getTime().getHours();
        int minuts = cal.getTime().getMinutes();

        int horaMes1;

        if(hora == 23){
            horaMes1 = 00;
        }else{
            horaMes1 = hora + 1;
        }


        int minutsPerPosarEnHora;

        if(minuts>1 && minuts<31){
            minutsPerPosarEnHora = 30;
        }else{
            horaMes1++;
            minutsPerPosarEnHora = 00;

        }


        // Padding to two digits keeps the yyyy-MM-dd layout fixed, so substring(5,7) and
        // substring(8,10) always find month and day and Date.valueOf accepts the text; day 7
        // becomes "07", and month index 2 becomes "03" after the +1.
        this.diaDataIniciEscollit = String.valueOf(cal.getTime().getDate());
        if(this.diaDataIniciEscollit.length() == 1){
            this.diaDataIniciEscollit = "0"+this.diaDataIniciEscollit;
        }
        this.mesDataIniciEscollit = String.valueOf(cal.getTime().getMonth() + 1);
        if(this.mesDataIniciEscollit.length() == 1){
            this.mesDataIniciEscollit = "0"+this.mesDataIniciEscollit;
        }
        this.anyDataIniciEscollit = String.valueOf(cal.getTime().getYear() + 1900);

        // The end date starts equal to the start date, so a single day is deleted unless the user
        // picks another end.
        this.diaDataFiEscollit = this.diaDataIniciEscollit;
        this.mesDataFiEscollit = this.mesDataIniciEscollit;
        this.anyDataFiEscollit = this.anyDataIniciEscollit;


        //seteo la data escollida
        this.btnDataInici.setText(diaSetmana + ", " +this.diaDataIniciEscollit + " " + nomMes+ " " + getString(R.string.de) + " " + this.anyDataIniciEscollit);
        // Set here so that the pickers and the save handler find valid text even if the user never
        // opens a picker.
        this.valorDataInici.setText(this.anyDataIniciEscollit +"-"+this.mesDataIniciEscollit+"-"+this.diaDataIniciEscollit);

        this.btnDataFi.setText(diaSetmana + ", " +this.diaDataFiEscollit + " " + nomMes+ " " + getString(R.string.de) + " " + this.anyDataFiEscollit);
        this.valorDataFi.setText(this.anyDataFiEscollit +"-"+this.mesDataFiEscollit+"-"+this.diaDataFiEscollit);

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {

                // Timestamp.valueOf needs a time part, so midnight is appended to the ten date
                // characters; both timestamps then match the midnight java.sql.Date values built
                // in the deletion loop.
                java.sql.Timestamp iniciPeriode = Timestamp.valueOf(valorDataInici.getText().toString().substring(0,10)+" 00:00:00");
                java.sql.Timestamp fiPeriode = Timestamp.valueOf(valorDataFi.getText().toString().substring(0,10)+" 00:00:00");

                // AsyncTask.execute takes parameters of a single type, so both ends of the range
                // travel together in one ValorsPeriode.
                ValorsPeriode vp = new ValorsPeriode(iniciPeriode,fiPeriode);

                new esborrarTornsAsyncTask().execute(vp);

            }
        });
        // Press feedback only: the text shrinks and changes colour while held and is restored on
        // release.
        btnGuardar.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View vista, MotionEvent motionEvent) {

                Context context = getApplicationContext();
                Resources resources = context.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // getTextSize returns pixels, so dividing by density gives dp for setTextSize with
                // COMPLEX_UNIT_DIP; at density 2 a 32px text is 16dp, drawn at 14dp while pressed
                // and back at 16dp on release.
                float TextsizeDIP = txtGuardar.getTextSize() / metrics.density;


                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -2);
                        txtGuardar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
                        break;
                    case MotionEvent.ACTION_UP:
                        txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +2);
                        txtGuardar.setTextColor(getResources().getColor(R.color.White));
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap and starts the deletion.
                return false;
            }
        });


        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {
                // The overridden onBackPressed vibrates and then lets the default back handling
                // close the screen; finish follows it.
                onBackPressed();
                finish();
            }
        });
        btnCancelar.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View vista, MotionEvent motionEvent) {

                Context context = getApplicationContext();
                Resources resources = context.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                float TextsizeDIP = txtCancelar.getTextSize() / metrics.density;


                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -2);
                        txtCancelar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
                        break;
                    case MotionEvent.ACTION_UP:
                        txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +2);
                        txtCancelar.setTextColor(getResources().getColor(R.color.White));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        //Botó escollir data d'inici
        this.btnDataInici.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vista) {

                final View v = vista;

                //Cuadro de dialogo para seleccionar la fecha
                //abrir dialog
                DatePickerDialog.OnDateSetListener listenerFecha = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit, int diaEscollit) {


                        // The picker hands over a zero-based month, so +1 is added before padding,
                        // while cal.set below takes the zero-based value directly.
                        diaDataIniciEscollit = String.valueOf(diaEscollit);
                        if(diaDataIniciEscollit.length() == 1){
                            diaDataIniciEscollit = "0"+diaDataIniciEscollit;
                        }
                        mesDataIniciEscollit = String.valueOf(mesEscollit + 1);
                        if(mesDataIniciEscollit.length() == 1){
                            mesDataIniciEscollit = "0"+mesDataIniciEscollit;
                        }
                        anyDataIniciEscollit = String.valueOf(anyEscollit);

                        // cal is the Calendar created in onCreate, shared by both pickers; only
                        // its date is replaced here, to look up the weekday and month names.
                        cal.set(anyEscollit,mesEscollit,diaEscollit);
                        String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(),v.getContext());
                        String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(),v.getContext());

                        //seteo la data escollida
                        btnDataInici.setText(diaSetmana + ", " +cal.getTime().getDate() + " " + nomMes+ " " + getString(R.string.de) + " " + (cal.getTime().getYear()+1900));
                        valorDataInici.setText(anyDataIniciEscollit +"-"+mesDataIniciEscollit+"-"+diaDataIniciEscollit);


                        // Both values are yyyy-MM-dd text, so Date.valueOf parses them as midnight
                        // dates that can be compared directly.
                        Date data1 = Date.valueOf(valorDataInici.getText().toString());
                        Date data2 = Date.valueOf(valorDataFi.getText().toString());

                        // Moving the start past the end drags the end along, so the end is never
                        // before the start; the deletion loop stops only on reaching the end day,
                        // so it relies on this.
                        if(data2.before(data1)){
                            btnDataFi.setText(btnDataInici.getText().toString());
                            valorDataFi.setText(valorDataInici.getText().toString());

                            // The end fields are set from the same picked values so they match the
                            // copied end text.
                            diaDataFiEscollit = String.valueOf(diaEscollit);
                            if(diaDataFiEscollit.length() == 1){
                                diaDataFiEscollit = "0"+diaDataFiEscollit;
                            }
                            mesDataFiEscollit = String.valueOf(mesEscollit + 1);
                            if(mesDataFiEscollit.length() == 1){
                                mesDataFiEscollit = "0"+mesDataFiEscollit;
                            }
                            anyDataFiEscollit = String.valueOf(anyEscollit);
                        }
                    }
                };

                DatePickerDialog dp;

                // From Honeycomb on, the dialog uses the Holo light no-action-bar theme, and its
                // window background is made transparent just below; older versions use the default
                // dialog.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dp = new DatePickerDialog(v.getContext(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                            listenerFecha,
                            Integer.valueOf(valorDataInici.getText().toString().substring(0, 4)),
                            Integer.valueOf(valorDataInici.getText().toString().substring(5, 7))-1,
                            Integer.valueOf(valorDataInici.getText().toString().substring(8, 10)));
                    // The picker opens on the date currently stored in valorDataInici; month text
                    // "03" becomes index 2 and day text "07" becomes 7.
                    dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }else{
                    dp = new DatePickerDialog(v.getContext(),
                            listenerFecha,
                            Integer.valueOf(valorDataInici.getText().toString().substring(0, 4)),
                            Integer.valueOf(valorDataInici.getText().toString().substring(5, 7))-1,
                            Integer.valueOf(valorDataInici.getText().toString().substring(8, 10)));

                }


                dp.show();
            }
        });

        this.btnDataFi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vista) {

                final View v = vista;


                //Cuadro de dialogo para seleccionar la fecha
                //abrir dialog
                DatePickerDialog.OnDateSetListener listenerFecha =
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit, int diaEscollit) {

                                // Mirrors the start picker: the month is made one-based and both
                                // parts are padded so the stored text stays yyyy-MM-dd.
                                diaDataFiEscollit = String.valueOf(diaEscollit);
                                if(diaDataFiEscollit.length() == 1){
                                    diaDataFiEscollit = "0"+diaDataFiEscollit;
                                }
                                mesDataFiEscollit = String.valueOf(mesEscollit + 1);
                                if(mesDataFiEscollit.length() == 1){
                                    mesDataFiEscollit = "0"+mesDataFiEscollit;
                                }
                                anyDataFiEscollit = String.valueOf(anyEscollit);

                                cal.set(anyEscollit, mesEscollit, diaEscollit);
                                String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(),v.getContext());
                                String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(),v.getContext());

                                //seteo la data escollida
                                btnDataFi.setText(diaSetmana + ", " +cal.getTime().getDate() + " " + nomMes+ " " + getString(R.string.de) + " " + (cal.getTime().getYear()+1900));
                                valorDataFi.setText(anyDataFiEscollit +"-"+mesDataFiEscollit+"-"+diaDataFiEscollit);

                                Date data1 = Date.valueOf(valorDataInici.getText().toString());
                                Date data2 = Date.valueOf(valorDataFi.getText().toString());

                                // An end date before the start is replaced by the start date in
                                // both the label and the stored text, so the range becomes that
                                // single day.
                                if(data2.before(data1)){
                                    btnDataFi.setText(btnDataInici.getText().toString());
                                    valorDataFi.setText(valorDataInici.getText().toString());
                                }

                            }
                        };

                DatePickerDialog dp;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Same theme choice as the start picker, seeded from valorDataFi with its
                    // month converted back to zero-based.
                    dp = new DatePickerDialog(v.getContext(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                            listenerFecha,
                            Integer.valueOf(valorDataFi.getText().toString().substring(0, 4)),
                            Integer.valueOf(valorDataFi.getText().toString().substring(5, 7))-1,
                            Integer.valueOf(valorDataFi.getText().toString().substring(8, 10)));
                    dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }else{
                    dp = new DatePickerDialog(v.getContext(),
                            listenerFecha,
                            Integer.valueOf(valorDataFi.getText().toString().substring(0, 4)),
                            Integer.valueOf(valorDataFi.getText().toString().substring(5, 7))-1,
                            Integer.valueOf(valorDataFi.getText().toString().substring(8, 10)));

                }

                dp.show();

            }
        });
    }

    /**
     * Immutable pair of midnight timestamps for the first and last day to delete, both inclusive.
     */
    public class ValorsPeriode {
        private Timestamp inici;
        private Timestamp fi;

        public ValorsPeriode(Timestamp inici, Timestamp fi) {
            this.inici = inici;
            this.fi = fi;
        }

        public Timestamp getInici() {
            return inici;
        }

        public Timestamp getFi() {
            return fi;
        }
    }

    /**
     * Runs the deletions on a background thread; onPreExecute and onPostExecute run on the UI
     * thread and show and dismiss a blocking progress dialog around the work.
     */
    public class esborrarTornsAsyncTask extends AsyncTask<ValorsPeriode,Void,Boolean> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled, so the user stays on this screen until onPostExecute
            // dismisses it; its layout is replaced and the message is set from a string resource.
            dialog = ProgressDialog.show(activity, null, "loading...", true, false);
            dialog.setContentView(R.layout.spinner_carregant_transparent);
            TextView msg = (TextView)dialog.findViewById(R.id.missatgeSpinner);
            msg.setText(activity.getResources().getString(R.string.esborrantPeriode));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(EsborrarTornActivity.ValorsPeriode... params) {

            // Only the first ValorsPeriode is read; the save handler always passes exactly one.
            java.sql.Timestamp iniciPeriode = params[0].getInici();
            java.sql.Timestamp fiPeriode = params[0].getFi();

            Calendar cal= new GregorianCalendar();
            cal.setFirstDayOfWeek(Calendar.MONDAY);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            // The first ten characters of Timestamp.toString are yyyy-MM-dd, so parsing them puts
            // cal at midnight on the start day; if parsing fails the trace is printed and cal
            // keeps the current moment.
            try {
                java.util.Date d = format.parse(iniciPeriode.toString().substring(0, 10));
                cal.setTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Walks one day at a time from the start day until the current day equals the end
            // timestamp; a start equal to the end runs the body once.
            boolean fi = false;
            while (!fi) {


                // Formatting and parsing back as yyyy-MM-dd drops the time, giving the midnight
                // java.sql.Date expected by the helper calls and by the end comparison.
                Date data = Date.valueOf(format.format(cal.getTime()));

                try {
                    // A new helper is created for each day, and both deletions run for that date
                    // with the QUADRANT_PERSONAL type.
                    QuadrantPersonalitzatDBSQLLiteHelper qpDBSQLlh = new QuadrantPersonalitzatDBSQLLiteHelper(activity, null);

                    qpDBSQLlh.deleteDiaQuadrant(data, DiaQuadrantPersonal.QUADRANT_PERSONAL);
                    qpDBSQLlh.deleteHoresTreballades(data, DiaQuadrantPersonal.QUADRANT_PERSONAL);

                }catch (Exception e){
                    // Any failure stops the whole run, and days already processed are not
                    // restored; the toast is posted to the UI thread because this code runs in the
                    // background.
                    e.printStackTrace();
                    // Toasts must be shown from the UI thread
                    EsborrarTornActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorGuardant), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // false tells onPostExecute not to leave the screen.
                    return false;
                }

                // Both sides are local midnight with zero milliseconds, so the millisecond
                // comparison is equal exactly on the end day; for start day 5 and end day 7 the
                // days 5, 6 and 7 are deleted, then the loop stops.
                if ((data.compareTo(fiPeriode) == 0)) {
                    fi = true;
                } else {
                    cal.add(Calendar.DATE, 1);
                    Date.valueOf(format.format(cal.getTime()));
                }
            }

            // Only reached after the loop ends, so the result here is true.
            return fi;
        }

        @Override
        protected void onPostExecute(Boolean resultat) {

            // Dismissed first on both outcomes; on failure the toast has already been posted from
            // doInBackground.
            dialog.dismiss();

            if(resultat){

                // Success returns to CalendarActivity with the marker PANTALLA_ANTERIOR set to
                // CrearQuadrant and the original day extras, then closes this screen.
                Intent intent = new Intent(activity, CalendarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", "CrearQuadrant");
                bundle.putString("dia", String.valueOf(dia));
                bundle.putString("mes", String.valueOf(mes));
                bundle.putString("any", String.valueOf(any));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();

            }

        }
    }

    @Override
    public void onBackPressed(){
        // Gives a 5 ms vibration on every back action, including the cancel button, before the
        // default back handling closes the screen.
        Vibrator v =(Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(5);

        super.onBackPressed();
    }
}
