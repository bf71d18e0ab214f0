package com.example.omegamovilfinasi6c;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//Declaramos como publica la clase, ademas incluimos del nucleo de java las librerias para poder trabajar, heredamos la estructura de laa libreria para
//que nos permita generar la clase
public class DescargarCartera extends AppCompatActivity {
    //Declaración de variables globales
    public EditText txtUsuarioD,txtPasswordD,txtSucursal,txtBD,txtServidor,txtPuerto;
    //Hilo en el que corren las descargas, una tras otra, fuera del hilo de la pantalla
    private final ExecutorService hilo =Executors.newSingleThreadExecutor();


      //Llamamos a la funcion (la cual se ejecuta automaticamente al crear la actividad)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Mantenemos todas las interfaces que tiene por default el programa al llamar al constructor OnCreate
        super.onCreate(savedInstanceState);
        //Establecemos el layout que se utilizara... activity_descargar_cartera es el .xml que contiene los datos que se mostraron en el Design del .xml
        setContentView(R.layout.activity_descargar_cartera);
        //Asignamos los valores a los id correspondientes
        txtUsuarioD =(EditText) findViewById(R.id.txtUsuarioD);
        txtPasswordD =(EditText) findViewById(R.id.txtPasswordD);
        txtSucursal =(EditText) findViewById(R.id.txtSucursal);
        txtBD =(EditText) findViewById(R.id.txtBD);
        txtServidor =(EditText) findViewById(R.id.txtServidor);
        txtPuerto =(EditText) findViewById(R.id.txtPuerto);
        Button regresar =(Button) findViewById(R.id.btnRegresar);
        Button descargar =(Button) findViewById(R.id.btnDescargar);
        //Limpiamos las cajas de texto y colocamos datos por default
        txtUsuarioD.setText("");
        txtPasswordD.setText("");
        txtSucursal.setText("sucursal6");
        //Indicamos que no se puede modificar el texto
        txtSucursal.setEnabled(false);
        // The SQLite file and the remote database share the name ofinasi6c, but only the remote
        // name is taken from this field.
        txtBD.setText("ofinasi6c");
        txtBD.setEnabled(false);
        txtServidor.setText("servidor.example");
        txtPuerto.setText("5433");
        txtPuerto.setEnabled(false);

        //Se crea el evento OnClick para cuando se presione el boton Regresar

        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 //Regresa a la actividad principal (MainActivity) mediante un intent
                Intent salir =new Intent(v.getContext(),MainActivity.class);
                startActivityForResult(salir,0);
                // finish removes this screen, so Back from MainActivity does not return to it.
                finish();
            }
        });
        //Se crea el evento OnClick para cuando se presione el boton de Descargar Cartera
        descargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Obtenemos el valor de la cada de texto y se lo pasamos como parametro a la funcion que realiza la descarga de la informacion, en el hilo de descargas
                final String sUsuario =txtUsuarioD.getText().toString(),sPassword =txtPasswordD.getText().toString(),sSucursal =txtSucursal.getText().toString(),
                        sBD =txtBD.getText().toString(),servidor =txtServidor.getText().toString(),sPuerto =txtPuerto.getText().toString();
                hilo.execute(() -> Descarga_Registros(sUsuario,sPassword,sSucursal,sBD,servidor,sPuerto));
            }
        });
    }

    //Al cerrar la pantalla el hilo acaba la descarga en curso y se libera
    @Override
    protected void onDestroy() {
        hilo.shutdown();
        super.onDestroy();
    }
    //Esta funcion permite llegnar la tabla SQlite, para esto sera llamada desde la funcion de la conexion con postgresql
    private void Llena_Tabla(int iClienteID,int iPrestamoID,String sClave,String sNombre,String sNoPrestamo,double fCapital,double fInteres,double fMoratorio,double fIva,double fGtoCobranza,double fTotal,double fAbono,double fDeposito,int iFolioMovil,String sEsquema,String sUsuarioID,int iDiasAtraso,String sFechaVencimiento,String sDomicilio){
        //Creamos un objeto de la base de datos de SQlite recibinedo el contexto en el que se encontraba previamente declarado
        ConectaBD conectar =new ConectaBD(this, "ofinasi6c", null,1);
        //Abrimos la base de datos para hacer el guardado (base) mediante la opcion getReadableDatabase()
        SQLiteDatabase base =conectar.getReadableDatabase();
        //Realizamos la cadena que se utilizara para realizar el llenado  de la tabla SQLite la cual recibe los datos obtenidos de la funcion de conexion a postgres
        String cadena ="insert into ofinasi6c (clienteid ,prestamoid ,clave ,nombre, noprestamo ,capital, interes, moratorio, iva, gtocobranza, total, abono, deposito, foliomovil, esquema, usuarioid, diasatraso, fechavencimiento, domicilio) values (" +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        //Ejecuta la insercion de la informacion (los textos nulos se guardan como el texto "null")
        base.execSQL(cadena, new Object[]{iClienteID, iPrestamoID, String.valueOf(sClave), String.valueOf(sNombre), String.valueOf(sNoPrestamo),
                fCapital, fInteres, fMoratorio, fIva, fGtoCobranza, fTotal, fAbono, fDeposito, iFolioMovil,
                String.valueOf(sEsquema), String.valueOf(sUsuarioID), iDiasAtraso, String.valueOf(sFechaVencimiento), String.valueOf(sDomicilio)});
        //Cerramos la base de datos
        base.close();
    }

    /**
     * This opens the same file name and version as Llena_Tabla, and the delete has no WHERE, so it
     * removes every downloaded loan.
     */
    private void Limpia_Tabla(){
        //Creamos un objeto de la base de datos de SQlite recibinedo el contexto en el que se encontraba previamente declarado
        ConectaBD conectar =new ConectaBD(this, "ofinasi6c", null,1);
        //Abrimos la base de datos (base)
        SQLiteDatabase base =conectar.getReadableDatabase();
        //Realizamos la cadena que se utilizara para borrar todos los registros de la tabla SQLite
        String cadena ="delete from ofinasi6c";
        //Ejecuta el borrado de la informacion
        base.execSQL(cadena);
        //Cerramos la base de datos
        base.close();
    }


    //Esta funcion es la que se encarga de ejecutar la conexion con PostgreSQL... Lleva como parametros los datos que la van a permitir hacer la conexion
    //estos parametros son: sUsuario= Usuario que permite el acceso con la db, sPassword= Contraseña del usuario, sSucursal= es como el esquema o la zona la cual nos va a descargar  la informacion
    //sBD= nombre de la base de datos, servidor= IP o nombre del servidor, sPuerto= El puerto del servidor que se utilizara para el traslado de informacion
    public void Descarga_Registros(String sUsuario, String sPassword, String sSucursal, String sBD, String servidor,String sPuerto){
        //Creamos el objeto donde se almacenara la conexion
        Connection connection =null;
        // Only SQLException is caught here. If the driver class fails to load, its Toast shows and
        // execution continues, so getConnection then throws and a second connection error Toast
        // follows.
        try{
            //Registramos el driver de postgresql pero si al registrarlo hay algun error muestra la leyenda en el catch
            try {
                //Se necesita cargar la clase org.postgresql.Driver, ya que sin eso no se puede conectar con postgresql
                Class.forName("org.postgresql.Driver");
            } catch (ClassNotFoundException ex) {
                //Toast es una ventana en la que se muestra información al usuario... en este caso el error que se produce al cargar el postgresql Driver
                //Toast.LENGTH_LONG es el tiempo durante el que se vera la informacion
                runOnUiThread(() -> Toast.makeText(this,"Error al registrar el driver de PostgreSQL:"+ex,Toast.LENGTH_LONG).show());
            }
            //Realizamos la conexion con la BD con los datos recibidos en los parametros
            connection= DriverManager.getConnection("jdbc:postgresql://"+servidor+":"+sPuerto+"/"+sBD,sUsuario,sPassword);
            //Declaracion de la variable que almacena la consulta a la funcion que realiza fsa descarga
            String stsql ="select * from sclientemovil(?,?);";
            //El statement es el procedimiento que permite preparar la sentencia antes de ejecutarla
            PreparedStatement st= connection.prepareStatement(stsql);
            // The login user is also the first argument of sclientemovil, with the locked branch
            // text, such as sucursal6, as the second.
            st.setString(1, sUsuario);
            st.setString(2, sSucursal);
            //El resultset es lo que almacena el resultado de la consulta que se ejecuto... executeQuery se encarga de ejecutar (leer) la sentencia
            ResultSet rs = st.executeQuery();
            //Cada que se vuelve a hacer la descarga, se limpia la tabla
            // The table is emptied only once the query has answered, so a failed connection keeps
            // the previous portfolio.
            Limpia_Tabla();
            //Mientras la tabla rs apunte a otro registro se ejecutara la llamada a la función
            while(rs.next()) {
                // Column 4 is the value passed as sNombre, and one Toast is queued per row.
                final String sNombre =rs.getString(4);
                runOnUiThread(() -> Toast.makeText(this, "Descargando: " + sNombre, Toast.LENGTH_SHORT).show());
                // Result columns 17 to 23 are skipped, and 24, 25 and 26 feed diasatraso,
                // fechavencimiento and domicilio. A SQL NULL comes back as 0 from getInt or
                // getDouble and as null from getString.
                Llena_Tabla(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getDouble(6), rs.getDouble(7), rs.getDouble(8), rs.getDouble(9), rs.getDouble(10), rs.getDouble(11), rs.getDouble(12), rs.getDouble(13), rs.getInt(14), rs.getString(15), rs.getString(16), rs.getInt(24), rs.getString(25), rs.getString(26));
            }
            runOnUiThread(() -> Toast.makeText(this,"Descarga Completa",Toast.LENGTH_LONG).show());
            //Cerramos el result set
            rs.close();
            //Cerramos el objeto statement
            st.close();
            //Cerramos la conexion con postgre
            connection.close();
        } catch (SQLException sqle){
            // Any SQLException from connecting, from the query or from reading a row ends the
            // loop. Rows already inserted remain, because each row is written and its database
            // closed on its own.
            runOnUiThread(() -> Toast.makeText(this,"Error de conexion"+sqle,Toast.LENGTH_LONG).show());
        } finally {
            //Si hubo un error despues de conectar, la conexion (con su statement y result set) se cierra aqui
            try { if (connection != null) connection.close(); } catch (SQLException e) { }
        }
    }

}
