package com.example.omegamovilfinasi6c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//Esta clase es la que permite la conexion con la Tabla SQLite que se creara en el dispositivo
public class ConectaBD extends SQLiteOpenHelper{
    //Esta es la cadena que se utiliza para crear la tabla
    public String base="CREATE TABLE ofinasi6c (clienteid int,prestamoid int,clave TEXT NOT NULL,nombre TEXT NOT NULL,noprestamo TEXT NOT NULL,capital double,interes double,moratorio double,iva double,gtocobranza double,total double,abono double,deposito double, foliomovil int, esquema TEXT NOT NULL, usuarioid text, diasatraso INT, fechavencimiento TEXT NOT NULL, domicilio TEXT NOT NULL)";
    //El constructor es quien pasa el nombre del archivo de bases de datos que se quiere manipular y la versión
    public ConectaBD(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // onCreate runs only when the database file does not exist yet, and onUpgrade does
        // nothing. Editing base or raising the version therefore leaves an existing table
        // unchanged, so a new schema needs the file deleted first.
        super(context, name, factory, version);
    }

    //Esta funcion se ejecuta a la hora de abrir la base de datos por primera vez, y es donde se crea la tabla
    @Override
    public void onCreate(SQLiteDatabase db) {

        //Se ejecuta la cadena para crear la tabla
        db.execSQL(base);

    }
 //Esta funcion no la vamos a manejar dentro de la clase
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
