/*
 * Tests the DescargarCartera screen under Robolectric against a local PostgreSQL server.
 * sembrarServidor resets the server's cartera table to the rows in FILAS, and it must run before
 * descargar for the download assertions to hold. descargar fills in the form and clicks Descargar.
 * It then waits by idling the main looper until a completion or connection-error toast appears.
 * tabla reads back what the screen stored in its local SQLite database through ConectaBD.
 */
package com.example.omegamovilfinasi6c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Las descargas van al servidor PostgreSQL local que arranca src/main/sql/servidor.sh
@RunWith(RobolectricTestRunner.class)
public class DescargarCarteraTest {

    // clienteid, nombre, capital, usuarioid, sucursal, plazo (columna que la app no lee), diasatraso, fechavencimiento, domicilio
    private static final Object[][] FILAS = {
            {1, "Ana Lopez", 1500.5, "cobrador6", "sucursal6", 12, 3, "2026-12-31", "Calle Uno 1"},
            {2, "Beto Ruiz", 800.0, "cobrador6", "sucursal6", 6, 0, "2027-01-15", "Calle Dos 2"},
            {3, "Otro Cliente", 10.0, "cobrador7", "sucursal6", 6, 9, "2027-02-01", "Calle Tres 3"}};

    /**
     * setup drives the activity through create, start and resume, so its views and listeners exist
     * before a test touches them.
     */
    private static DescargarCartera abrir() {
        return Robolectric.buildActivity(DescargarCartera.class).setup().get();
    }

    /**
     * Deletes every row and then inserts all FILAS, so each test sees the same server contents.
     * The third row belongs to another user and must never be downloaded.
     */
    private static void sembrarServidor() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5433/ofinasi6c", "cobrador6", "cobrador6")) {
            c.createStatement().execute("delete from cartera");
            // The ?::date cast lets the date be bound as a plain string.
            PreparedStatement st = c.prepareStatement("insert into cartera (clienteid, nombre, capital, usuarioid, sucursal, plazo, diasatraso, fechavencimiento, domicilio) values (?, ?, ?, ?, ?, ?, ?, ?::date, ?)");
            for (Object[] fila : FILAS) {
                // Binds each array element by position, 1-based, to the column list above.
                for (int i = 0; i < fila.length; i++) st.setObject(i + 1, fila[i]);
                st.executeUpdate();
            }
        }
    }

    private static DescargarCartera descargar(String password) throws InterruptedException {
        DescargarCartera pantalla = abrir();
        pantalla.txtUsuarioD.setText("cobrador6");
        pantalla.txtPasswordD.setText(password);
        pantalla.txtServidor.setText("localhost");
        // The baseline count makes the wait react only to toasts raised by this click.
        int antes = ShadowToast.shownToastCount();
        pantalla.findViewById(R.id.btnDescargar).performClick();
        // La descarga corre fuera del hilo de la pantalla: el clic vuelve sin haberla hecho
        assertEquals(antes, ShadowToast.shownToastCount());
        // Waits at most 600 × 50 ms, about 30 s. Progress toasts such as "Descargando: …" do not
        // end the loop. On timeout it just exits, and the callers' assertions then fail.
        for (int i = 0; i < 600 && (ShadowToast.shownToastCount() == antes
                || !ShadowToast.getTextOfLatestToast().matches("Descarga Completa|Error de conexion.*")); i++) {
            Thread.sleep(50);
            // Toasts posted from the background work only appear once the paused main looper runs
            // its queued tasks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pantalla;
    }

    /**
     * Orders rows by clienteid so that cursor row f lines up with FILAS[f].
     */
    private static Cursor tabla(DescargarCartera pantalla) {
        return new ConectaBD(pantalla, "ofinasi6c", null, 1).getReadableDatabase().rawQuery(
                "select clienteid, nombre, capital, usuarioid, diasatraso, fechavencimiento, domicilio from ofinasi6c order by clienteid", null);
    }

    @Test
    public void abreConSusValoresPorDefecto() {
        DescargarCartera pantalla = abrir();
        assertEquals("", pantalla.txtUsuarioD.getText().toString() + pantalla.txtPasswordD.getText());
        assertEquals("sucursal6 ofinasi6c 5433", pantalla.txtSucursal.getText() + " " + pantalla.txtBD.getText() + " " + pantalla.txtPuerto.getText());
        // Branch, database and port are fixed fields, while the server address stays editable.
        for (EditText fijo : new EditText[]{pantalla.txtSucursal, pantalla.txtBD, pantalla.txtPuerto}) assertFalse(fijo.isEnabled());
        assertEquals("servidor.example", pantalla.txtServidor.getText().toString());
        assertTrue(pantalla.txtServidor.isEnabled());
    }

    @Test
    public void regresarAbreLaPrincipalYCierra() {
        DescargarCartera pantalla = abrir();
        pantalla.findViewById(R.id.btnRegresar).performClick();
        // Regresar must both start MainActivity and finish this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void descargaSoloLaCarteraDelUsuario() throws Exception {
        sembrarServidor();
        Cursor cursor = tabla(descargar("cobrador6"));
        // Only clients 1 and 2 belong to the user. Client 3 is excluded.
        assertEquals(2, cursor.getCount());
        for (int f = 0; f < 2; f++) {
            cursor.moveToNext();
            Object[] fila = FILAS[f];
            assertEquals(fila[0], cursor.getInt(0));
            assertEquals(fila[1], cursor.getString(1));
            // A delta of 0 requires 1500.5 to come back exact.
            assertEquals((Double) fila[2], cursor.getDouble(2), 0);
            assertEquals(fila[3], cursor.getString(3));
            // Joins three columns into one check, e.g. "3 2026-12-31 Calle Uno 1". Plazo, at index
            // 5, is skipped.
            assertEquals(fila[6] + " " + fila[7] + " " + fila[8], cursor.getInt(4) + " " + cursor.getString(5) + " " + cursor.getString(6));
            assertTrue(ShadowToast.showedToast("Descargando: " + fila[1]));
        }
        assertTrue(ShadowToast.showedToast("Descarga Completa"));
    }

    @Test
    public void unaContrasenaErroneaConservaLaCarteraAnterior() throws Exception {
        sembrarServidor();
        // A successful first download stores two rows.
        assertEquals(2, tabla(descargar("cobrador6")).getCount());
        DescargarCartera pantalla = descargar("equivocada");
        // A fresh screen opens the same local database, so the rows from the earlier download must
        // still be there after the failed login.
        assertEquals(2, tabla(pantalla).getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error de conexion"));
    }
}
