/*
 * Rewrites the color and color_fons columns of the categoria, subcategoria and nota tables,
 * replacing old numeric codes stored as text with ARGB color ints.
 * actualitzarColorsDBVersionsSuperiors105 builds a list of UPDATE statements. Each statement pairs
 * one old code in its WHERE clause with the value transformarColorDBANouFormat returns for that
 * same code. The method then runs the statements in list order on the given database and closes
 * it. transformarColorDBANouFormat is a lookup from eighteen codes to colors parsed from hex
 * strings, so both methods must agree on the set of codes: a code added to the statements but not
 * to the switch would be turned into black.
 */
package cat.delatoga.mossosnotes.core;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Converteix els valors de color guardats a la base de dades (ids de recursos) al nou format de color.
 */

public class ValorsColorsNotesDB {

    /**
     * Actualitza els colors de categories, subcategories i notes que tenen guardat l'id del recurs amb el valor de color corresponent.
     *
     * @param db base de dades de l'aplicacio
     */
    public static void actualitzarColorsDBVersionsSuperiors105(SQLiteDatabase db) {
        // Statements are only collected here, and nothing touches the database until the loop near
        // the end. Building the list first means it is also built when db is null, and then simply
        // discarded.
        ArrayList<String> consultes = new ArrayList<>();
        // valorACanviarColor is the old value matched in the color column and
        // valorACanviarColorFons the one matched in color_fons. Both are compared as quoted text,
        // while the SET side uses the int returned for the literal passed in the same line. Each
        // pair must name the same code, or matching rows would receive another code's color.
        String valorACanviarColor = "2131034141", valorACanviarColorFons = "2131034172";
        // For 2131034141 the switch returns parseColor("#FFD800"). A six-digit hex string gets
        // alpha 0xFF, giving 0xFFFFD800, which is -10240 as a signed int. The statement therefore
        // reads UPDATE categoria SET color = '-10240' WHERE color='2131034141'.
        String sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034141) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        // Every following pair repeats the same pattern for one more code. The nine codes in each
        // color group are exactly those of the first block of the switch.
        valorACanviarColor = "2131034158";
        sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034158) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        valorACanviarColor = "2131034169";
        sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034169) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034291";
        sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034291) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034275";
        sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034275) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);


        valorACanviarColor = "2131034198";
        sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034198) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034137";
        sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034137) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034235";
        sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034235) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        // 2131034281 maps to #000000, which is also the switch default. The statement still
        // rewrites that code, to 0xFF000000, that is -16777216.
        valorACanviarColor = "2131034281";
        sqlQuery = "UPDATE categoria SET color = \'" + transformarColorDBANouFormat(2131034281) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        /* COLORS FONS */
        valorACanviarColorFons = "2131034172";
        // The color_fons groups use the nine codes of the second block of the switch, all of them
        // light colors. For example, #FAFAD2 gives 0xFFFAFAD2, which is -329006, so the statement
        // sets color_fons = '-329006' where it was '2131034172'.
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034172) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034159";
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034159) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);

        valorACanviarColorFons = "2131034170";
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034170) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034218";
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034218) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034227";
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034227) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);


        valorACanviarColorFons = "2131034199";
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034199) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034288";
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034288) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034201";
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034201) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);

        // This is the last of the nine color_fons pairs for categoria; #BFBFBF gives 0xFFBFBFBF,
        // which is -4210753.
        valorACanviarColorFons = "2131034282";
        sqlQuery = "UPDATE categoria SET color_fons = \'" + transformarColorDBANouFormat(2131034282) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);


        // subcategoria receives the same eighteen code-to-color pairs as categoria, in the same
        // order: first the color column, then color_fons.
        valorACanviarColor = "2131034141";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034141) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034158";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034158) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        valorACanviarColor = "2131034169";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034169) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034291";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034291) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034275";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034275) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);


        valorACanviarColor = "2131034198";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034198) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034137";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034137) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034235";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034235) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        valorACanviarColor = "2131034281";
        sqlQuery = "UPDATE subcategoria SET color = \'" + transformarColorDBANouFormat(2131034281) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        /* COLORS FONS */
        valorACanviarColorFons = "2131034172";
        // Same color_fons mapping as for categoria, applied to subcategoria rows.
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034172) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034159";
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034159) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);

        valorACanviarColorFons = "2131034170";
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034170) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034218";
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034218) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034227";
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034227) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);


        valorACanviarColorFons = "2131034199";
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034199) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034288";
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034288) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);

        valorACanviarColorFons = "2131034201";
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034201) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034282";
        sqlQuery = "UPDATE subcategoria SET color_fons = \'" + transformarColorDBANouFormat(2131034282) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);

        /* NOTES */
        valorACanviarColor = "2131034141";
        // nota gets the same eighteen pairs once more, which brings the list to fifty-four
        // statements, eighteen per table.
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034141) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034158";
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034158) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        valorACanviarColor = "2131034169";
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034169) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034291";
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034291) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034275";
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034275) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);


        valorACanviarColor = "2131034198";
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034198) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034137";
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034137) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);
        valorACanviarColor = "2131034235";
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034235) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        valorACanviarColor = "2131034281";
        sqlQuery = "UPDATE nota SET color = \'" + transformarColorDBANouFormat(2131034281) + "\' WHERE color=\'" + valorACanviarColor + "\'";
        consultes.add(sqlQuery);

        /* COLORS FONS */
        valorACanviarColorFons = "2131034172";
        // Every SET value has alpha 0xFF and is therefore negative as a signed int, while every
        // WHERE value is a positive code. A row rewritten by one statement can't be matched again
        // by a later one, so the order of the fifty-four statements doesn't change the final data.
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034172) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034159";
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034159) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);

        valorACanviarColorFons = "2131034170";
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034170) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034218";
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034218) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034227";
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034227) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);


        valorACanviarColorFons = "2131034199";
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034199) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034288";
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034288) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);

        valorACanviarColorFons = "2131034201";
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034201) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);
        valorACanviarColorFons = "2131034282";
        sqlQuery = "UPDATE nota SET color_fons = \'" + transformarColorDBANouFormat(2131034282) + "\' WHERE color_fons=\'" + valorACanviarColorFons + "\'";
        consultes.add(sqlQuery);

        // With a null db the method returns without running anything and without closing anything.
        if (db != null) {
            Iterator<String> it = consultes.iterator();
            // Statements run one at a time in insertion order, and no transaction is opened here.
            // If execSQL throws, the updates already run stay applied and the exception leaves the
            // method before close is reached.
            while (it.hasNext()) {
                db.execSQL(it.next());
            }
            // The method closes the handle it was given, so the caller must not use db after this
            // call returns normally.
            db.close();
        }
    }

    /**
     * Maps one stored code to an ARGB int through a switch. Each case parses a fixed hex string,
     * so the same code always yields the same int and nothing is read from resources. The result
     * is what the update statements store as text.
     */
    public static int transformarColorDBANouFormat(int valorDB) {
        // The cases come in two blocks of nine. The first covers the codes used for color and the
        // second those used for color_fons, but a single switch serves both columns.
        switch (valorDB) {
            /* Colors */
            case 2131034137:/* Blanc */
                // #FFFFFF becomes 0xFFFFFFFF, which is -1 as an int.
                return Color.parseColor("#FFFFFF");
            case 2131034141:/* Groc */
                return Color.parseColor("#FFD800");
            case 2131034158:/* Taronja */
                return Color.parseColor("#FFA500");
            case 2131034169:/* Vermell */
                return Color.parseColor("#FF0000");
            case 2131034198:/* Purpura */
                return Color.parseColor("#DA70D6");
            case 2131034235:/* Gris */
                return Color.parseColor("#808080");
            case 2131034275:/* Verd */
                return Color.parseColor("#008000");
            case 2131034281:/* Negre */
                return Color.parseColor("#000000");
            case 2131034291:/* Blau */
                return Color.parseColor("#4682B4");

            /* Colors de fons */

            case 2131034172:/* Groc fluix */
                // From here on the colors are the lighter ones used only in the color_fons
                // statements; for example, #FAFAD2 gives -329006.
                return Color.parseColor("#FAFAD2");
            case 2131034159:/* Taronja fluix */
                return Color.parseColor("#FCE2B5");
            case 2131034170:/* Vermell fluix */
                return Color.parseColor("#FCD1D1");
            case 2131034218:/* Blau fluix */
                return Color.parseColor("#D5E7ED");
            case 2131034227:/* Menta */
                return Color.parseColor("#D4F7D4");
            case 2131034199:/* Purpura fluix */
                return Color.parseColor("#EFDEEE");
            case 2131034288:/* Crema */
                return Color.parseColor("#EAE8E3");
            case 2131034201:/* Carn */
                return Color.parseColor("#E2DEDE");
            case 2131034282:/* Gris clar */
                return Color.parseColor("#BFBFBF");
            // Any code without a case falls here and yields black, 0xFF000000, the same result as
            // 2131034281. A black result therefore doesn't tell the caller whether the code was
            // recognised; in this file, every code passed in has its own case.
            default:
                return Color.parseColor("#000000");
        }
    }
}
